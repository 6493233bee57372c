package ralveren.fpsreducer.gui.screen;

import ralveren.fpsreducer.gui.components.UnobtrusiveTooltip;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * Base of the mod's screens.
 */
public class GuiScreenEx extends Screen {

    protected GuiScreenEx(Component title) {
        super(title);
    }

    /**
     * Adds a widget for drawing and for input both.
     */
    public void addWidget(AbstractWidget widget) {
        // The widget is both drawn and given input, unlike Screen.addWidget, which only takes
        // input.
        this.addRenderableWidget(widget);
    }

    protected String getStringOnOff(boolean value) {
        return I18n.get(value ? "options.on" : "options.off");
    }

    /**
     * A click restarts the wait of every unobtrusive tooltip.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tooltips close before the click reaches any widget, so no tooltip stays open across a
        // click.
        for (var child : this.children()) {
            if (child instanceof UnobtrusiveTooltip tooltip) {
                tooltip.closeTooltip();
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
