// Stand-in for OkServer (com.lzy.okserver, not served by the registry): called members only.
package com.lzy.okserver;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The download tasks by tag. */
public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** A new task for tag that downloads request; a task already under tag is returned instead. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return INSTANCE.taskMap.computeIfAbsent(tag, t -> {
            Progress progress = new Progress();
            progress.tag = t;
            progress.url = request.getUrl();
            progress.request = request;
            return new DownloadTask(progress);
        });
    }

    /** The task of a saved record, made again if no task has its tag. */
    public static DownloadTask restore(Progress progress) {
        return INSTANCE.taskMap.computeIfAbsent(progress.tag, t -> new DownloadTask(progress));
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    /** Stops the task of tag and drops it with its record; its file stays. */
    public void removeTask(String tag) {
        DownloadTask task = tag == null ? null : taskMap.remove(tag);
        if (task != null) task.pause();
        DownloadManager.getInstance().delete(tag);
    }

    public void pauseAll() {
        for (DownloadTask task : taskMap.values()) task.pause();
    }
}
