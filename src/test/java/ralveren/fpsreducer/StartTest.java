/*
 * Starts the client main class in a child java process, with a temporary game directory and a
 * fixed UUID. It reads the merged output up to the line saying a world was joined, then types
 * console commands and quit, reads the rest and requires exit code 0. The tests then inspect the
 * files under config/fpsreducer. They cover defaults on a first start, moving or backing up a
 * config from the old folder, and whether the per-player file is used.
 */
package ralveren.fpsreducer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Whole starts of the game through the launcher, in a process of their own, as a player starts it. */
class StartTest {
    /**
     * A fixed UUID lets the test compute the per-player file name, which is built from the MD5 hex
     * of this text.
     */
    static final String UUID_TEXT = "00000000-0000-0000-0000-000000000001";

    /** Starts the game in dir, waits until it is in the world, runs the console commands, then quits; returns the output. */
    static String start(Path dir, String... commands) throws IOException, InterruptedException {
        // The child runs the same Java and classpath as the tests, with stderr merged into stdout,
        // so one reader sees all output.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main",
                "--gameDir", dir.toString(), "--uuid", UUID_TEXT, "--mod", FpsReducer.class.getName(),
                "--quickPlaySingleplayer", "test").redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(game.getInputStream(), StandardCharsets.UTF_8));
             Writer in = game.outputWriter()) {
            // Reading stops at the join line, so commands are sent only once a world exists;
            // output up to then is kept for failure messages.
            for (String line; (line = out.readLine()) != null && !line.contains("joined a world"); )
                output.append(line).append('\n');
            // A fixed half-second wait, not a signal from the game, comes before the commands are
            // sent.
            Thread.sleep(500);
            for (String command : commands)
                in.write(command + "\n");
            // quit ends the frame loop after the commands, so the remaining output can be read
            // until the stream ends.
            in.write("quit\n");
            in.flush();
            for (String line; (line = out.readLine()) != null; )
                output.append(line).append('\n');
        }
        // A non-zero exit fails the test, and the whole output becomes the failure message.
        assertEquals(0, game.waitFor(), output.toString());
        return output.toString();
    }

    static Path file(Path dir, String name) {
        return dir.resolve("config").resolve("fpsreducer").resolve(name);
    }

    @Test
    void firstStartWritesEveryEntryWithItsDefault(@TempDir Path dir) throws Exception {
        start(dir);
        String config = Files.readString(file(dir, "fpsreducer-client.toml"));
        // Exactly 50 indented key = value lines must be written, counted across every section.
        assertEquals(50, config.lines().filter(line -> line.matches("\\s*\\w+ = .*")).count(), config);
        assertTrue(config.contains("# Max frame rate when there is no operation for the specified period of time.\n\tidleFps = 10\n"));
        assertTrue(config.contains("[hud_offset]\n\ttopLeft_X = 2\n"));
        assertTrue(config.contains("hudColor = \"f0f0f0\""));
    }

    @Test
    void oldConfigIsMovedOrKeptAsBackup(@TempDir Path dir) throws Exception {
        Path old = dir.resolve("config").resolve("fpsreducer-client.toml");
        Files.createDirectories(old.getParent());
        Files.writeString(old, "[general]\n\tidleFps = 20\n");
        start(dir);
        assertFalse(Files.exists(old));
        assertTrue(Files.readString(file(dir, "fpsreducer-client.toml")).contains("idleFps = 20"));

        Files.writeString(old, "[general]\n\tidleFps = 30\n");
        start(dir);
        assertFalse(Files.exists(old));
        assertTrue(Files.readString(file(dir, "fpsreducer-client.toml")).contains("idleFps = 20"));
        // On the second start the new file already exists, so it keeps 20 and the old file's
        // content is kept as oldConfig.bak.
        assertEquals("[general]\n\tidleFps = 30\n", Files.readString(file(dir, "oldConfig.bak")));
    }

    @Test
    void laterStartUsesThePlayerFileWhenItSaysSo(@TempDir Path dir) throws Exception {
        // Builds the name as the mod must: player- plus the MD5 hex of the UUID string, in the
        // fpsreducer folder.
        Path player = file(dir, "player-" + DigestUtils.md5Hex(UUID.fromString(UUID_TEXT).toString()) + ".toml");
        Files.createDirectories(player.getParent());
        Files.writeString(player, "[general]\n\thudEnabled = true\n[player]\n\tusePlayerConfig = true\n");
        // dump prints the last frame; a drawn HUD text in f0f0f0 starting with FPS: shows that the
        // player file turned the HUD on.
        assertTrue(start(dir, "dump").contains("#f0f0f0 \"FPS: "), "the player file turns the HUD on");

        Files.writeString(player, "[general]\n\thudEnabled = true\n[player]\n\tusePlayerConfig = false\n");
        // With usePlayerConfig false, the global file decides, and there the HUD stays off.
        assertFalse(start(dir, "dump").contains("FPS: "), "the global file keeps it off");
    }
}
