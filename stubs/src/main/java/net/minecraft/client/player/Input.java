// Stand-in for the host (Minecraft): the player's movement input, read from GLFW key state.
package net.minecraft.client.player;

import org.lwjgl.glfw.GLFW;

public class Input {
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** window 0 (a screen is open) clears every flag. */
    public void tick(long window) {
        // Fixed keys; Minecraft reads the player's key bindings.
        up = isDown(window, GLFW.GLFW_KEY_W);
        down = isDown(window, GLFW.GLFW_KEY_S);
        left = isDown(window, GLFW.GLFW_KEY_A);
        right = isDown(window, GLFW.GLFW_KEY_D);
        jumping = isDown(window, GLFW.GLFW_KEY_SPACE);
        shiftKeyDown = isDown(window, GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    private static boolean isDown(long window, int key) {
        return window != 0 && GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
