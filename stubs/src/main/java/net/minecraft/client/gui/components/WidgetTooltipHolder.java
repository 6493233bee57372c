// Stand-in for the host (Minecraft): shows a widget's tooltip once it has been hovered longer than its delay.
package net.minecraft.client.gui.components;

import java.time.Duration;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class WidgetTooltipHolder {
    private Tooltip tooltip;
    private Duration delay = Duration.ZERO;
    private boolean hovering;
    /** Reset when hovering starts; public because the mod resets it too. */
    public long displayStartTime;

    public void set(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setDelay(Duration delay) {
        this.delay = delay;
    }

    public void refreshTooltipForNextRenderPass(GuiGraphics guiGraphics, boolean hovered, int mouseX, int mouseY) {
        if (hovered != hovering) {
            if (hovered)
                displayStartTime = Util.getMillis();
            hovering = hovered;
        }
        // Drawn at once; Minecraft defers it past the screen.
        if (tooltip != null && hovered && Util.getMillis() - displayStartTime > delay.toMillis())
            guiGraphics.renderTooltip(Minecraft.getInstance().font, tooltip.getMessage(), mouseX, mouseY);
    }
}
