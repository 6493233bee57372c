// Stand-in for the host (Minecraft): key names resolved to GLFW key codes.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    /** "key.keyboard.end" gives GLFW_KEY_END; an unknown name gives GLFW_KEY_UNKNOWN. */
    public static Key getKey(String name) {
        String glfwName = "GLFW_KEY_" + name.substring("key.keyboard.".length()).toUpperCase().replace('.', '_');
        try {
            return new Key(name, GLFW.class.getField(glfwName).getInt(null));
        } catch (ReflectiveOperationException e) {
            return new Key(name, GLFW.GLFW_KEY_UNKNOWN);
        }
    }

    public static class Key {
        private final String name;
        private final int value;

        Key(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
