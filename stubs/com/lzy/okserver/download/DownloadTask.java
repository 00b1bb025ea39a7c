// Stand-in for OkServer (com.lzy.okserver, not served by the registry): called members only.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * Downloads progress.request into progress.folder/progress.fileName with OkHttp, resuming with a
 * Range header from the bytes already on disk, and keeps progress (the task's record) up to date.
 */
public class DownloadTask {
    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private Call call;
    /** Bumped by pause, so that a run that was stopped reports nothing more. */
    private volatile int run;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public synchronized DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    /** Starts or resumes; does nothing while the task is waiting or loading. */
    public synchronized void start() {
        // Nothing here checks that save() was called first. OkServer's start() throws
        // IllegalStateException when the task is not in OkDownload or has no record in
        // DownloadManager.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        File file = progress.filePath == null ? null : new File(progress.filePath);
        if (progress.status == Progress.FINISH && file != null && file.exists()) {
            notifyListeners(l -> l.onFinish(file, progress));
            return;
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        save();
        int generation = ++run;
        OkGo.runInBackground(() -> download(generation));
    }

    public synchronized void pause() {
        run++;
        if (call != null) call.cancel();
        call = null;
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            progress.speed = 0;
            save();
        }
    }

    /** Downloads again from the first byte. */
    public void restart() {
        pause();
        synchronized (this) {
            if (progress.filePath != null) new File(progress.filePath).delete();
            progress.currentSize = 0;
            progress.totalSize = -1;
            progress.fraction = 0;
            progress.status = Progress.NONE;
        }
        start();
    }

    /** Stops the task, drops it and its record, deletes the file if asked, and reports onRemove. */
    public void remove(boolean deleteFile) {
        OkDownload.getInstance().removeTask(progress.tag);
        if (deleteFile && progress.filePath != null) new File(progress.filePath).delete();
        notifyListeners(l -> l.onRemove(progress));
    }

    private void download(int generation) {
        try {
            String name = progress.fileName;
            if (name == null || name.isEmpty()) {
                String path = progress.request.buildRequest().url().encodedPath();
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            File dir = new File(progress.folder);
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) throw new IOException("cannot create " + dir);
            File file = new File(dir, name);
            long start = progress.currentSize > 0 && file.length() == progress.currentSize ? progress.currentSize : 0;
            okhttp3.Request request = progress.request.buildRequest();
            if (start > 0) request = request.newBuilder().header("Range", "bytes=" + start + "-").build();
            Call c = progress.request.getClient().newCall(request);
            synchronized (this) {
                if (generation != run) return;
                call = c;
                progress.fileName = name;
                progress.filePath = file.getPath();
                progress.status = Progress.LOADING;
            }
            save();
            notifyListeners(l -> l.onStart(progress));
            try (okhttp3.Response raw = c.execute()) {
                ResponseBody body = raw.body();
                if (!raw.isSuccessful() || body == null) {
                    throw new IOException("network error! http response code is " + raw.code());
                }
                boolean append = start > 0 && raw.code() == 206;
                if (!append) progress.currentSize = 0;
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
                long markTime = System.currentTimeMillis();
                long markSize = progress.currentSize;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (generation != run) return;
                        out.write(buffer, 0, n);
                        progress.currentSize += n;
                        if (progress.totalSize > 0) progress.fraction = progress.currentSize / (float) progress.totalSize;
                        long now = System.currentTimeMillis();
                        if (now - markTime >= 200) {
                            progress.speed = (progress.currentSize - markSize) * 1000 / (now - markTime);
                            markTime = now;
                            markSize = progress.currentSize;
                            save();
                            notifyListeners(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            synchronized (this) {
                if (generation != run) return;
                call = null;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1f;
                progress.speed = 0;
                progress.status = Progress.FINISH;
            }
            save();
            notifyListeners(l -> l.onProgress(progress));
            notifyListeners(l -> l.onFinish(file, progress));
        } catch (Throwable e) {
            synchronized (this) {
                if (generation != run) return;
                call = null;
                progress.speed = 0;
                progress.status = Progress.ERROR;
                progress.exception = e;
            }
            save();
            notifyListeners(l -> l.onError(progress));
        }
    }

    private void notifyListeners(Consumer<DownloadListener> event) {
        List<DownloadListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        OkGo.runOnUiThread(() -> {
            for (DownloadListener listener : targets) event.accept(listener);
        });
    }
}
