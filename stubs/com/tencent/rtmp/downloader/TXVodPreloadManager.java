// Stand-in for the LiteAV player SDK (com.tencent.rtmp, not served by the registry): called members only.
package com.tencent.rtmp.downloader;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the preload tasks it is asked for. The stand-in player fetches no media, so a task only
 * records its url and limits until it is stopped.
 */
public final class TXVodPreloadManager {
    private static TXVodPreloadManager instance;

    private final Map<Integer, String> tasks = new HashMap<>();
    private int nextTaskId = 1;

    private TXVodPreloadManager() {
    }

    public static synchronized TXVodPreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new TXVodPreloadManager();
        }
        return instance;
    }

    /** Returns the new task's id, or -1 for an empty url. The listener is not called. */
    public synchronized int startPreload(String url, int preloadSizeMB, long preferredResolution, Object listener) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        int taskId = nextTaskId++;
        tasks.put(taskId, url);
        return taskId;
    }

    public synchronized void stopPreload(int taskId) {
        tasks.remove(taskId);
    }
}
