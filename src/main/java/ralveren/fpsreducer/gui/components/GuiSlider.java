/*
 * A slider whose base class keeps a 0–1 position in value. getValue maps that position linearly
 * onto minVal..maxVal, and getValueInt does the same but rounds the result and snaps it to the
 * resolution step. updateMessage builds the label from prefix, number and suffix, may swap the
 * number for substituteText or append additionalText in brackets, and only sets the label when
 * showText is true. Each value change runs the apply handler and then correctProfile on the
 * current config, and releasing the mouse runs the release handler.
 */
package ralveren.fpsreducer.gui.components;

import ralveren.fpsreducer.config.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GuiSlider extends AbstractSliderButton implements UnobtrusiveTooltip {
    /**
     * value(slider の値)の前に表示させるテキスト
     */
    protected String prefix;
    /**
     * value(slider の値)の後ろに表示させるテキスト
     */
    protected String suffix;
    /**
     * 最小値
     */
    protected double minVal;
    /**
     * 最大値
     */
    protected double maxVal;
    /**
     * 表示精度
     * true → 小数第1位まで表示
     * false → 整数のみ表示
     */
    protected boolean showDec;
    /**
     * 参考: showText==true かつ substituteText に key = value(slider の値) のデータがある場合にvalue(slider の値)がこれになる
     * 実際に表示する値を substituteText から選択
     */
    protected boolean showText;
    /**
     * minValue と max Value の間で視認用に値を加えたい、かつ設定のコメント的に表示させたいケースで使われる
     * key = value(slider の値) ... suffix の後ろ () 付きに value(slider の値) 用の値が表示される
     */
    protected Map<Double, String> additionalText = new HashMap<>();
    /**
     * value(slider の値) 自体を things に差し替える用
     * showText == true かつ key = value(slider の値) であれば ... として表示させる
     * key = value(slider の値) ... value(slider の値) が things に変更される
     */
    protected Map<Double, String> substituteText = new HashMap<>();
    /**
     * slider の値変更時の処理
     */
    protected ISlider applyValueHandler;

    /**
     * slider を離した時の処理
     */
    protected ISlider releaseHandler;

    /**
     * 刻み幅
     */
    private int resolution = 1;

    public GuiSlider(int xIn, int yIn, int widthIn, int heightIn, String prefix, String suffix, double minVal, double maxVal, double curVal, boolean showDec, boolean showText, ISlider applyValueHandler, ISlider releaseHandler) {
        // The start value is normalised: min 0, max 200 and current 50 give 0.25. maxVal must
        // differ from minVal, or the ratio is not a finite number.
        super(xIn, yIn, widthIn, heightIn, Component.nullToEmpty(""), (curVal - minVal) / (maxVal - minVal));
        this.prefix = prefix;
        this.suffix = suffix;
        this.minVal = minVal;
        this.maxVal = maxVal;
        this.showDec = showDec;
        this.showText = showText;
        this.applyValueHandler = applyValueHandler;
        this.releaseHandler = releaseHandler;

        // Runs after the fields are set, since it reads them.
        this.updateMessage();
    }

    public GuiSlider addSubstituteText(double val, String text) {
        // A repeated key replaces the earlier text, and the label is refreshed at once.
        this.substituteText.put(val, text);
        this.updateMessage();
        return this;
    }

    public GuiSlider addAdditionalText(double val, String text) {
        this.additionalText.put(val, text);
        this.updateMessage();
        return this;
    }

    /**
     * slider 本体に表示させる内容を変更
     * prefixなどを付与して表示させる
     * -- プレフィックス: getMsg = prefix + ...
     * -- サフィックス : getMsg = ... + suffix
     * -- サブテキスト : getMsg = prefix + things
     * -- 参考テキスト : getMsg = prefix + ... + " (" + more + ")"
     */
    protected void updateMessage() {
        String message;
        double dispVal;

        if (this.showDec) {
            // Truncates toward zero to one decimal, so 3.47 becomes 3.4, not 3.5.
            dispVal = (int)(this.getValue() * 10.0d) / 10.0d;
            message = this.prefix + dispVal + this.suffix;
        } else {
            dispVal = this.getValueInt();
            message = this.prefix + (int)dispVal + this.suffix;
        }

        if (this.showText) {
            // HashMap order is unspecified and only the first match counts, so if two keys match
            // the same displayed number, which text is used is not fixed.
            for (Map.Entry<Double, String> entry : substituteText.entrySet()) {
                double keyVal = entry.getKey();
                if (!this.showDec) {
                    // Without decimals a key is rounded, so 4.6 matches a displayed 5.
                    keyVal = Math.round(keyVal);
                }
                if (dispVal == keyVal) {
                    // The substitute replaces both the number and the suffix.
                    message = this.prefix + entry.getValue();
                    break;
                }
            }
            for (Map.Entry<Double, String> entry : additionalText.entrySet()) {
                double keyVal = entry.getKey();
                if (!this.showDec) {
                    keyVal = Math.round(keyVal);
                }
                if (dispVal == keyVal) {
                    message += " (" + entry.getValue() + ")";
                    break;
                }
            }
            // With showText false the label is left as it was, which is empty from the
            // constructor.
            setMessage(Component.nullToEmpty(message));
        }
    }

    /**
     * slider 離した時のアクション
     */
    @Override
    public void onRelease(double posX, double posY) {
        super.onRelease(posX, posY);
        if (this.releaseHandler != null) {
            this.releaseHandler.action(this);
        }
    }

    /**
     * slider の値変更時に適用
     */
    @Override
    protected void applyValue() {
        // correctProfile is called only when an apply handler exists, and only after that handler
        // has run.
        if (this.applyValueHandler != null) {
            this.applyValueHandler.action(this);
            Config.CURRENT.correctProfile();
        }
    }

    /**
     * (今現在の) value(slider の値) を乗じて比例させる
     */
    public int getValueInt() {
        // Example: min 1, max 44 and value 0.5 give 22.5, rounded to 23; with resolution 5 that is
        // 4.6 steps, rounded to 5, so the result is 25. The resolution is expected to be at least
        // 1.
        int val = (int) Math.round(this.value * (this.maxVal - this.minVal) + this.minVal);
        // 刻み幅で割った値を四捨五入する
        return Math.round((float) val / this.resolution) * this.resolution;
    }

    /**
     * (今現在の) value(slider の値) を比例計算で取得
     */
    public double getValue() {
        // The result is unrounded and unaffected by the resolution.
        return this.value * (this.maxVal - this.minVal) + this.minVal;
    }

    /**
     * 刻み幅の変更
     */
    public GuiSlider setResolution(int resolution) {
        // The label is not refreshed here; the new step shows from the next updateMessage.
        this.resolution = resolution;
        return this;
    }

    /**
     * hover時の表記
     */
    public GuiSlider setTooltip(Component tooltip) {
        super.setTooltip(Tooltip.create(tooltip));
        return this;
    }

    /**
     * hover時の表記に対する待ち時間
     */
    public GuiSlider setTooltipWait(Duration delay) {
        super.setTooltipDelay(delay);
        return this;
    }

    public interface ISlider {
        /**
         * The same callback shape serves both the value-change handler and the release handler.
         */
        void action(GuiSlider guiSlider);
    }

}
