/*
 * A plain multi-line text label, not a widget: lines are appended with addLine, and drawLabel
 * paints them top-down 10 px apart. Each line is either left-aligned at x or centred on the middle
 * of the label's width. Nothing is drawn while visible is false, and the label draws only when its
 * owner calls drawLabel.
 */
package ralveren.fpsreducer.gui.components;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

/**
 * 複数行のテキストラベル
 */
public class GuiLabelEx {

    protected int width;
    protected int height;

    public int x;
    public int y;

    private final List<FormattedCharSequence> labels;

    public int id;

    private boolean centered;

    public boolean visible = true;

    private final int textColor;

    private final Font fontRenderer;

    public GuiLabelEx(Font fontRendererObj, int id, int x, int y, int width, int height, int textColor) {
        this.fontRenderer = fontRendererObj;
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Lines are drawn in insertion order, so the first line added sits at y.
        this.labels = Lists.newArrayList();
        this.centered = false;
        this.textColor = textColor;
    }

    public void addLine(FormattedCharSequence line) {
        this.labels.add(line);
    }

    /**
     * センタリング
     * 呼び出した本体を返す
     */
    public GuiLabelEx setCentered() {
        // There is no way to turn centring off once set.
        this.centered = true;
        return this;
    }

    /**
     * 描画する
     */
    public void drawLabel(GuiGraphics guiGraphics, Minecraft mc, int mouseX, int mouseY) {
        if (this.visible) {
            RenderSystem.enableBlend();
            // Colour is blended by source alpha, while the destination alpha is replaced by the
            // source alpha.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);

            for(int i = 0; i < this.labels.size(); ++i) {
                if (this.centered) {
                    int posX = this.x + this.width / 2;
                    int posY = this.y + i * 10;
                    // Each line is centred on its own width: with x 100, width 200 and a 50 px
                    // line, posX is 200 and drawing starts at 175.
                    guiGraphics.drawString(this.fontRenderer, this.labels.get(i), posX - this.fontRenderer.width(this.labels.get(i)) / 2, posY, this.textColor);
                } else {
                    int posX = this.x;
                    int posY = this.y + i * 10;
                    guiGraphics.drawString(this.fontRenderer, this.labels.get(i), posX, posY, this.textColor);
                }
            }

        }
    }

}
