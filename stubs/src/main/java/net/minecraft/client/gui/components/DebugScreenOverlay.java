// Stand-in for the host (Minecraft): the F3 debug screen, only whether it shows.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    private boolean show;

    public boolean showDebugScreen() {
        return show;
    }

    public void toggleOverlay() {
        show = !show;
    }
}
