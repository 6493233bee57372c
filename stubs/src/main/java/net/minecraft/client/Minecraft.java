// Stand-in for the host (Minecraft): the client, its window, screens, world, input and game loop.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final long TICK_NANOS = 50_000_000L;
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    private final Window window;
    private final User user;
    private final SoundManager soundManager = new SoundManager(options);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    /** Lines typed on the console, run at the start of the next frame. */
    public final Queue<String> commands = new ConcurrentLinkedQueue<>();
    private boolean running = true;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    private List<String> lastFrame = List.of();
    private long nextTick = System.nanoTime();
    private int frameCount;
    private long fpsStart = System.nanoTime();
    private int fps;

    public Minecraft(User user) {
        instance = this;
        this.user = user;
        this.window = new Window(854, 480, options.framerateLimit().get(), "Minecraft");
        long handle = window.getWindow();
        GLFW.glfwSetKeyCallback(handle, (w, key, scanCode, action, mods) -> keyPress(key, scanCode, action, mods));
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> mouseButton(button, action));
        GLFW.glfwSetCursorPosCallback(handle, (w, x, y) -> cursorPos(x, y));
        GLFW.glfwSetScrollCallback(handle, (w, dx, dy) -> scroll(dx, dy));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public User getUser() {
        return user;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    /** The draw list of the last frame rendered. */
    public List<String> getLastFrame() {
        return lastFrame;
    }

    /**
     * A null screen stays null here even with no world, where Minecraft shows its title screen;
     * the Opening event's result is not read, so a handler cannot cancel or swap the new screen.
     */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        if (newScreen != null)
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(old, newScreen));
        if (old != null && old != newScreen) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            System.out.println("[host] screen closed: " + old.getClass().getSimpleName());
        }
        screen = newScreen;
        if (newScreen != null) {
            System.out.println("[host] screen opened: " + newScreen.getClass().getSimpleName());
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer();
        System.out.println("[host] joined a world");
    }

    public void leaveWorld() {
        level = null;
        player = null;
        System.out.println("[host] left the world");
    }

    /** Runs frames until the window closes or the console says quit. */
    public void run() {
        while (running && !GLFW.glfwWindowShouldClose(window.getWindow()))
            runFrame();
        GLFW.glfwDestroyWindow(window.getWindow());
    }

    public void runFrame() {
        long frameStart = System.nanoTime();
        for (String command; (command = commands.poll()) != null; )
            runCommand(command.trim());
        for (int i = 0; i < 10 && System.nanoTime() >= nextTick; i++) {
            tick();
            nextTick += TICK_NANOS;
        }
        nextTick = Math.max(nextTick, System.nanoTime() - TICK_NANOS);
        render();
        GLFW.glfwPollEvents();
        int limit = level == null && screen != null ? 60 : window.getFramerateLimit();
        if (limit < 260) {
            long frameEnd = frameStart + 1_000_000_000L / limit;
            for (long now; (now = System.nanoTime()) < frameEnd; )
                GLFW.glfwWaitEventsTimeout((frameEnd - now) / 1e9);
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (player != null)
            player.input.tick(screen == null ? window.getWindow() : 0L);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void render() {
        GuiGraphics guiGraphics = new GuiGraphics();
        if (level != null)
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, 1.0f));
        if (screen != null)
            screen.render(guiGraphics, toGui(mouseX), toGui(mouseY), 1.0f);
        lastFrame = guiGraphics.getDraws();
        frameCount++;
        long now = System.nanoTime();
        if (now - fpsStart >= 1_000_000_000L) {
            fps = Math.round(frameCount * 1e9f / (now - fpsStart));
            frameCount = 0;
            fpsStart = now;
        }
    }

    private int toGui(double windowPixels) {
        return (int) (windowPixels / window.getGuiScale());
    }

    /**
     * Minecraft reads no console lines; these commands let a test join or leave a world, move the
     * player, print the last frame or stop the loop.
     */
    private void runCommand(String command) {
        String[] args = command.split("\\s+");
        switch (args[0]) {
            case "dump" -> {
                System.out.println("=== dump ===");
                lastFrame.forEach(System.out::println);
                System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
                System.out.println("fps: " + fps + " (limit " + window.getFramerateLimit() + ")");
                System.out.println("=== end ===");
            }
            case "join" -> joinWorld();
            case "leave" -> leaveWorld();
            case "tp" -> player.setPos(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
            case "look" -> player.setRot(Float.parseFloat(args[1]), Float.parseFloat(args[2]));
            case "ground" -> player.setOnGround(Boolean.parseBoolean(args[1]));
            case "quit" -> running = false;
            case "" -> { }
            default -> System.out.println("[host] unknown command: " + command);
        }
    }

    private void keyPress(int key, int scanCode, int action, int modifiers) {
        Screen current = screen;
        if (current != null) {
            if (action != GLFW.GLFW_RELEASE) {
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(current));
                current.keyPressed(key, scanCode, modifiers);
            }
        } else if (action == GLFW.GLFW_PRESS) {
            switch (key) {
                // E and T are fixed keys here, where Minecraft opens the inventory and chat
                // through rebindable key mappings.
                case GLFW.GLFW_KEY_ESCAPE -> setScreen(new PauseScreen(true));
                case GLFW.GLFW_KEY_E -> setScreen(new Screen(Component.literal("Inventory")) { });
                case GLFW.GLFW_KEY_T -> setScreen(new ChatScreen(""));
                case GLFW.GLFW_KEY_F3 -> debugOverlay.toggleOverlay();
                default -> { }
            }
            for (KeyMapping mapping : options.keyMappings)
                if (mapping.getKey().getValue() == key && mapping.getKeyConflictContext().isActive())
                    mapping.click();
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    private void mouseButton(int button, int action) {
        Screen current = screen;
        if (current == null)
            return;
        double x = mouseX / window.getGuiScale();
        double y = mouseY / window.getGuiScale();
        if (action == GLFW.GLFW_PRESS) {
            heldButton = button;
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(current));
            current.mouseClicked(x, y, button);
        } else {
            heldButton = -1;
            current.mouseReleased(x, y, button);
        }
    }

    private void cursorPos(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        int scale = window.getGuiScale();
        if (screen != null) {
            if (heldButton >= 0)
                screen.mouseDragged(x / scale, y / scale, heldButton, dx / scale, dy / scale);
        } else if (player != null) {
            // Raw window-pixel deltas turn the player here, where Minecraft first scales them by
            // mouse sensitivity.
            player.turn(dx, dy);
        }
    }

    private void scroll(double dx, double dy) {
        Screen current = screen;
        if (current != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(current));
            current.mouseScrolled(mouseX / window.getGuiScale(), mouseY / window.getGuiScale(), dx, dy);
        }
    }
}
