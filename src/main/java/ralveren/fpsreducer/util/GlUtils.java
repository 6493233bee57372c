package ralveren.fpsreducer.util;

import net.minecraft.client.gui.GuiGraphics;

public class GlUtils {
    private static int color = 0xFFFFFFFF;

    /**
     * Sets the colour of the lines drawn next.
     */
    public static void setColor4f(float r, float g, float b, float a) {
        // Each channel from 0 to 1 is scaled to a byte and packed as ARGB. For example, (1, 0.5,
        // 0, 1) gives 0xFFFF8000.
        color = (Math.round(a * 255) << 24) | (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /**
     * Draws a straight line through GuiGraphics as filled runs of pixels: a run lasts while the
     * points keep one coordinate. z has no use in GUI fills; thickness is at least one pixel.
     */
    public static void drawLine3(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, float z, float thickness) {
        int t = Math.max(1, Math.round(thickness));
        // The number of steps is the longer axis, at least 1. A zero-length line still fills one t
        // by t square.
        int n = Math.max(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)), 1);
        int startX = x1, startY = y1, lastX = x1, lastY = y1;
        for (int i = 1; i <= n; i++) {
            int x = x1 + Math.round((float) i * (x2 - x1) / n);
            int y = y1 + Math.round((float) i * (y2 - y1) / n);
            // A run ends only on a diagonal step. From (0,0) to (3,1) the points are (1,0), (2,1)
            // and (3,1), giving two runs: (0,0)-(1,0) and (2,1)-(3,1).
            if (x != startX && y != startY) {
                fillRun(guiGraphics, startX, startY, lastX, lastY, t);
                startX = x;
                startY = y;
            }
            lastX = x;
            lastY = y;
        }
        fillRun(guiGraphics, startX, startY, lastX, lastY, t);
    }

    private static void fillRun(GuiGraphics guiGraphics, int ax, int ay, int bx, int by, int t) {
        // fill excludes its right and bottom edges, so adding t makes each run t pixels thick.
        guiGraphics.fill(Math.min(ax, bx), Math.min(ay, by), Math.max(ax, bx) + t, Math.max(ay, by) + t, color);
    }
}
