/*
 * Keeps a per-player client config in a file whose name comes from an MD5 hash of the user's
 * profile ID. It holds the common options plus a usePlayerConfig switch, with parsed values in one
 * shared Player instance published as Config.PLAYER. registerConfig registers the spec with Forge
 * only when that file already exists. Otherwise it remembers the active mod container, so that
 * generateConfig can later build the ModConfig by hand, seed it from the global values and save
 * it. Both the Loading event and generateConfig end by calling Config.initCurrentConfig; Reloading
 * events only refresh the fields.
 */
package ralveren.fpsreducer.config;

import ralveren.fpsreducer.util.Logger;
import ralveren.fpsreducer.util.Reflection;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.tuple.Pair;

public class PlayerConfig extends CommonConfig
{
    private static final ForgeConfigSpec playerSpec;
    private static final Player PLAYER;

    /**
     * Set by onLoad or generateConfig; onFileChange ignores Reloading events until then.
     */
    private static boolean configLoaded;

    /**
     * Adds only the usePlayerConfig switch to the common options.
     */
    public static class Player extends Common
    {
        public boolean usePlayerConfig;

        private final ForgeConfigSpec.BooleanValue usePlayerConfigVal;

        Player(ForgeConfigSpec.Builder builder)
        {
            super(builder);

            builder.comment("Player options").push("player");

            usePlayerConfigVal = builder
                    .comment("Use player config file.")
                    .translation("fpsreducer.config.usePlayerConfig")
                    .define("usePlayerConfig", false);

            builder.pop();
        }

        @Override
        public void readFromConfigData()
        {
            synchronized (this)
            {
                super.readFromConfigData();

                usePlayerConfig = usePlayerConfigVal.get();

                convertOldValues();
            }
        }

        @Override
        public void writeToConfigData()
        {
            synchronized (this)
            {
                super.writeToConfigData();

                setIfModified(usePlayerConfigVal, usePlayerConfig);
            }
        }

        /**
         * Seeds a new player file from the global settings: it copies each common option from
         * Config.GLOBAL, takes each of the nine hudPos entries through copy() instead of sharing
         * the reference, then writes the fields back to the handles. It does nothing if
         * Config.GLOBAL has not been published. The loop assumes both hudPos arrays hold at least
         * nine entries.
         */
        private void setInitialValues()
        {
            if (Config.GLOBAL != null) {
                this.enableFpsReducer = Config.GLOBAL.enableFpsReducer;
                this.waitingTime = Config.GLOBAL.waitingTime;
                this.idleFps = Config.GLOBAL.idleFps;
                this.guiScreenFps = Config.GLOBAL.guiScreenFps;
                this.noActFps = Config.GLOBAL.noActFps;
                this.detectMoving = Config.GLOBAL.detectMoving;
                this.ignoreHoldButton = Config.GLOBAL.ignoreHoldButton;
                this.reducingInGameMenu = Config.GLOBAL.reducingInGameMenu;
                this.reducingInBackground = Config.GLOBAL.reducingInBackground;
                this.suppressSound = Config.GLOBAL.suppressSound;
                this.suppressedVolume = Config.GLOBAL.suppressedVolume;

                this.hudEnabled = Config.GLOBAL.hudEnabled;
                this.profile = Config.GLOBAL.profile;
                for (int i=0; i<9; i++) {
                    this.hudPos[i] = Config.GLOBAL.hudPos[i].copy();
                }
                this.setHudReferencePos(Config.GLOBAL.getHudReferencePos());
                this.hudScale = Config.GLOBAL.hudScale;
                this.hudBehindChatBox = Config.GLOBAL.hudBehindChatBox;
                this.hudInfo = Config.GLOBAL.hudInfo;

                writeToConfigData();
            }
        }
    }

    /**
     * Computed during class initialization from the current user's profile ID, so the class can
     * only load once the client user exists, and the name stays fixed afterwards.
     */
    public static final String configFilename = getPlayerConfigFileName();
    /**
     * Only set when the player file is missing; generateConfig needs it to build the ModConfig
     * itself.
     */
    private static ModContainer activeContainer;

    static
    {
        final Pair<Player, ForgeConfigSpec> playerSpecPair = new ForgeConfigSpec.Builder().configure(Player::new);
        playerSpec = playerSpecPair.getRight();
        PLAYER = playerSpecPair.getLeft();
        Config.PLAYER = PLAYER;
    }

    public static void registerConfig()
    {
        // Check presence of subdirectory
        File configDir = FMLPaths.CONFIGDIR.get().resolve("fpsreducer").toFile();
        if (configDir.getParentFile() != null) {
            configDir.mkdirs();
        }

        // Register Spec only if the player's own setting file exists.
        if (isConfigFileExist()) {
            ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, playerSpec, "fpsreducer" + File.separator + configFilename);
        }
        else {
            // Captured here, while this mod's loading context is current, for the ModConfig that
            // generateConfig builds later.
            activeContainer = ModLoadingContext.get().getActiveContainer();
        }

        FMLJavaModLoadingContext.get().getModEventBus().register(PlayerConfig.class);
    }

    public static boolean isConfigFileExist() {
        String filename = "fpsreducer" + File.separator + configFilename;
        File configFile = FMLPaths.CONFIGDIR.get().resolve(filename).toFile();
        return configFile.exists();
    }

    /**
     * Produces "player-" plus 32 hex characters plus ".toml"; the same profile ID always gives the
     * same name.
     */
    public static String getPlayerConfigFileName() {
        String playerHashStr = DigestUtils.md5Hex(Minecraft.getInstance().getUser().getProfileId().toString());
        return "player-" + playerHashStr + ".toml";
    }

    /**
     * Must follow registerConfig taking its else branch, since it uses activeContainer. It reads
     * or creates the file, binds it to the spec, fills the fields from the global values, and
     * saves.
     */
    public static void generateConfig() {

        // The ConfigSpec was not registered in advance, so the config is created here
        ModConfig modConfig = new ModConfig(ModConfig.Type.CLIENT, playerSpec, activeContainer,
                "fpsreducer" + File.separator + configFilename);

        synchronized (PLAYER)
        {
            // The handler's reader opens the file under the config directory and returns its data
            // as a CommentedFileConfig.
            CommentedFileConfig configData = (CommentedFileConfig) modConfig.getHandler().reader(FMLPaths.CONFIGDIR.get()).apply(modConfig);
            try {
                // ModConfig keeps its data in a private field, which is set by reflection so that
                // getConfigData and save act on the data just read; on failure the stack trace is
                // printed and the method carries on.
                Reflection.setPrivateField(modConfig, "configData", configData);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Binds the spec to this data, so the ConfigValue handles' get and set operate on the
            // player file.
            playerSpec.setConfig(configData);

            PLAYER.configData = modConfig.getConfigData();
            // Reads first so the fields start from the file's values; setInitialValues then
            // overwrites them with the global ones and writes them back before the save.
            PLAYER.readFromConfigData();
            PLAYER.setInitialValues();

            //  Save immediately
            modConfig.save();
        }

        // Runs only after the data is in place; configLoaded then lets later file edits be picked
        // up by onFileChange.
        Config.initCurrentConfig();
        configLoaded = true;
    }

    /**
     * Mirrors GlobalConfig.onLoad: only this spec's event loads data, while
     * Config.initCurrentConfig runs for each client config that loads.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading configEvent)
    {
        if (configEvent.getConfig().getType() == ModConfig.Type.CLIENT)
        {
            ModConfig modConfig = configEvent.getConfig();
            if (modConfig.getSpec() == PlayerConfig.playerSpec)
            {
                PLAYER.configData = modConfig.getConfigData();
                PLAYER.readFromConfigData();
                Logger.debug("Player config file loaded.");
                configLoaded = true;
            }
            Config.initCurrentConfig();
        }
    }

    /**
     * Ignored until the file has been loaded or generated; locks PLAYER, as generateConfig does,
     * and re-reads only file-backed data.
     */
    @SubscribeEvent
    public static void onFileChange(final ModConfigEvent.Reloading configEvent)
    {
        if (configEvent.getConfig().getType() == ModConfig.Type.CLIENT)
        {
            ModConfig modConfig = configEvent.getConfig();
            if (configLoaded && modConfig.getSpec() == PlayerConfig.playerSpec)
            {
                // Only when the configuration file actually changes, the information is reloaded.
                synchronized (PLAYER)
                {
                    if (modConfig.getConfigData() instanceof CommentedFileConfig)
                    {
                        PLAYER.readFromConfigData();
                        Logger.debug("Player config file got changed on the file system.");
                    }
                }
            }
        }
    }

}
