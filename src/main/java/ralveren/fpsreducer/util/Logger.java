package ralveren.fpsreducer.util;

import ralveren.fpsreducer.config.Config;

import org.slf4j.LoggerFactory;

public class Logger {
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger("FpsReducer");

    /**
     * Joins the parts into one line, written only while the global debugLog option is on.
     */
    public static void debug(Object... parts) {
        // GLOBAL is null until the config has loaded, and debug lines are dropped until then.
        if (Config.GLOBAL == null || !Config.GLOBAL.debugLog)
            return;
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(part);
        }
        // Written at info level, so it shows without changing the logger's level.
        LOGGER.info(line.toString());
    }

    public static void error(String message) {
        LOGGER.error(message);
    }
}
