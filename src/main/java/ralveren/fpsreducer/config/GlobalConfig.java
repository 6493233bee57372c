/*
 * Builds a Forge client config spec for the mod's global settings when the class loads, and keeps
 * the parsed values in plain public fields of one shared Global instance, published as
 * Config.GLOBAL. registerConfig must run first. It creates the "fpsreducer" folder, relocates a
 * legacy file from the config root, registers the spec and subscribes this class to the mod event
 * bus. The Loading event hands the file's data to the instance and fills its fields; Reloading
 * events re-read them only after a load has happened. Reads, writes and reloads all lock the same
 * instance, so their field updates never interleave.
 */
package ralveren.fpsreducer.config;

import ralveren.fpsreducer.util.Logger;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.File;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.lang3.tuple.Pair;

public class GlobalConfig extends CommonConfig
{
    /**
     * Built once in the static initializer; the event handlers compare specs by identity against
     * it to pick this file's events out of all client configs.
     */
    private static final ForgeConfigSpec globalSpec;
    private static final Global GLOBAL;

    /**
     * Set by onLoad; until then onFileChange ignores Reloading events, because the instance has no
     * loaded data to read from yet.
     */
    private static boolean configLoaded;

    static
    {
        // configure runs the Global constructor with the builder, which defines every entry, and
        // returns both the instance holding the value handles and the finished spec.
        final Pair<Global, ForgeConfigSpec> globalSpecPair = new ForgeConfigSpec.Builder().configure(Global::new);
        globalSpec = globalSpecPair.getRight();
        GLOBAL = globalSpecPair.getLeft();
        // Publishing the instance through Config lets other code, including
        // PlayerConfig.setInitialValues, read the global values.
        Config.GLOBAL = GLOBAL;
    }

    /**
     * Each option exists twice: a ConfigValue handle bound to the file, and a public field that
     * the rest of the mod reads; readFromConfigData and writeToConfigData copy values between the
     * two.
     */
    public static class Global extends Common
    {
        /** HUD color (normal) */
        public int hudColor;
        /**
         * The prefix strings have no entry in this spec, so the file does not change them.
         */
        public String hudPreText = "FPS: ";
        /** HUD color (reduction) */
        public int hudReductionColor;
        public String hudReductionPreText = "ECO: ";
        /** HUD color (GUI mode) */
        public int hudGuiModeColor;
        public String hudGuiModePreText = "FPS: ";
        /** HUD color (no action mode) */
        public int hudNoActModeColor;

        // Common color value
        private final int COLOR_IDLE = 61440;
        /**
         * Colors are kept as ints in the fields but stored as strings in the file, converted with
         * CommonConfig.decToHex on write and hexToDec on read, which is also given the matching
         * constant.
         */
        private final int COLOR_NORMAL = 15790320;
        private final int COLOR_GUI = 11988223;
        private final int COLOR_NOACT = 13565908;

        public boolean allowPlayerConfig;

        /**
         * Limited by defineInRange below to 0..1, the two constants that follow.
         */
        public int cpuUsageType;
        /** Calculate CPU usage based on 1 processor */
        static public final int CPU_USAGE_TYPE_ONE_CPU_BASIS = 0;
        /** Calculate CPU usage based on processor set */
        static public final int CPU_USAGE_TYPE_ALL_CPU_BASIS = 1;

        /**
         * Limited by defineInRange below to 0..1, matching the two constants that follow.
         */
        public int cpuUsageThread;
        /** Only client thread */
        static public final int CPU_USAGE_THREAD_CLIENT_ONLY = 0;
        /** Entire Minecraft process including server threads */
        static public final int CPU_USAGE_THREAD_ALL = 1;

        public boolean allowOneFps;

        public boolean noWaitRecovery = true;    // Always enabled

        public boolean debugLog;

        // Define configuration value
        private final ForgeConfigSpec.ConfigValue<String> hudColorVal;
        private final ForgeConfigSpec.ConfigValue<String> hudReductionColorVal;
        private final ForgeConfigSpec.ConfigValue<String> hudGuiModeColorVal;
        private final ForgeConfigSpec.ConfigValue<String> hudNoActModeColorVal;
        private final ForgeConfigSpec.BooleanValue allowPlayerConfigVal;
        private final ForgeConfigSpec.IntValue cpuUsageTypeVal;
        private final ForgeConfigSpec.IntValue cpuUsageThreadVal;
        private final ForgeConfigSpec.BooleanValue allowOneFpsVal;
        private final ForgeConfigSpec.BooleanValue debugLogVal;

        /**
         * super(builder) runs first, so the shared Common entries are defined before the "extra"
         * and "debug" tables. Each push must be matched by a pop, and every entry defined between
         * them lands in that table of the TOML file.
         */
        Global(ForgeConfigSpec.Builder builder)
        {
            super(builder);

            builder.comment("Extra options").push("extra");

            hudColorVal = builder
                    .comment("HUD color")
                    .translation("fpsreducer.config.hudColor")
                    .define("hudColor", CommonConfig.decToHex(COLOR_NORMAL));

            hudReductionColorVal = builder
                    .comment("Reduced fps HUD color")
                    .translation("fpsreducer.config.hudReductionColor")
                    .define("hudReductionColor", CommonConfig.decToHex(COLOR_IDLE));

            hudGuiModeColorVal = builder
                    .comment("HUD color for FPS display in GUI screen(inventory and menu).")
                    .translation("fpsreducer.config.hudGuiModeColor")
                    .define("hudGuiModeColor", CommonConfig.decToHex(COLOR_GUI));

            hudNoActModeColorVal = builder
                    .comment("HUD color for FPS display when the character is stationary.")
                    .translation("fpsreducer.config.hudNoActModeColor")
                    .define("hudNoActModeColor", CommonConfig.decToHex(COLOR_NOACT));

            allowPlayerConfigVal = builder
                    .comment("Allow player configuration mode.")
                    .translation("fpsreducer.config.allowPlayerConfig")
                    .define("allowPlayerConfig", true);

            // The spec validates the stored value against the given bounds, so only 0 or 1 are
            // accepted as valid.
            cpuUsageTypeVal = builder
                    .comment("CPU usage type. (0:one processor basis, 1:all processors basis)")
                    .translation("fpsreducer.config.cpuUsageType")
                    .defineInRange("cpuUsageType", CPU_USAGE_TYPE_ONE_CPU_BASIS, CPU_USAGE_TYPE_ONE_CPU_BASIS, CPU_USAGE_TYPE_ALL_CPU_BASIS);

            cpuUsageThreadVal = builder
                    .comment("Which thread's CPU usage should be calculated. (0:client thread only, 1:entire Minecraft process including server threads)")
                    .translation("fpsreducer.config.cpuUsageThread")
                    .defineInRange("cpuUsageThread", CPU_USAGE_THREAD_CLIENT_ONLY, CPU_USAGE_THREAD_CLIENT_ONLY, CPU_USAGE_THREAD_ALL);

            allowOneFpsVal = builder
                    .comment("Permit to set IdleFPS=1.")
                    .translation("fpsreducer.config.allowOneFps")
                    .define("allowOneFps", false);

            builder.pop();

            builder.comment("Debug options").push("debug");

            debugLogVal = builder
                    .comment("Enable debug log")
                    .translation("fpsreducer.config.debugLog")
                    .define("debugLog", false);

            builder.pop();
        }

        /**
         * Copies handle values into the fields: the superclass's common fields first, then this
         * class's, and convertOldValues last so it sees everything freshly read.
         */
        @Override
        public void readFromConfigData()
        {
            // Holds the same lock as writeToConfigData and onFileChange, so other threads never
            // see a half-updated set of fields.
            synchronized (this)
            {
                super.readFromConfigData();

                hudColor = CommonConfig.hexToDec(hudColorVal, COLOR_NORMAL);
                hudReductionColor = CommonConfig.hexToDec(hudReductionColorVal, COLOR_IDLE);
                hudGuiModeColor = CommonConfig.hexToDec(hudGuiModeColorVal, COLOR_GUI);
                hudNoActModeColor = CommonConfig.hexToDec(hudNoActModeColorVal, COLOR_NOACT);
                allowPlayerConfig = allowPlayerConfigVal.get();
                cpuUsageType = cpuUsageTypeVal.get();
                cpuUsageThread = cpuUsageThreadVal.get();
                allowOneFps = allowOneFpsVal.get();
                debugLog = debugLogVal.get();

                convertOldValues();
            }
        }

        /**
         * The reverse of readFromConfigData: each field, with colors turned back into hex strings,
         * is passed to setIfModified together with its handle.
         */
        @Override
        public void writeToConfigData()
        {
            synchronized (this)
            {
                super.writeToConfigData();

                setIfModified(hudColorVal, CommonConfig.decToHex(hudColor));
                setIfModified(hudReductionColorVal, CommonConfig.decToHex(hudReductionColor));
                setIfModified(hudGuiModeColorVal, CommonConfig.decToHex(hudGuiModeColor));
                setIfModified(hudNoActModeColorVal, CommonConfig.decToHex(hudNoActModeColor));
                setIfModified(allowPlayerConfigVal, allowPlayerConfig);
                setIfModified(cpuUsageTypeVal, cpuUsageType);
                setIfModified(cpuUsageThreadVal, cpuUsageThread);
                setIfModified(allowOneFpsVal, allowOneFps);
                setIfModified(debugLogVal, debugLog);
            }
        }

    }

    /**
     * The folder must exist and the legacy file must be moved before the spec is registered, so
     * that Forge finds the file at its new path when it loads it.
     */
    public static void registerConfig()
    {
        // Check presence of subdirectory and exist of old configuration file
        File configDir = FMLPaths.CONFIGDIR.get().resolve("fpsreducer").toFile();
        if (configDir.getParentFile() != null) {
            configDir.mkdirs();
            moveOldConfigFile();
        }

        // The path is relative to the config directory, giving
        // "fpsreducer/fpsreducer-client.toml".
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, globalSpec, "fpsreducer" + File.separator + getGlobalConfigFileName());

        // Registering the class rather than an instance subscribes its static @SubscribeEvent
        // methods.
        FMLJavaModLoadingContext.get().getModEventBus().register(GlobalConfig.class);
    }

    /**
     * The same name is used for the legacy file in the config root and for the new file inside the
     * subfolder.
     */
    private static String getGlobalConfigFileName()
    {
        return String.format("%s-%s.toml", "fpsreducer", ModConfig.Type.CLIENT.extension());
    }

    /**
     * Handles three cases. With no legacy file it does nothing. With a legacy file and no new
     * file, the legacy file is moved into the folder so its settings carry over. When both exist,
     * the legacy file becomes "oldConfig.bak", and any earlier backup is deleted first.
     */
    private static void moveOldConfigFile()
    {
        File oldConfigFile = FMLPaths.CONFIGDIR.get().resolve(getGlobalConfigFileName()).toFile();
        if (oldConfigFile.exists()) {
            // Move the old configuration file if the new one does not exist
            File destFile = FMLPaths.CONFIGDIR.get().resolve("fpsreducer" + File.separator + getGlobalConfigFileName()).toFile();
            if (!destFile.exists())
            {
                oldConfigFile.renameTo(destFile);
            }
            else   // Backup old configuration file if it exists
            {
                File backupFile = FMLPaths.CONFIGDIR.get().resolve("fpsreducer" + File.separator + "oldConfig.bak").toFile();
                if (backupFile.exists())
                {
                    backupFile.delete();
                }
                oldConfigFile.renameTo(backupFile);
            }
        }
    }

    /**
     * Receives Loading events for every client config, including the player file. Only this spec's
     * event loads data, but Config.initCurrentConfig runs for each client load, so it runs again
     * as each file arrives.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading configEvent)
    {
        if (configEvent.getConfig().getType() == ModConfig.Type.CLIENT)
        {
            ModConfig modConfig = configEvent.getConfig();
            if (modConfig.getSpec() == GlobalConfig.globalSpec)
            {
                // The loaded data is attached to the instance before the read, so the instance
                // holds it once its fields are filled.
                GlobalConfig.GLOBAL.configData = modConfig.getConfigData();
                GlobalConfig.GLOBAL.readFromConfigData();
                Logger.debug("Global config file loaded.");
                configLoaded = true;
            }
            Config.initCurrentConfig();
        }
    }

    /**
     * Skipped until onLoad has run; takes the same lock as readFromConfigData before refreshing
     * the fields.
     */
    @SubscribeEvent
    public static void onFileChange(final ModConfigEvent.Reloading configEvent)
    {
        if (configEvent.getConfig().getType() == ModConfig.Type.CLIENT)
        {
            ModConfig modConfig = configEvent.getConfig();
            if (configLoaded && modConfig.getSpec() == GlobalConfig.globalSpec)
            {
                // Only when the configuration file actually changes, the information is reloaded.
                synchronized (GlobalConfig.GLOBAL)
                {
                    // Re-reads only when the data is night-config's file-backed type; the
                    // instanceof check is also false for null data.
                    if (modConfig.getConfigData() instanceof CommentedFileConfig)
                    {
                        GlobalConfig.GLOBAL.readFromConfigData();
                        Logger.debug("Global config file got changed on the file system.");
                    }
                }
            }
        }
    }

}
