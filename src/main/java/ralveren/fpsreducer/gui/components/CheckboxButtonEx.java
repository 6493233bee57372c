/*
 * A checkbox widget that draws a box sprite chosen from its checked state and from hover or focus,
 * then draws its label to the right of the box. Pressing only hands the button to the IPressable
 * callback. The checked flag is not flipped here, so the callback reads and changes it through
 * isChecked and setIsChecked.
 */
package ralveren.fpsreducer.gui.components;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * チェックボックスボタン (ラベルはボックスの右側に表示)
 */
public class CheckboxButtonEx extends AbstractButton {
    /**
     * get takes the checked state as its first argument, so checked boxes use the box_enabled
     * pair, and hover or focus picks the highlighted variant.
     */
    private static final WidgetSprites CHECKBOX_TEXTURES = new WidgetSprites(
            new ResourceLocation("fpsreducer:checkbox/box_enabled"), new ResourceLocation("fpsreducer:checkbox/box_disabled"),
            new ResourceLocation("fpsreducer:checkbox/box_enabled_highlighted"), new ResourceLocation("fpsreducer:checkbox/box_disabled_highlighted")
    );

    /**
     * 押下時の処理
     */
    protected final IPressable onPress;

    /**
     * 選択状態
     */
    private boolean checked;

    /**
     * @param x       x
     * @param y       y
     * @param w       width
     * @param h       height
     * @param msg     表記
     * @param isChecked 初期状態
     * @param onPress 押下
     */
    public CheckboxButtonEx(int x, int y, int w, int h, Component msg, boolean isChecked, IPressable onPress) {
        // w and h size only the box; the label is drawn past its right edge.
        super(x, y, w, h, msg);
        this.onPress = onPress;
        this.checked = isChecked;
    }

    /**
     * 描画
     */
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partial) {
        if (this.visible) {
            Minecraft mc = Minecraft.getInstance();
            RenderSystem.enableDepthTest();
            Font fontrenderer = mc.font;

            // The widget alpha tints only the box; the colour is reset to opaque below before the
            // label is drawn.
            guiGraphics.setColor(1.0F, 1.0F, 1.0F, this.alpha);
            RenderSystem.enableBlend();
            getYImage(this.isHovered());
            guiGraphics.blitSprite(CHECKBOX_TEXTURES.get(this.isChecked(), this.isHoveredOrFocused()), this.getX(), this.getY(), this.width, this.height);

            guiGraphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);

            // The label is drawn once, to the right of the box, 2 px past its right edge. An
            // inactive box uses a dimmer colour.
            int color = 14737632;
            if (!active) {
                color = 10526880;
            }
            // テキスト表記
            guiGraphics.drawString(fontrenderer, this.getMessage(), this.getX() + this.width + 2, this.getY() + 2, color);
        }
    }

    /**
     * 状態に応じたテクスチャのインデックス
     */
    protected int getYImage(boolean hovered) {
        // Index 0 for an inactive button, 2 for an active hovered one, otherwise 1; inactive wins,
        // so an inactive hovered button still gets 0.
        int yImage = 1;
        if (!this.active) {
            yImage = 0;
        } else if (hovered) {
            yImage = 2;
        }
        return yImage;
    }

    /**
     * 左クリック時
     */
    public void onPress() {
        // The callback receives this button, so one handler can serve several checkboxes.
        this.onPress.onPress(this);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setIsChecked(boolean check) {
        this.checked = check;
    }

    public void updateWidgetNarration(NarrationElementOutput narration) {
        narration.add(NarratedElementType.TITLE, this.createNarrationMessage());
        // An inactive checkbox is narrated by title only; an active one adds the focused or
        // hovered usage text.
        if (this.active) {
            if (this.isFocused()) {
                narration.add(NarratedElementType.USAGE, Component.translatable("narration.checkbox.usage.focused"));
            } else {
                narration.add(NarratedElementType.USAGE, Component.translatable("narration.checkbox.usage.hovered"));
            }
        }

    }

    @OnlyIn(Dist.CLIENT)
    public interface IPressable {
        void onPress(CheckboxButtonEx button);
    }

}
