/*
 * Boots one game and drives it with synthetic GLFW callbacks, real X input through xdotool and
 * game ticks, then reads the window's frame-rate limit: 120 when awake, 10 when idle, and the
 * configured GUI or no-action limits otherwise. awake resets the config before each test, and a K
 * press plus a tick must leave the game at the normal limit. idleFor sleeps without input and then
 * ticks, so the idle check runs on the tick. Most changes show after a tick, but mouse movement
 * and the force-idle key change the limit at once.
 */
package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralveren.fpsreducer.Game.*;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.screen.GuiConfigScreen;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** When the frame rate goes down and when it comes back, in a world. */
class IdleTest {
    /**
     * The limit expected while awake; awake checks it before every test.
     */
    static final int NORMAL = 120;

    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void awake() {
        mc.setScreen(null);
        var c = Config.CURRENT;
        c.enableFpsReducer = true;
        // One second of waiting time, so idleFor(1100) is enough to pass it.
        c.waitingTime = 1;
        c.idleFps = 10;
        c.guiScreenFps = 0;
        c.noActFps = 0;
        c.detectMoving = 0;
        c.ignoreHoldButton = false;
        c.reducingInGameMenu = true;
        c.reducingInBackground = true;
        c.suppressSound = true;
        // 20 turns into a master volume of 0.2 while in the background.
        c.suppressedVolume = 20;
        key(GLFW.GLFW_KEY_K);
        ticks(1);
        assertEquals(NORMAL, limit());
    }

    /** A key press, and the tick that takes it in. */
    static void press(int key) {
        key(key);
        ticks(1);
    }

    /** No input for the waiting time, then one tick. */
    static void idleFor(long millis) {
        sleep(millis);
        ticks(1);
    }

    @Test
    void idleAfterWaitingTimeAndInputWakesAtOnce() {
        // 600 ms is short of the one-second waiting time; 500 ms more passes it.
        idleFor(600);
        assertEquals(NORMAL, limit());
        idleFor(500);
        assertEquals(10, limit());
        moveMouse(100, 100);
        assertEquals(NORMAL, limit(), "the mouse wakes it without waiting for a tick");

        idleFor(1100);
        key(GLFW.GLFW_KEY_K);
        ticks(1);
        assertEquals(NORMAL, limit());
    }

    @Test
    void noActionLimitAfterHalfASecond() {
        // With a waiting time of 0 and noActFps 30, the no-action limit begins between 200 and 600
        // ms without input.
        Config.CURRENT.waitingTime = 0;
        Config.CURRENT.noActFps = 30;
        idleFor(200);
        assertEquals(NORMAL, limit());
        idleFor(400);
        assertEquals(30, limit());
        idleFor(1100);
        assertEquals(30, limit(), "a waiting time of 0 never goes idle");
    }

    @Test
    void screenUsesGuiFpsAndGameMenuGoesIdle() {
        Config.CURRENT.guiScreenFps = 30;
        press(GLFW.GLFW_KEY_E);
        assertEquals(30, limit());
        press(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(NORMAL, limit());

        press(GLFW.GLFW_KEY_ESCAPE);
        idleFor(250);
        assertEquals(10, limit(), "the game menu waits 200 ms, not the waiting time");
        // With reducing in the game menu off, Escape closes the menu and a second Escape opens it
        // again, and this time it only gets the GUI limit 30.
        Config.CURRENT.reducingInGameMenu = false;
        press(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_ESCAPE);
        idleFor(250);
        assertEquals(30, limit());
    }

    @Test
    void guiLimitOnlyWhenNotAboveIdle() {
        Config.CURRENT.guiScreenFps = 5;
        press(GLFW.GLFW_KEY_E);
        idleFor(1100);
        assertEquals(5, limit(), "a GUI limit at or below the idle FPS stays");

        Config.CURRENT.guiScreenFps = 30;
        // K counts as input and restarts the wait, now with guiScreenFps 30 in effect.
        press(GLFW.GLFW_KEY_K);
        idleFor(1100);
        assertEquals(10, limit(), "a GUI limit above the idle FPS gives way to it");
    }

    @Test
    void noActionFromGuiModeOnlyWhenLower() {
        Config.CURRENT.waitingTime = 0;
        Config.CURRENT.guiScreenFps = 30;
        Config.CURRENT.noActFps = 40;
        press(GLFW.GLFW_KEY_E);
        // 600 ms passes the half-second no-action delay, but noActFps 40 is above the GUI limit
        // 30, so 30 stays.
        idleFor(600);
        assertEquals(30, limit());

        // 20 is below 30, so no-action mode takes over on the next tick.
        Config.CURRENT.noActFps = 20;
        idleFor(100);
        assertEquals(20, limit());
    }

    @Test
    void backgroundGoesIdleAndSuppressesVolume() {
        // A second window takes the focus and puts the game in the background; await polls GLFW
        // events until the focus change shows.
        long other = GLFW.glfwCreateWindow(100, 100, "other", 0L, 0L);
        try {
            GLFW.glfwFocusWindow(other);
            assertTrue(await(() -> GLFW.glfwGetWindowAttrib(window(), GLFW.GLFW_FOCUSED) == GLFW.GLFW_FALSE));
            ticks(1);
            assertEquals(10, limit());
            assertEquals(0.2f, mc.getSoundManager().getVolume(SoundSource.MASTER), 1e-6);

            GLFW.glfwFocusWindow(window());
            assertTrue(await(() -> GLFW.glfwGetWindowAttrib(window(), GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE));
            ticks(1);
            assertEquals(1.0f, mc.getSoundManager().getVolume(SoundSource.MASTER), 1e-6);
        } finally {
            GLFW.glfwDestroyWindow(other);
        }
    }

    @Test
    void movementKeysAndHeldButtonKeepItAwake() {
        // Real key events through the X server, since the synthetic callbacks in key() do not
        // change the key state that glfwGetKey reports.
        xdotool("mousemove", "--window", xWindow(), "50", "50", "keydown", "w");
        try {
            assertTrue(await(() -> GLFW.glfwGetKey(window(), GLFW.GLFW_KEY_W) == GLFW.GLFW_PRESS));
            ticks(1);
            idleFor(1100);
            assertEquals(NORMAL, limit());
        } finally {
            // Released in finally so a failed check does not leave W held for the later cases and
            // tests.
            xdotool("keyup", "w");
            await(() -> GLFW.glfwGetKey(window(), GLFW.GLFW_KEY_W) == GLFW.GLFW_RELEASE);
        }

        xdotool("mousedown", "1");
        try {
            assertTrue(await(() -> GLFW.glfwGetMouseButton(window(), 0) == GLFW.GLFW_PRESS));
            ticks(1);
            idleFor(1100);
            assertEquals(NORMAL, limit());
            // With ignoreHoldButton the held button no longer counts, so the next wait goes idle.
            Config.CURRENT.ignoreHoldButton = true;
            idleFor(1100);
            assertEquals(10, limit());
        } finally {
            xdotool("mouseup", "1");
            await(() -> GLFW.glfwGetMouseButton(window(), 0) == GLFW.GLFW_RELEASE);
        }
    }

    @Test
    void playerMovementByDetectMovingMode() {
        // mode, on the ground, kept awake
        Object[][] cases = {{2, true, true}, {1, false, true}, {1, true, false}, {0, false, false}};
        // Mode 2 keeps the game awake even in the air, mode 1 only on the ground, and mode 0
        // never.
        for (Object[] c : cases) {
            awake();
            Config.CURRENT.detectMoving = (int) c[0];
            mc.player.setOnGround((boolean) c[1]);
            for (int i = 0; i < 11; i++) {
                // One block per 100 ms tick for 1.1 s, longer than the waiting time, so only
                // detected movement keeps the limit at 120.
                mc.player.setPos(mc.player.getX() + 1, 64, 0);
                idleFor(100);
            }
            assertEquals((boolean) c[2] ? NORMAL : 10, limit(), "detectMoving " + c[0] + ", on ground " + c[1]);
        }
        // Put back on the ground so later tests start there.
        mc.player.setOnGround(true);
    }

    @Test
    void forceIdleKeyOnlyWhenEnabled() {
        // The force-idle key lowers the limit at once, without a tick.
        key(GLFW.GLFW_KEY_PAUSE);
        assertEquals(10, limit());
        ticks(1);
        assertEquals(10, limit(), "the key itself is no input");

        key(GLFW.GLFW_KEY_K);
        // With the reducer off, the same key leaves the limit at 120.
        Config.CURRENT.enableFpsReducer = false;
        ticks(1);
        key(GLFW.GLFW_KEY_PAUSE);
        assertEquals(NORMAL, limit());
    }

    @Test
    void openSettingsKeyOnlyWithoutScreen() {
        // T opens chat and End does nothing there; with no screen open, End opens the settings.
        key(GLFW.GLFW_KEY_T);
        key(GLFW.GLFW_KEY_END);
        assertInstanceOf(ChatScreen.class, mc.screen);
        key(GLFW.GLFW_KEY_ESCAPE);
        key(GLFW.GLFW_KEY_END);
        assertInstanceOf(GuiConfigScreen.class, mc.screen);
    }
}
