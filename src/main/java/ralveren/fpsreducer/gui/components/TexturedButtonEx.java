/*
 * An image button that keeps a pressed flag and draws the sprite chosen by that flag and by hover
 * or focus, with no text. On press it sets the flag, passes itself to resetOthers of the
 * SelectButtons attached through setSelectButtons, if any, and then runs the normal press action.
 * That order lets the press action see the new state.
 */
package ralveren.fpsreducer.gui.components;

import java.time.Duration;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;

/**
 * 押すと選択状態になる
 * 本クラスを SelectButtons に登録することで 1択化する
 */
public class TexturedButtonEx extends ImageButton implements UnobtrusiveTooltip {

    /**
     * 描画用テクスチャ
     */
    private final WidgetSprites textures;

    /**
     * 選択状態
     */
    private boolean pressed;

    /**
     * Null until setSelectButtons is called; while it is null, a press affects only this button.
     */
    private SelectButtons selectButtons;

    public TexturedButtonEx(int x, int y, int width, int height, WidgetSprites textures, OnPress pressAction, Component text, boolean pressed) {
        super(x, y, width, height, textures, pressAction, text);
        this.textures = textures;
        this.pressed = pressed;
    }

    /**
     * 選択状態にし、SelectButtons の他のボタンを解除する
     */
    @Override
    public void onPress() {
        setPressed(true);
        if (this.selectButtons != null) {
            this.selectButtons.resetOthers(this);
        }
        super.onPress();
    }

    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // pressed picks the first sprite pair of get, and hover or focus picks its highlighted
        // variant.
        guiGraphics.blitSprite(this.textures.get(pressed, isHoveredOrFocused()), this.getX(), this.getY(), this.width, this.height);
    }

    protected void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    protected void setSelectButtons(SelectButtons selBtns) {
        this.selectButtons = selBtns;
    }

    public TexturedButtonEx setTooltip(Component tooltip) {
        super.setTooltip(Tooltip.create(tooltip));
        return this;
    }

    public TexturedButtonEx setTooltipWait(Duration delay) {
        super.setTooltipDelay(delay);
        return this;
    }

}
