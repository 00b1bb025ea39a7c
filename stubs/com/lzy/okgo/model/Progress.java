// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

/** The state of one transfer: a download task's record, or the progress of a file callback. */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String fileName;
    public String filePath;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes a second. */
    public long speed;
    public int status = NONE;
    public Serializable extra1;
    public Throwable exception;
    /** The request that a download task sends again when it starts. */
    public transient Request<?, ? extends Request> request;

    private transient long speedMark;
    private transient long speedMarkSize;

    /** Adds count bytes and updates fraction and speed; true when a report is due (every 100 ms). */
    public boolean add(long count) {
        currentSize += count;
        fraction = totalSize > 0 ? Math.min(1f, currentSize / (float) totalSize) : 0f;
        long now = System.currentTimeMillis();
        if (speedMark == 0) {
            speedMark = now;
            speedMarkSize = currentSize - count;
        }
        if (now - speedMark >= 100) {
            speed = (currentSize - speedMarkSize) * 1000 / (now - speedMark);
            speedMark = now;
            speedMarkSize = currentSize;
            return true;
        }
        return false;
    }

    /** A copy of the figures, for handing to another thread. */
    public Progress snapshot() {
        Progress c = new Progress();
        c.tag = tag;
        c.url = url;
        c.folder = folder;
        c.fileName = fileName;
        c.filePath = filePath;
        c.fraction = fraction;
        c.totalSize = totalSize;
        c.currentSize = currentSize;
        c.speed = speed;
        c.status = status;
        c.extra1 = extra1;
        c.exception = exception;
        return c;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", speed=" + speed + ", filePath=" + filePath + "}";
    }
}
