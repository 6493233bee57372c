/*
 * Boots one game for all tests and works on its config through the global TOML file on disk and
 * through the settings screen opened with End. edit rewrites one line of the file and then polls
 * until the in-memory Config shows the value, so later checks can look at what the game read and
 * at what it wrote back after correcting a value. The player-config test sets allowPlayerConfig
 * directly and switches configs with the screen's button. The last test builds Profile objects on
 * their own and needs no game input.
 */
package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ralveren.fpsreducer.Game.*;

import ralveren.fpsreducer.config.Config;
import ralveren.fpsreducer.config.Profile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The config files while the game runs: edits on disk, corrections, the player config. */
class ConfigFileTest {
    /**
     * Path of the global file inside this run's temporary game directory, set once in start.
     */
    static Path global;

    @BeforeAll
    static void start() {
        boot();
        global = configFile("fpsreducer-client.toml");
    }

    /** Rewrites one entry of the global file as an editor would, and waits until the game has it. */
    static void edit(String key, String value, BooleanSupplier loaded) throws IOException {
        // The game may still be saving what it corrected after the last edit.
        sleep(300);
        // (?m) makes ^ and $ match at each line; group 1 keeps the indentation and the key, so "
        // idleFps = 10" becomes "  idleFps = 20".
        Files.writeString(global, read(global).replaceAll("(?m)^(\\s*" + key + ") = .*$", "$1 = " + value));
        // The supplier checks the loaded Config, not the file; await gives it up to three seconds
        // of polled GLFW events.
        assertTrue(await(loaded), key + " = " + value + " was not read back");
    }

    @Test
    void editOnDiskIsReadBackAndOutOfRangeIsReset() throws IOException {
        edit("idleFps", "20", () -> Config.GLOBAL.idleFps == 20);
        // 500 is out of range, so the game resets it to 10 and saves that, which the next
        // assertion reads from disk.
        edit("idleFps", "500", () -> Config.GLOBAL.idleFps == 10);
        assertTrue(read(global).contains("idleFps = 10"));

        edit("guiScreenFps", "100", () -> Config.GLOBAL.guiScreenFps == 100);
        // E with no screen open opens the inventory, and one tick lets its limit take effect.
        mc.setScreen(null);
        key(GLFW.GLFW_KEY_E);
        ticks(1);
        assertEquals(100, limit(), "a menu limit above 60 is kept");
        key(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(read(global).contains("guiScreenFps = 100"));
    }

    @Test
    void oldHudInfoZeroTurnsTheHudOff() throws IOException {
        edit("hudEnabled", "true", () -> Config.GLOBAL.hudEnabled);
        // Writing the old value 0 turns the HUD off and leaves hudInfo at 4; both corrections are
        // expected in the file too.
        edit("hudInfo", "0", () -> !Config.GLOBAL.hudEnabled);
        assertEquals(4, Config.GLOBAL.hudInfo);
        assertTrue(await(() -> read(global).contains("hudInfo = 4") && read(global).contains("hudEnabled = false")));
    }

    @Test
    void unreadableColourFallsBackToItsDefault() throws IOException {
        edit("hudColor", "\"123456\"", () -> Config.GLOBAL.hudColor == 0x123456);
        edit("hudColor", "\"0xff\"", () -> Config.GLOBAL.hudColor == 0xf0f0f0);
    }

    @Test
    void switchingGeneratesAndUsesThePlayerConfig() {
        mc.setScreen(null);
        Config.GLOBAL.allowPlayerConfig = true;
        // The file the game is expected to create: named after the MD5 hex of the profile UUID.
        Path player = configFile("player-" + DigestUtils.md5Hex(mc.getUser().getProfileId().toString()) + ".toml");
        key(GLFW.GLFW_KEY_END);
        // While the global config is in use the button reads "Global config"; clicking it switches
        // to the player config and writes usePlayerConfig = true.
        click("Global config");
        assertSame(Config.PLAYER, Config.CURRENT);
        assertTrue(read(player).contains("usePlayerConfig = true"));
        assertTrue(read(player).contains("idleFps = " + Config.GLOBAL.idleFps));
        assertEquals("Player config", widget("Player config").getMessage().getString());

        click("Player config");
        assertSame(Config.GLOBAL, Config.CURRENT);
        assertTrue(read(player).contains("usePlayerConfig = false"));

        Config.GLOBAL.allowPlayerConfig = false;
        // Closing and reopening the screen makes it show allowPlayerConfig = false: the button is
        // then inactive and a click leaves the global config in use.
        key(GLFW.GLFW_KEY_ESCAPE);
        key(GLFW.GLFW_KEY_END);
        assertFalse(widget("Global config").active);
        click("Global config");
        assertSame(Config.GLOBAL, Config.CURRENT);
        key(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void profilePresetsAndCorrection() {
        Profile eco = new Profile(Profile.PROFILE_ECO);
        assertEquals(600, eco.waitingTime);
        assertTrue(eco.hudEnabled);
        // An untouched preset reports false; once a value differs it reports true and turns the
        // profile Custom while keeping the edited 20.
        assertFalse(eco.correctProfile());
        eco.idleFps = 20;
        assertTrue(eco.correctProfile());
        assertEquals(Profile.PROFILE_CUSTOM, eco.profile);
        assertEquals(20, eco.idleFps);

        Profile cool = new Profile(Profile.PROFILE_COOL2);
        cool.setProfile(9);
        assertEquals(Profile.PROFILE_COOL2, cool.profile, "an unknown number changes nothing");
        // Written directly, the unknown number is corrected to Custom while the values already set
        // by the COOL2 preset, such as noActFps 30, stay.
        cool.profile = 9;
        assertTrue(cool.correctProfile());
        assertEquals(Profile.PROFILE_CUSTOM, cool.profile);
        assertEquals(30, cool.noActFps);
    }
}
