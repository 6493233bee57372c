package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralveren.fpsreducer.Game.*;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.Hud;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** What the HUD draws in the world. */
class HudTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void hudTopLeft() {
        mc.setScreen(null);
        Config.CURRENT.hudEnabled = true;
        Config.CURRENT.setHudReferencePos(1);
        Config.CURRENT.hudInfo = 4;
        Config.CURRENT.waitingTime = 0;
        Config.CURRENT.noActFps = 0;
        Config.CURRENT.guiScreenFps = 0;
        key(GLFW.GLFW_KEY_K);
        ticks(1);
    }

    /** The HUD's texts once the readings are fps and cpu (the next per-second update would replace them). */
    static List<String> hud(int fps, double cpu) {
        frame();
        Hud.getInstance().setFPSCPUData(fps, cpu);
        Hud.getInstance().updateHudText();
        return texts();
    }

    @Test
    void textOfEachInfoMode() {
        String[][] expected = {
                {"2,2 #f0f0f0 \"FPS: 57, CPU: 7.8%\""},
                {"2,2 #f0f0f0 \"57, 7.8%\""},
                {"2,2 #f0f0f0 \"FPS: 57\"", "2,11 #f0f0f0 \"CPU: 7.8%\""},
                {"2,2 #f0f0f0 \"FPS: 57\""},
                {"2,2 #f0f0f0 \"CPU: 7.8%\""},
                {"2,2 #f0f0f0 \"\""}};
        for (int mode = 1; mode <= 6; mode++) {
            Config.CURRENT.hudInfo = mode;
            assertEquals(List.of(expected[mode - 1]), hud(57, 7.86), "hudInfo " + mode);
        }
    }

    @Test
    void cpuText() {
        Config.CURRENT.hudInfo = 5;
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: n/a\""), hud(57, -1));
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: 5.0%\""), hud(57, 5));
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: 57%\""), hud(57, 57.9));
    }

    @Test
    void colourOfEachFrameRateMode() {
        assertEquals(List.of("2,2 #f0f0f0 \"FPS: 57\""), hud(57, 1));
        key(GLFW.GLFW_KEY_PAUSE);
        assertEquals(List.of("2,2 #00f000 \"ECO: 57\""), hud(57, 1));

        Config.CURRENT.guiScreenFps = 30;
        key(GLFW.GLFW_KEY_E);
        assertEquals(List.of("2,2 #b6ecff \"FPS: 57\""), hud(57, 1));

        key(GLFW.GLFW_KEY_ESCAPE);
        Config.CURRENT.noActFps = 20;
        ticks(1);
        sleep(600);
        ticks(1);
        assertEquals(List.of("2,2 #ceffd4 \"FPS: 57\""), hud(57, 1));
    }

    @Test
    void simpleModeShowsOnlyABlinkingEco() {
        Config.CURRENT.hudInfo = 6;
        assertEquals(List.of("2,2 #f0f0f0 \"\""), hud(57, 1));
        key(GLFW.GLFW_KEY_PAUSE);
        Set<List<String>> seen = new HashSet<>();
        for (long end = System.currentTimeMillis() + 2200; System.currentTimeMillis() < end; sleep(20))
            seen.add(texts());
        assertEquals(Set.of(List.of("2,2 #00f000 \"- ECO -\""), List.of()), seen);
    }

    @Test
    void hiddenWhenOffOrUnderTheDebugScreen() {
        Config.CURRENT.hudEnabled = false;
        assertEquals(List.of(), texts());
        Config.CURRENT.hudEnabled = true;
        key(GLFW.GLFW_KEY_F3);
        assertEquals(List.of(), texts());
        key(GLFW.GLFW_KEY_F3);
        assertEquals(1, texts().size());
    }

    @Test
    void dodgesAnOpenChatBox() {
        Config.CURRENT.setHudReferencePos(7);
        Config.CURRENT.hudBehindChatBox = 2;
        assertEquals(List.of("2,230 #f0f0f0 \"FPS: 57\""), hud(57, 1));
        key(GLFW.GLFW_KEY_T);
        assertEquals(List.of("2,217 #f0f0f0 \"FPS: 57\""), hud(57, 1));
        key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(List.of("2,230 #f0f0f0 \"FPS: 57\""), hud(57, 1));

        Config.CURRENT.hudBehindChatBox = 0;
        key(GLFW.GLFW_KEY_T);
        assertEquals(List.of("2,230 #f0f0f0 \"FPS: 57\""), hud(57, 1));
    }

    /** The CPU use the HUD shows after the client thread has been busy for over a second. */
    static int busyReading(int thread, int type) {
        Config.GLOBAL.cpuUsageThread = thread;
        Config.GLOBAL.cpuUsageType = type;
        Config.CURRENT.hudInfo = 5;
        for (long end = System.nanoTime() + 2_100_000_000L; System.nanoTime() < end; ) {
            mc.render();
            for (long spin = System.nanoTime() + 5_000_000L; System.nanoTime() < spin; ) {
                // Busy.
            }
        }
        String text = texts().get(0);
        return Integer.parseInt(text.replaceAll(".*CPU: ([0-9]+).*", "$1"));
    }

    @Test
    void cpuReadingsOfThreadAndProcessOnOneAndAllProcessors() {
        int processors = Runtime.getRuntime().availableProcessors();
        int threadOne = busyReading(0, 0);
        assertTrue(threadOne >= 80 && threadOne <= 100, "client thread, one processor: " + threadOne);
        int threadAll = busyReading(0, 1);
        assertTrue(threadAll >= 80 / processors && threadAll <= 100 / processors, "client thread, all processors: " + threadAll);
        int processOne = busyReading(1, 0);
        assertTrue(processOne >= 80, "process, one processor: " + processOne);
        int processAll = busyReading(1, 1);
        assertTrue(processAll >= 80 / processors && processAll <= 100, "process, all processors: " + processAll);
    }
}
