// Stand-in for the host (Minecraft): the game window, a real GLFW window with no GL context.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private final long window;
    private final int width;
    private final int height;
    private final int guiScale;
    private int framerateLimit;

    public Window(int width, int height, int framerateLimit, String title) {
        if (!GLFW.glfwInit())
            throw new IllegalStateException("GLFW could not start (no display?)");
        GLFW.glfwDefaultWindowHints();
        // No client API is requested, so this window has no GL context, unlike Minecraft's Window,
        // which creates an OpenGL context.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.window = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (this.window == 0L)
            throw new IllegalStateException("GLFW could not create the window");
        this.width = width;
        this.height = height;
        this.framerateLimit = framerateLimit;
        // Minecraft's "auto" GUI scale: the largest scale that keeps at least 320x240 scaled.
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240)
            scale++;
        this.guiScale = scale;
    }

    public long getWindow() {
        return window;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil((double) width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil((double) height / guiScale);
    }

    public int getFramerateLimit() {
        return framerateLimit;
    }

    public void setFramerateLimit(int limit) {
        if (limit != framerateLimit)
            System.out.println("[host] frame-rate limit " + framerateLimit + " -> " + limit);
        framerateLimit = limit;
    }
}
