/*
 * Boots one game and checks the HUD's text draws in the rendered frame, each given as "x,y #colour
 * "text"". Before each test the HUD sits at the top left with FPS info, and the waiting time and
 * the limits are 0; then a K press and one tick. hud sets the FPS and CPU readings by hand so the
 * text can be compared exactly, while busyReading lets the HUD take real readings as the client
 * thread spins and compares them with the JVM's own counters. Keys such as Pause, E, T and F3 put
 * the game in the state whose colour or placement is checked.
 */
package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static ralveren.fpsreducer.Game.*;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.Hud;
import ralveren.fpsreducer.handler.OverlayEventHandler;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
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
        // Position 1 is the top left, which is why every expected text below starts at 2,2.
        Config.CURRENT.setHudReferencePos(1);
        Config.CURRENT.hudInfo = 4;
        // A waiting time of 0 never goes idle and the limits are 0, so the plain colour #f0f0f0 is
        // seen unless a test changes these.
        Config.CURRENT.waitingTime = 0;
        Config.CURRENT.noActFps = 0;
        Config.CURRENT.guiScreenFps = 0;
        key(GLFW.GLFW_KEY_K);
        ticks(1);
    }

    /** When the HUD took its last per-second reading. */
    static Field updated() throws ReflectiveOperationException {
        // prevUpdateTime is private: tests read it to see when the HUD took a reading, and write
        // it to hold the next one off.
        Field updated = OverlayEventHandler.class.getDeclaredField("prevUpdateTime");
        updated.setAccessible(true);
        return updated;
    }

    /** The HUD's texts once the readings are fps and cpu; the next per-second reading is put off a second, so it cannot replace them. */
    static List<String> hud(int fps, double cpu) {
        // Drawing first lets any reading that is already due happen now, before the values are set
        // by hand.
        frame();
        try {
            updated().setLong(OverlayEventHandler.INSTANCE, System.currentTimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Hud.getInstance().setFPSCPUData(fps, cpu);
        // Rebuilds the text from the values just set; texts() then draws a new frame to read it.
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
        // -1 is the "cannot measure" value and shows as n/a; 5 keeps one decimal, while 57.9 shows
        // as 57 with none.
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: n/a\""), hud(57, -1));
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: 5.0%\""), hud(57, 5));
        assertEquals(List.of("2,2 #f0f0f0 \"CPU: 57%\""), hud(57, 57.9));
    }

    @Test
    void colourOfEachFrameRateMode() {
        assertEquals(List.of("2,2 #f0f0f0 \"FPS: 57\""), hud(57, 1));
        // Pause forces idle, shown as ECO in #00f000.
        key(GLFW.GLFW_KEY_PAUSE);
        assertEquals(List.of("2,2 #00f000 \"ECO: 57\""), hud(57, 1));

        Config.CURRENT.guiScreenFps = 30;
        // E opens the inventory; with guiScreenFps 30 the GUI limit applies and the colour is
        // #b6ecff.
        key(GLFW.GLFW_KEY_E);
        assertEquals(List.of("2,2 #b6ecff \"FPS: 57\""), hud(57, 1));

        key(GLFW.GLFW_KEY_ESCAPE);
        // After Escape closes the inventory, noActFps 20 with a tick, 600 ms without input and
        // another tick enters the no-action limit, coloured #ceffd4.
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
        // Samples every 20 ms for 2.2 s, long enough to catch both phases of the blink: the green
        // text and no text at all.
        for (long end = System.currentTimeMillis() + 2200; System.currentTimeMillis() < end; sleep(20))
            seen.add(texts());
        assertEquals(Set.of(List.of("2,2 #00f000 \"- ECO -\""), List.of()), seen);
    }

    @Test
    void hiddenWhenOffOrUnderTheDebugScreen() {
        Config.CURRENT.hudEnabled = false;
        assertEquals(List.of(), texts());
        Config.CURRENT.hudEnabled = true;
        // F3 opens the debug screen, which hides the HUD; a second F3 brings back its one text.
        key(GLFW.GLFW_KEY_F3);
        assertEquals(List.of(), texts());
        key(GLFW.GLFW_KEY_F3);
        assertEquals(1, texts().size());
    }

    @Test
    void dodgesAnOpenChatBox() {
        // Position 7 is the bottom left: y 230 with chat closed, and 217, 13 higher, while T keeps
        // the chat box open and hudBehindChatBox is 2; with 0 it stays at 230.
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

    /**
     * The CPU use the HUD shows after the client thread has been busy for over a second, and what the
     * JVM itself measured for the same thread or process between the frames of the HUD's last two readings.
     */
    static double[] busyReading(int thread, int type) throws ReflectiveOperationException {
        // thread 0 measures the client thread and 1 the process (see now[0]); type 1 divides by
        // the processor count (see the return).
        Config.GLOBAL.cpuUsageThread = thread;
        Config.GLOBAL.cpuUsageType = type;
        Config.CURRENT.hudInfo = 5;
        ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
        var processBean = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        Field updated = updated();
        // CPU and wall time at the frames where the HUD took its last two readings; once it has taken
        // one, the span waits for the next.
        long[] previous = null;
        long[] last = null;
        // Runs for at least 2.1 s, and past that for as long as only one reading has been seen, so
        // it ends with two readings and the span between them.
        for (long end = System.nanoTime() + 2_100_000_000L; System.nanoTime() < end || previous == null && last != null; ) {
            // Sampled before each frame; a frame that changes prevUpdateTime took a reading, so
            // its sample becomes the newest end of the span.
            long[] now = {thread == 0 ? threadBean.getCurrentThreadCpuTime() : processBean.getProcessCpuTime(), System.nanoTime()};
            long before = updated.getLong(OverlayEventHandler.INSTANCE);
            mc.render();
            if (updated.getLong(OverlayEventHandler.INSTANCE) != before) {
                previous = last;
                last = now;
            }
            // Spins 5 ms between frames so the thread carries a steady, high load.
            for (long spin = System.nanoTime() + 5_000_000L; System.nanoTime() < spin; ) {
                // Busy.
            }
        }
        String text = mc.getLastFrame().stream().filter(d -> d.startsWith("text ")).findFirst().orElseThrow();
        // For example, 1.6e9 ns of CPU over 1.0e9 ns of wall time gives 160%; with type 1 and 8
        // processors, 20%.
        double expected = 100.0 * (last[0] - previous[0]) / (last[1] - previous[1]);
        return new double[]{Double.parseDouble(text.replaceAll(".*CPU: ([0-9.]+)%.*", "$1")),
                type == 1 ? expected / Runtime.getRuntime().availableProcessors() : expected};
    }

    @Test
    void cpuReadingsOfThreadAndProcessOnOneAndAllProcessors() throws ReflectiveOperationException {
        String[] cases = {"client thread, one processor", "client thread, all processors", "process, one processor", "process, all processors"};
        for (int i = 0; i < 4; i++) {
            // i / 2 gives the thread values 0, 0, 1, 1 and i % 2 the types 0, 1, 0, 1, in the
            // order of the case names; the shown and measured values may differ by 3 percentage
            // points.
            double[] reading = busyReading(i / 2, i % 2);
            assertEquals(reading[1], reading[0], 3, cases[i]);
        }
    }
}
