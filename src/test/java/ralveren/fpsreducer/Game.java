package ralveren.fpsreducer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWNativeX11;

/**
 * Starts the game with the mod as the launcher does, and gives it input the way GLFW does: through
 * the callbacks installed on the window, or through the X server with xdotool.
 */
public final class Game {
    public static Minecraft mc;
    public static Path gameDir;

    /** Starts in a new game directory, in a world; files may be put in place first. */
    public static Minecraft boot(Path dir) {
        try {
            gameDir = dir;
            // Every boot uses the directory it is given, so config files from other runs only
            // appear if they are put there first.
            mc = Main.boot(new String[]{"--gameDir", dir.toString(), "--mod", FpsReducer.class.getName(), "--quickPlaySingleplayer", "test"});
            return mc;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Minecraft boot() {
        try {
            return boot(Files.createTempDirectory("fpsreducer"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static long window() {
        return mc.getWindow().getWindow();
    }

    public static int limit() {
        return mc.getWindow().getFramerateLimit();
    }

    public static void key(int key) {
        // GLFW has no getter for callbacks. Setting null returns the current one, which is then
        // put back.
        GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window(), null);
        GLFW.glfwSetKeyCallback(window(), callback);
        // Calling the callback directly leaves GLFW's own key state unchanged; glfwGetKey only
        // follows input sent through xdotool.
        callback.invoke(window(), key, 0, GLFW.GLFW_PRESS, 0);
        callback.invoke(window(), key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** Moves the cursor to a GUI-scaled position. */
    public static void moveMouse(double x, double y) {
        GLFWCursorPosCallback callback = GLFW.glfwSetCursorPosCallback(window(), null);
        GLFW.glfwSetCursorPosCallback(window(), callback);
        int scale = mc.getWindow().getGuiScale();
        // The callback takes window pixels. At GUI scale 2, (100, 100) becomes (200, 200).
        callback.invoke(window(), x * scale, y * scale);
    }

    public static void mouseButton(int action) {
        GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window(), null);
        GLFW.glfwSetMouseButtonCallback(window(), callback);
        callback.invoke(window(), GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
    }

    /** Moves there, lets a frame be drawn (hover states follow it), then presses and releases. */
    public static void click(double x, double y) {
        moveMouse(x, y);
        mc.render();
        mouseButton(GLFW.GLFW_PRESS);
        mouseButton(GLFW.GLFW_RELEASE);
    }

    /** Clicks the middle of the open screen's first widget whose message starts with the text. */
    public static void click(String message) {
        AbstractWidget widget = widget(message);
        // Two pixels in from the top-left corner falls inside even a small widget.
        click(widget.getX() + 2, widget.getY() + 2);
    }

    public static AbstractWidget widget(String message) {
        // Matches by prefix and takes the first hit. On failure, the message lists the draws of a
        // fresh frame.
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().startsWith(message)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget \"" + message + "\" in " + frame()));
    }

    public static List<String> frame() {
        mc.render();
        return mc.getLastFrame();
    }

    /** The draws of a frame that are text, as "x,y #colour "text"". */
    public static List<String> texts() {
        return frame().stream().filter(d -> d.startsWith("text ")).map(d -> d.substring(5)).toList();
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++)
            mc.tick();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Polls GLFW events until the condition holds, for at most three seconds. */
    public static boolean await(BooleanSupplier condition) {
        // Up to 300 polls of 10 ms each. The condition is checked once more at the end, so the
        // result reflects the last poll.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            GLFW.glfwPollEvents();
            sleep(10);
        }
        return condition.getAsBoolean();
    }

    public static Path configFile(String name) {
        return gameDir.resolve("config").resolve("fpsreducer").resolve(name);
    }

    public static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Real input through the X server: the window under the pointer gets it, GLFW keeps its state. */
    public static void xdotool(String... args) {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            // A non-zero exit code fails the test. inheritIO sends xdotool's output to the test
            // log.
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("xdotool failed");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String xWindow() {
        // The X11 window id in decimal, as xdotool takes it; this works only under X11.
        return Long.toString(GLFWNativeX11.glfwGetX11Window(window()));
    }
}
