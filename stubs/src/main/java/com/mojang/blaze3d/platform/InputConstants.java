// Stand-in for the host (Minecraft): key names resolved to GLFW key codes.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** "key.keyboard.end" gives GLFW_KEY_END; an unknown name gives GLFW_KEY_UNKNOWN. */
    public static Key getKey(String name) {
        String glfwName = "GLFW_KEY_" + name.substring("key.keyboard.".length()).toUpperCase().replace('.', '_');
        try {
            return new Key(GLFW.class.getField(glfwName).getInt(null));
        } catch (ReflectiveOperationException e) {
            return new Key(GLFW.GLFW_KEY_UNKNOWN);
        }
    }

    public static class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
