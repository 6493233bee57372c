/*
 * Holds the global and player settings plus CURRENT, a reference to whichever of the two is in
 * effect, and switches between them.
 */
package ralveren.fpsreducer.config;

import ralveren.fpsreducer.util.Logger;

public class Config {

    public static CommonConfig.Common CURRENT;
    public static GlobalConfig.Global GLOBAL;
    public static PlayerConfig.Player PLAYER;

    public static void register() {
        GlobalConfig.registerConfig();
        PlayerConfig.registerConfig();
    }

    public static boolean isPlayerConfig() {
        return GLOBAL.allowPlayerConfig && PLAYER.usePlayerConfig;
    }

    /**
     * Does nothing unless the global config allows player settings. The first toggle without
     * player data generates it and turns it on, and later toggles flip it. The flag is then saved
     * by writing PLAYER.
     */
    public static void toggleConfig() {
        if (GLOBAL.allowPlayerConfig) {
            if (PLAYER.configData == null) {
                PlayerConfig.generateConfig();
                PLAYER.usePlayerConfig = true;
            }else {
                PLAYER.usePlayerConfig = !PLAYER.usePlayerConfig;
            }
            CURRENT = PLAYER.usePlayerConfig ? PLAYER : GLOBAL;

            PLAYER.writeToConfigData();
        }
    }

    /*
        Check if Global config was loaded.
     */
    public static void initCurrentConfig() {
        // Falls back to GLOBAL and switches to PLAYER only when player data has loaded and both
        // the global and player flags allow it.
        if (GLOBAL == null || GLOBAL.configData == null) {
            Logger.error("No GLOBAL Config data!");
            return;
        }
        CURRENT = GLOBAL;
        if (PLAYER != null && PLAYER.configData != null)
            CURRENT = isPlayerConfig() ? PLAYER : GLOBAL;
    }

}
