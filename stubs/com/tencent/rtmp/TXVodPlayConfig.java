// Stand-in for the LiteAV player SDK (com.tencent.rtmp, not served by the registry): called members only.
package com.tencent.rtmp;

/** Per-player cache settings; kept for the player, which caches nothing since it fetches nothing. */
public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String cacheFolderPath) {
        this.cacheFolderPath = cacheFolderPath;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
