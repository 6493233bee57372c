/*
 * A time slider whose integer positions 1 to 44 are mapped to seconds through five linear
 * segments, with the top position meaning off (0 seconds). The parent is built with range 1–44, no
 * decimals and showText on. getValueInt gives the position, val2Time turns it into seconds, and
 * time2Val converts the starting seconds back to a position. The label shows mm:ss or the
 * localised off text.
 */
package ralveren.fpsreducer.gui.components;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 不定時間向けスライダー
 * 内部では seconds として int 値を保持。
 */
@OnlyIn(Dist.CLIENT)
public class GuiSliderFlexTime extends GuiSlider {

    /**
     * 共通概念
     * val slider自身の最大値
     * MIN 実環境の最小値
     * MAX 実環境の最大値
     *
     * 上記から1次関数のような scale が生成されている
     */
    private static final int MAXVAL = 44;
    private static final int[] minSec = new int[]{1, 15, 90 , 360, 900};
    private static final int[] maxSec = new int[]{10, 60, 300, 600, 3900};
    private static final int[] minVal = new int[]{1, 11, 21, 29, 34};
    private static final int[] maxVal = new int[]{10, 20, 28, 33, MAXVAL};

    /**
     * @param prefix  statusの前に表示させるテキスト
     * @param curSec  初期値 [sec]
     */
    public GuiSliderFlexTime(int xIn, int yIn, int widthIn, int heightIn, String prefix, int curSec, ISlider applyValueHandler, ISlider releaseHandler) {
        // The parent constructor calls this class's updateMessage, which ignores the null suffix.
        super(xIn, yIn, widthIn, heightIn, prefix, null, 1d, MAXVAL, time2Val(curSec), false, true, applyValueHandler, releaseHandler);
    }

    /**
     * super.updateMessage のオーバーライド
     * 表記を 00:00 形式に変換する
     */
    @Override
    protected void updateMessage() {
        String message;
        if (this.showText) {
            int time = this.getTimeSec();
            if (time == 0) {
                message = this.prefix + I18n.get("options.off");
            } else {
                // Minutes are not capped, so 3900 s shows as 65:00.
                message = String.format("%s%02d:%02d", this.prefix, time /60, time % 60);
            }
        } else {
            message = "";
        }
        setMessage(Component.nullToEmpty(message));
    }

    /**
     * config保持値として取得できる int seconds を取得
     */
    public int getTimeSec() {
        int val = this.getValueInt();
        return val2Time(val);
    }

    /**
     * 実 seconds 取得
     *
     * @param val slider の値
     */
    private int val2Time(double val) {
        // 上限値ならばオフ扱い
        if (val == MAXVAL) {
            return 0;
        }
        int idx = 0;
        for (int i = 0; i < maxVal.length; ++i) {
            if (val <= maxVal[i]) {
                idx = i;
                break;
            }
        }
        // Example: position 15 falls in segment 1, so the time is 15 + (15 − 11) × 45 / 9 = 35 s.
        double time = minSec[idx] + (val - minVal[idx]) * ((double)(maxSec[idx] - minSec[idx]) / (maxVal[idx] - minVal[idx]));
        return (int) Math.round(time);
    }

    /**
     * slider 表示位置計算向け
     * @param sec 秒
     * @return val
     */
    private static double time2Val(int sec) {
        if (sec == 0) {
            return MAXVAL;
        }
        int idx = 0;
        for (int i = 0; i < maxSec.length; ++i) {
            if (sec <= maxSec[i]) {
                idx = i;
                break;
            }
        }
        // Seconds between segments, such as 12, land in the next segment and give 10.4, which the
        // slider rounds to position 10, that is 10 s.
        return (sec - minSec[idx]) / (double)(maxSec[idx] - minSec[idx]) * (maxVal[idx] - minVal[idx]) + minVal[idx];
    }

}
