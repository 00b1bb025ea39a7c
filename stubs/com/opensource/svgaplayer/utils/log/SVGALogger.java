// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry): called members only.
package com.opensource.svgaplayer.utils.log;

/** Switch for the player's logging, kept as given. */
public final class SVGALogger {
    private static boolean logEnabled;

    private SVGALogger() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
