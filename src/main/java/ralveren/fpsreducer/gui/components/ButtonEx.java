/*
 * A vanilla button that switches on depth testing before drawing itself and, after its press
 * action has run, calls correctProfile on Config.CURRENT. Its nested Builder produces this
 * subclass instead of a plain Button, so it keeps its own copies of the message, press action and
 * bounds for build() to use. The tooltip setter wraps a Component and returns the button for
 * chaining.
 */
package ralveren.fpsreducer.gui.components;

import ralveren.fpsreducer.config.Config;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public class ButtonEx extends Button implements UnobtrusiveTooltip {

    /**
     * Enable depth test when render
     * Correct profile when press
     */
    public ButtonEx(int xIn, int yIn, int widthIn, int heightIn, Component text, OnPress onPress, CreateNarration narrationSupplier) {
        super(xIn, yIn, widthIn, heightIn, text, onPress, narrationSupplier);
    }

    @Override
    public void onPress() {
        // The supplied OnPress runs first, so correctProfile is called after the handler's changes
        // are in place.
        super.onPress();
        Config.CURRENT.correctProfile();
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partial) {
        RenderSystem.enableDepthTest();
        super.renderWidget(guiGraphics, mouseX, mouseY, partial);
    }

    public ButtonEx setTooltip(Component tooltip) {
        super.setTooltip(Tooltip.create(tooltip));
        return this;
    }

    /**
     * Builds a ButtonEx, where Button.builder would build a plain Button.
     */
    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static class Builder extends Button.Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width;
        private int height;

        public Builder(Component message, OnPress onPress) {
            super(message, onPress);
            this.message = message;
            this.onPress = onPress;
        }

        @Override
        public Builder bounds(int x, int y, int width, int height) {
            // Kept here rather than passed on, because build() reads these fields; if bounds() is
            // never called, all four stay 0.
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        @Override
        public ButtonEx build() {
            return new ButtonEx(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }
    }

}
