// Stand-in for the host (Minecraft): records each draw of a frame as a line of text, no pixels.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> draws = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<String> getDraws() {
        return draws;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        // Only the pose's scale moves the recorded position here, while Minecraft applies the
        // whole pose matrix, translation included.
        int px = Math.round(x * pose.getScaleX());
        int py = Math.round(y * pose.getScaleY());
        draws.add(String.format("text %d,%d #%06x \"%s\"", px, py, color & 0xffffff, text));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        draws.add(String.format("tooltip %d,%d \"%s\"", x, y, text.getString()));
    }

    public void hLine(int x1, int x2, int y, int color) {
        draws.add(String.format("line %d,%d %d,%d #%08x", x1, y, x2, y, color));
    }

    public void vLine(int x, int y1, int y2, int color) {
        draws.add(String.format("line %d,%d %d,%d #%08x", x, y1, x, y2, color));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add(String.format("fill %d,%d %d,%d #%08x", x1, y1, x2, y2, color));
    }

    /**
     * This stub ignores all four values, unlike Minecraft, which tints every later draw with this
     * color until it is reset.
     */
    public void setColor(float red, float green, float blue, float alpha) {
    }

    /** Marks the sprite MISSING when assets/<ns>/textures/gui/sprites/<path>.png is not on the class path. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        String file = "/assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        boolean missing = GuiGraphics.class.getResource(file) == null;
        draws.add(String.format("sprite %s %d,%d %dx%d%s", sprite, x, y, width, height, missing ? " MISSING" : ""));
    }

    public void renderBackground() {
        draws.add("background");
    }
}
