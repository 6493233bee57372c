/*
 * Drives the mod's settings screens end to end with simulated keys, clicks, cursor moves and
 * rendered frames from the Game helpers, then checks both Config.CURRENT and the saved TOML text.
 * The game is booted once for the class. Before each test any open screen is closed, the HUD is
 * switched on and End opens the main settings screen, so every test starts there. All tests share
 * the one Config.CURRENT and one config file, so several tests first set or read the fields they
 * check rather than assuming defaults.
 */
package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralveren.fpsreducer.Game.*;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.gui.Hud;
import ralveren.fpsreducer.gui.components.CheckboxButtonEx;
import ralveren.fpsreducer.gui.components.GuiSlider;
import ralveren.fpsreducer.gui.components.GuiSliderFlexTime;
import ralveren.fpsreducer.gui.screen.GuiConfigAdvanced;
import ralveren.fpsreducer.gui.screen.GuiConfigScreen;
import ralveren.fpsreducer.gui.screen.GuiHudPosAdjuster;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The three settings screens, driven by clicks and keys. */
class ScreensTest {
    @BeforeAll
    static void start() {
        boot();
    }

    @BeforeEach
    void openSettings() {
        // Closing any open screen first means End goes to the in-game key bindings that open the
        // settings, rather than being handed as a key press to a screen left open by a previous
        // test.
        mc.setScreen(null);
        Config.CURRENT.hudEnabled = true;
        key(GLFW.GLFW_KEY_END);
        assertInstanceOf(GuiConfigScreen.class, mc.screen);
    }

    /**
     * Reads the saved client config again on each call, so the assertions see what is on disk at
     * that moment rather than what Config.CURRENT holds.
     */
    static String file() {
        return read(configFile("fpsreducer-client.toml"));
    }

    @Test
    void settingsChangeTheConfigAndClosingSavesThem() {
        // The toggle is checked against its starting value, since an earlier test may have left it
        // either way.
        boolean enabled = Config.CURRENT.enableFpsReducer;
        click("FPS Reducer: ");
        assertEquals(!enabled, Config.CURRENT.enableFpsReducer);
        // After the click the label must show the new state: starting from true, it must end in
        // OFF.
        assertTrue(widget("FPS Reducer: ").getMessage().getString().endsWith(enabled ? "OFF" : "ON"));

        AbstractWidget idle = widget("Idle FPS: ");
        // A click 4 pixels into the Idle FPS slider lands near its left end, which must give the
        // value 2 and the matching label.
        click(idle.getX() + 4, idle.getY() + 5);
        assertEquals(2, Config.CURRENT.idleFps);
        assertEquals("Idle FPS: 2", idle.getMessage().getString());

        AbstractWidget volume = widget("Volume in background: ");
        // Clicking 236 pixels in must reach the top of the volume range: 100% turns sound
        // suppression off, and the label reads OFF.
        click(volume.getX() + 236, volume.getY() + 5);
        assertFalse(Config.CURRENT.suppressSound, "100% means no suppression");
        assertEquals("Volume in background: OFF", volume.getMessage().getString());

        // Before Escape the file must not yet hold the new value, so changes are written when the
        // screen closes, not on each click.
        assertFalse(file().contains("idleFps = 2"));
        key(GLFW.GLFW_KEY_ESCAPE);
        // Escape must close the settings screen to none, and the file checks that follow see what
        // that close wrote.
        assertEquals(null, mc.screen);
        assertTrue(file().contains("idleFps = 2"));
        assertTrue(file().contains("enableFpsReducer = " + !enabled));
    }

    @Test
    void profileButtonAppliesPresetAndHandMadeChangeMakesItCustom() {
        // Cleared first, so the asserts can show that applying a profile switches the reducer back
        // on.
        Config.CURRENT.enableFpsReducer = false;
        // GUI point (25, 5) falls inside the second profile button, drawn at 20,0 and 20x20 in
        // size; it must set profile 2 with a 600-second waiting time and draw its eco sprite
        // enabled.
        click(25, 5);
        assertEquals(2, Config.CURRENT.profile);
        assertEquals(600, Config.CURRENT.waitingTime);
        assertTrue(Config.CURRENT.enableFpsReducer);
        assertTrue(frame().contains("sprite fpsreducer:profile_buttons/eco_enabled 20,0 20x20"));

        // Changing one setting by hand must drop the profile to 0, the custom value.
        click("Reduce in background: ");
        assertEquals(0, Config.CURRENT.profile);
        List<String> sprites = frame().stream().filter(d -> d.startsWith("sprite")).toList();
        // The frame must then draw exactly four sprites, none of them in its _enabled form.
        assertEquals(4, sprites.size());
        assertTrue(sprites.stream().noneMatch(d -> d.contains("_enabled")), sprites.toString());
    }

    @Test
    void advancedScreenCyclesDetectMovingAndSavesOnBack() {
        // Starting at 0 makes the cycle predictable: each click steps 0 to 1 to 2 and then wraps
        // back to 0.
        Config.CURRENT.detectMoving = 0;
        click("Advanced...");
        assertInstanceOf(GuiConfigAdvanced.class, mc.screen);
        for (int expected : new int[]{1, 2, 0}) {
            click("Detect moving: ");
            assertEquals(expected, Config.CURRENT.detectMoving);
        }
        // A fourth click leaves the value at 1, which must be labelled Riding/Flying.
        click("Detect moving: ");
        assertEquals("Detect moving: Riding/Flying", widget("Detect moving: ").getMessage().getString());

        boolean ignore = Config.CURRENT.ignoreHoldButton;
        boolean gameMenu = Config.CURRENT.reducingInGameMenu;
        click("Ignore held mouse button: ");
        click("Reduce in game menu: ");
        assertEquals(!ignore, Config.CURRENT.ignoreHoldButton);
        assertEquals(!gameMenu, Config.CURRENT.reducingInGameMenu);

        // Done must return to the main settings screen and must already have saved, since the file
        // is checked without closing that screen.
        click("Done");
        assertInstanceOf(GuiConfigScreen.class, mc.screen);
        assertTrue(file().contains("detectMoving = 1"));
        assertTrue(file().contains("ignoreHoldButton = " + !ignore));
    }

    @Test
    void hudLayoutScreen() {
        // hudInfo starts at 5 so the info button's label can be predicted; expectedInfoPrefix maps
        // the current value to the text that label starts with.
        Config.CURRENT.hudInfo = 5;
        click("HUD layout...");
        assertInstanceOf(GuiHudPosAdjuster.class, mc.screen);

        // GUI point (1, 1) hits the first child checkbox; it must select reference position 1 and
        // leave exactly one checkbox ticked.
        click(1, 1);
        assertEquals(1, Config.CURRENT.getHudReferencePos());
        assertEquals(1, mc.screen.children().stream().filter(w -> w instanceof CheckboxButtonEx c && c.isChecked()).count());
        assertTrue(((CheckboxButtonEx) mc.screen.children().get(0)).isChecked());

        // Each click advances hudInfo: from 5 to 6, then it wraps to 1 and goes on to 2, so the
        // values cycle through 1 to 6.
        for (int expected : new int[]{6, 1, 2}) {
            // The label to click is looked up from the current value, so the target changes on
            // each round.
            click(expectedInfoPrefix());
            assertEquals(expected, Config.CURRENT.hudInfo);
        }

        // Alignment must be 0 at this point, since three clicks must read 1, 2 and then 0 again.
        for (int expected : new int[]{1, 2, 0}) {
            click("Align: ");
            assertEquals(expected, Config.CURRENT.curHudPos.alignment);
        }

        frame();
        int x = Hud.getInstance().getPosX() + 1;
        int y = Hud.getInstance().getPosY() + 1;
        moveMouse(x, y);
        frame();
        mouseButton(GLFW.GLFW_PRESS);
        moveMouse(x + 30, y + 20);
        mouseButton(GLFW.GLFW_RELEASE);
        // The drag starts one pixel inside the HUD and moves 30 right and 20 down; added to
        // offsets of 2, the value that Reset positions restores, this gives 32 and 22.
        assertEquals(32, Config.CURRENT.curHudPos.offsetX);
        assertEquals(22, Config.CURRENT.curHudPos.offsetY);

        // Each arrow key moves the HUD by one: Right makes X 33, Up makes Y 21, and the new X is
        // saved at once under topLeft_X.
        key(GLFW.GLFW_KEY_RIGHT);
        key(GLFW.GLFW_KEY_UP);
        assertEquals(33, Config.CURRENT.curHudPos.offsetX);
        assertEquals(21, Config.CURRENT.curHudPos.offsetY);
        assertTrue(file().contains("topLeft_X = 33"));

        // Reset positions must put both offsets back to 2.
        click("Reset positions");
        assertEquals(2, Config.CURRENT.curHudPos.offsetX);
        assertEquals(2, Config.CURRENT.curHudPos.offsetY);
    }

    @Test
    void checkboxLabelIsDrawnOnceRightOfTheBox() {
        // A fresh GuiGraphics records only this checkbox's draws, so exactly one text draw must
        // appear; for an 11-wide box at x 0 it lands at x 13, 2 pixels right of the box.
        GuiGraphics guiGraphics = new GuiGraphics();
        new CheckboxButtonEx(0, 0, 11, 11, Component.literal("Top left"), false, c -> {}).render(guiGraphics, 0, 0, 0);
        assertEquals(List.of("text 13,2 #e0e0e0 \"Top left\""),
                guiGraphics.getDraws().stream().filter(d -> d.startsWith("text ")).toList());
    }

    /**
     * Index 0 is empty because hudInfo counts from 1; a value outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    static String expectedInfoPrefix() {
        return new String[]{"", "FPS/CPU (long)", "FPS/CPU (short)", "FPS/CPU (2 lines)", "FPS only", "CPU only", "Simple"}[Config.CURRENT.hudInfo];
    }

    @Test
    void tooltipShowsAfterItsDelayAndAClickRestartsTheWait() {
        AbstractWidget slider = widget("Idle FPS: ");
        // Hovering over the middle of the slider starts the delay, so the first frame must show no
        // tooltip.
        moveMouse(slider.getX() + 100, slider.getY() + 5);
        assertTrue(frame().stream().noneMatch(d -> d.startsWith("tooltip")));
        // After 1100 ms the tooltip must be drawn at 193,78.
        sleep(1100);
        assertTrue(frame().contains("tooltip 193,78 \"Frame rate limit while idle.\""), frame().toString());
        // A click on the same spot must hide the tooltip again, which shows that clicking restarts
        // the wait.
        click(slider.getX() + 100, slider.getY() + 5);
        assertTrue(frame().stream().noneMatch(d -> d.startsWith("tooltip")));
    }

    @Test
    void flexTimeSliderMapsSegmentEdgesAndOff() {
        // These times sit on the edges of the slider's segments; each must come back unchanged and
        // print as minutes and seconds, for example 90 gives 01:30 and 3600 gives 60:00.
        for (int seconds : new int[]{1, 10, 15, 60, 90, 300, 360, 600, 900, 3600}) {
            GuiSliderFlexTime slider = new GuiSliderFlexTime(0, 0, 240, 20, "T: ", seconds, null, null);
            assertEquals(seconds, slider.getTimeSec());
            assertEquals(String.format("T: %02d:%02d", seconds / 60, seconds % 60), slider.getMessage().getString());
        }
        // A time of 0 must read OFF rather than 00:00.
        GuiSliderFlexTime off = new GuiSliderFlexTime(0, 0, 240, 20, "T: ", 0, null, null);
        assertEquals(0, off.getTimeSec());
        assertEquals("T: OFF", off.getMessage().getString());
    }

    @Test
    void sliderSubstituteTextAndStepSnapping() {
        // With a range of 10 to 260 and a resolution of 10, the starting value 57 must snap to 60.
        GuiSlider slider = new GuiSlider(0, 0, 240, 20, "FPS: ", "", 10, 260, 57, false, true, null, null).setResolution(10);
        assertEquals(60, slider.getValueInt());
        // A substitute replaces the number in the label only for its exact value, so 60 now shows
        // Sixty.
        slider.addSubstituteText(260, "Off").addSubstituteText(60, "Sixty");
        assertEquals("FPS: Sixty", slider.getMessage().getString());
        // 260, the top of the range, must show Off once it has a substitute.
        assertEquals("FPS: Off", new GuiSlider(0, 0, 240, 20, "FPS: ", "", 10, 260, 260, false, true, null, null)
                .addSubstituteText(260, "Off").getMessage().getString());
    }
}
