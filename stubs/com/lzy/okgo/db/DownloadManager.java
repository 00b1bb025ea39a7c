// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
// The records of download tasks (Progress by tag), kept in memory.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, Progress> records = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    public List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    /** Stores progress under its tag, in place of any earlier record. */
    public void replace(Progress progress) {
        if (progress != null && progress.tag != null) records.put(progress.tag, progress);
    }

    public void delete(String tag) {
        if (tag != null) records.remove(tag);
    }
}
