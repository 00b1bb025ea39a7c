// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
// Requests go through OkHttp; callbacks come on the Android main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "okgo-worker");
        t.setDaemon(true);
        return t;
    });

    private static final OkGo INSTANCE = new OkGo();
    private static volatile OkHttpClient client = DEFAULT_CLIENT;

    /** The set-up of the app's requests (MyApplication.onCreate). */
    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** The stand-in keeps its cache in memory, so the application is all it is handed. */
    public OkGo init(Application app) {
        return this;
    }

    /** The client of requests that name none. */
    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        client = okHttpClient == null ? DEFAULT_CLIENT : okHttpClient;
        return this;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels the calls tagged with tag on client (and on the default client); they report nothing. */
    public static void cancelTag(OkHttpClient client, Object tag) {
        if (tag == null) return;
        cancel(client, tag);
        if (client != getDefaultClient()) cancel(getDefaultClient(), tag);
    }

    private static void cancel(OkHttpClient client, Object tag) {
        if (client == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** The client of requests that name none. */
    public static OkHttpClient getDefaultClient() {
        return OkGo.client;
    }

    /** Runs work off the main thread. */
    public static void runInBackground(Runnable work) {
        WORKERS.execute(work);
    }

    /** Runs work on the main thread: at once when already there, else posted in order. */
    public static void runOnUiThread(Runnable work) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            work.run();
        } else {
            new Handler(main).post(work);
        }
    }
}
