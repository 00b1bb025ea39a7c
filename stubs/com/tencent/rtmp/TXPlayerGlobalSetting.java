// Stand-in for the LiteAV player SDK (com.tencent.rtmp, not served by the registry): called members only.
package com.tencent.rtmp;

/** Process-wide player cache settings, kept as given. */
public final class TXPlayerGlobalSetting {
    private static String cacheFolderPath;
    private static int maxCacheSizeMB;

    private TXPlayerGlobalSetting() {
    }

    public static void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public static String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public static void setMaxCacheSize(int sizeMB) {
        maxCacheSizeMB = sizeMB;
    }

    public static int getMaxCacheSize() {
        return maxCacheSizeMB;
    }
}
