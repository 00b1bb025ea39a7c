// Stand-in for okhttputils (com.zhy.http.okhttp, not served by the registry): called members only.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the body as destFileDir/destFileName. Callers override one form of each callback: the
 * longer forms hand on to the shorter ones, so each form is heard. All run on the main thread.
 */
public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void onBefore(Request request, int id) {
    }

    /** progress runs from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
        inProgress(progress);
    }

    public void inProgress(float progress) {
    }

    /** response is null when no answer came. */
    public void onError(Call call, Response response, Exception e, int id) {
        onError(call, e, id);
    }

    public void onError(Call call, Exception e, int id) {
        onError(call, e);
    }

    public void onError(Call call, Exception e) {
    }

    public void onResponse(File response, int id) {
        onResponse(response);
    }

    public void onResponse(File response) {
    }

    /** Writes the body to the file on the calling (background) thread, reporting inProgress. */
    public File saveFile(Response response, int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        long total = body.contentLength();
        long sum = 0;
        long reported = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sum += n;
                long now = System.currentTimeMillis();
                if (now - reported >= 100 || sum == total) {
                    reported = now;
                    float fraction = total > 0 ? sum / (float) total : 0f;
                    OkHttpUtils.runOnUiThread(() -> inProgress(fraction, total, id));
                }
            }
        } finally {
            response.close();
        }
        return file;
    }
}
