// Stand-in for the host (Forge): opens a TOML config file that saves on every set and is reloaded when edited on disk.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.ConfigFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ConfigParser;
import com.electronwill.nightconfig.core.io.ConfigWriter;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ConfigFileTypeHandler {
    static final ConfigFileTypeHandler TOML = new ConfigFileTypeHandler();
    private static final Map<Path, Runnable> watched = new ConcurrentHashMap<>();
    private static WatchService watchService;

    /** TOML that is saved whole beside the file and then moved over it, so the watcher never reads half a save. */
    private static final ConfigFormat<CommentedConfig> ATOMIC_TOML = new ConfigFormat<>() {
        @Override
        public ConfigWriter createWriter() {
            ConfigWriter toml = TomlFormat.instance().createWriter();
            return new ConfigWriter() {
                @Override
                public void write(UnmodifiableConfig config, Writer writer) {
                    toml.write(config, writer);
                }

                @Override
                public void write(UnmodifiableConfig config, Path file, WritingMode writingMode, Charset charset) {
                    Path temp = file.resolveSibling(file.getFileName() + ".tmp");
                    ConfigWriter.super.write(config, temp, writingMode, charset);
                    try {
                        Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            };
        }

        @Override
        public ConfigParser<CommentedConfig> createParser() {
            return TomlFormat.instance().createParser();
        }

        @Override
        public CommentedConfig createConfig(Supplier<Map<String, Object>> mapCreator) {
            return TomlFormat.instance().createConfig(mapCreator);
        }

        @Override
        public boolean supportsComments() {
            return true;
        }
    };

    public Function<ModConfig, CommentedFileConfig> reader(Path configBasePath) {
        return config -> {
            Path configPath = configBasePath.resolve(config.getFileName()).toAbsolutePath().normalize();
            // A missing file starts empty here; Forge first copies a default from its
            // default-configs folder when one exists.
            CommentedFileConfig configData = CommentedFileConfig.builder(configPath, ATOMIC_TOML).sync().preserveInsertionOrder()
                    .autosave().onFileNotFound(FileNotFoundAction.CREATE_EMPTY).writingMode(WritingMode.REPLACE).build();
            configData.load();
            watch(configPath, () -> reload(config, configData));
            return configData;
        };
    }

    /** Editors write in place or replace the file, so both kinds of change are watched. */
    private static synchronized void watch(Path file, Runnable onChange) {
        try {
            if (watchService == null) {
                watchService = FileSystems.getDefault().newWatchService();
                Thread thread = new Thread(ConfigFileTypeHandler::watchLoop, "Config watcher");
                thread.setDaemon(true);
                thread.start();
            }
            file.getParent().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        watched.put(file, onChange);
    }

    private static void watchLoop() {
        try {
            while (true) {
                WatchKey key = watchService.take();
                // A writer truncates, then writes: let it finish, and reload once for all its events.
                Thread.sleep(100);
                Path dir = (Path) key.watchable();
                Set<Runnable> changed = new LinkedHashSet<>();
                for (WatchEvent<?> event : key.pollEvents()) {
                    Runnable onChange = event.context() instanceof Path name ? watched.get(dir.resolve(name)) : null;
                    if (onChange != null)
                        changed.add(onChange);
                }
                key.reset();
                changed.forEach(Runnable::run);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void reload(ModConfig config, CommentedFileConfig configData) {
        // Under the lock that the game's sets hold, so a value set but not yet saved is not taken back from the file.
        synchronized (configData) {
            try {
                // A file that holds just what was saved last (our own autosave) is no change.
                if (Files.readString(configData.getNioPath()).equals(TomlFormat.instance().createWriter().writeToString(configData)))
                    return;
                configData.load();
            } catch (IOException | RuntimeException e) {
                // Caught mid-write: the write's next change event reloads it.
                return;
            }
            config.getSpec().setConfig(configData);
        }
        config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
    }
}
