package ralveren.fpsreducer.handler.glfw;

import ralveren.fpsreducer.handler.WakeupEventHandler;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;

/**
 * Records the time of the last mouse input through GLFW callbacks put in front of Minecraft's own.
 * Keys are not watched here: they arrive through InputEvent.Key, so the force-idle key can be left
 * out.
 */
public class InputEventHandler {
    public static final InputEventHandler INSTANCE = new InputEventHandler();

    /**
     * volatile, so a thread other than the one running the callbacks reads the latest time without
     * locking.
     */
    private volatile long lastEventNanoSec;
    /**
     * Set by the first input after idle starts and cleared by clearInputEventInIdle.
     */
    private boolean inputDetectedInIdle;

    private GLFWCursorPosCallback prevCursorPosCallback;
    private GLFWMouseButtonCallback prevMouseButtonCallback;
    private GLFWScrollCallback prevScrollCallback;

    /**
     * Each callback records the input first and then hands the event on to the callback that was
     * there before, so Minecraft's screen events already see the new time.
     */
    public void addCallbacks() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        // Each glfwSet...Callback returns the callback it replaces, or null if there was none.
        // That callback is forwarded to, so Minecraft's own input handling keeps working.
        prevCursorPosCallback = GLFW.glfwSetCursorPosCallback(window, (handle, x, y) -> {
            onInput();
            if (prevCursorPosCallback != null)
                prevCursorPosCallback.invoke(handle, x, y);
        });
        prevMouseButtonCallback = GLFW.glfwSetMouseButtonCallback(window, (handle, button, action, mods) -> {
            onInput();
            if (prevMouseButtonCallback != null)
                prevMouseButtonCallback.invoke(handle, button, action, mods);
        });
        prevScrollCallback = GLFW.glfwSetScrollCallback(window, (handle, dx, dy) -> {
            onInput();
            if (prevScrollCallback != null)
                prevScrollCallback.invoke(handle, dx, dy);
        });
    }

    private void onInput() {
        updateLastEventNanoSec();
        detectInputEvent();
    }

    public void updateLastEventNanoSec() {
        // System.nanoTime has no fixed origin and is compared only with other nanoTime values.
        lastEventNanoSec = System.nanoTime();
    }

    public long getLastEventNanoSec() {
        return lastEventNanoSec;
    }

    /**
     * While idle waits are cancelable, the first input checks for wakeup at once instead of at the
     * next tick, so the frame rate recovers on the input itself.
     */
    public void detectInputEvent() {
        // Only the first input of an idle period triggers checkWakeup. Later inputs only update
        // the time until clearInputEventInIdle runs.
        if (WakeupEventHandler.INSTANCE.cancelableWaitEvents && !inputDetectedInIdle) {
            inputDetectedInIdle = true;
            WakeupEventHandler.checkWakeup();
        }
    }

    /**
     * Called when idle starts, so the next input is detected again.
     */
    public void clearInputEventInIdle() {
        inputDetectedInIdle = false;
    }
}
