// Stand-in for the host (Forge): the game's config folder, <gameDir>/config.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Only CONFIGDIR here; Forge also lists the game and mods folders.
 */
public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public Path get() {
        return path;
    }

    public static void setup(Path gameDir) {
        CONFIGDIR.path = gameDir.toAbsolutePath().normalize().resolve("config");
        try {
            Files.createDirectories(CONFIGDIR.path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
