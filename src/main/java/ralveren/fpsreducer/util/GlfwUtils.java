/*
 * Asks GLFW directly whether the game window has input focus at this moment.
 */
package ralveren.fpsreducer.util;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public class GlfwUtils {
    public static boolean isWindowFocused() {
        return GLFW.glfwGetWindowAttrib(Minecraft.getInstance().getWindow().getWindow(), GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE;
    }
}
