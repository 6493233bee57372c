// Stand-in for the host (Minecraft): a widget that is pressed by a click and draws its message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill stands in here for the button sprite that Minecraft draws.
        guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xff6f6f6f : 0xff2f2f2f);
        String text = getMessage().getString();
        if (!text.isEmpty())
            guiGraphics.drawCenteredString(Minecraft.getInstance().font, text, getX() + width / 2, getY() + (height - 8) / 2, active ? 0xffffff : 0xa0a0a0);
    }
}
