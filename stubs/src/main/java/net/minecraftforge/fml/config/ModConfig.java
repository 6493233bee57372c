// Stand-in for the host (Forge): one registered config file and the data loaded from it.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModConfig {
    /**
     * Only CLIENT here; Forge also has COMMON and SERVER.
     */
    public enum Type {
        CLIENT;

        public String extension() {
            return name().toLowerCase();
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private CommentedConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public ModContainer getContainer() {
        return container;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public ConfigFileTypeHandler getHandler() {
        return ConfigFileTypeHandler.TOML;
    }

    public void save() {
        ((CommentedFileConfig) configData).save();
    }

    /** The host's loading step: open the file, bind the spec to it and post Loading. */
    public void load(Path configDir) {
        configData = getHandler().reader(configDir).apply(this);
        spec.setConfig(configData);
        container.getEventBus().post(new ModConfigEvent.Loading(this));
    }
}
