// Stand-in for okhttputils (com.zhy.http.okhttp, not served by the registry): called members only.
// Requests go through OkHttp; callbacks come on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpClient client;

    /** Sets the client of the requests that follow. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    static OkHttpClient client() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) client = new OkHttpClient();
            }
        }
        return client;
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

    public static class GetBuilder {
        private String url;
        private Object tag;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestCall build() {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).get();
            if (tag != null) builder.tag(tag);
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final okhttp3.Request request;
        /**
         * Every callback here gets id 0; in okhttputils the id comes from the request builder's
         * id() call, which this stub's GetBuilder lacks.
         */
        private final int id = 0;

        RequestCall(okhttp3.Request request) {
            this.request = request;
        }

        /** onBefore, then the download in the background, then onResponse or onError. */
        public void execute(FileCallBack callback) {
            runOnUiThread(() -> callback.onBefore(request, id));
            Call call = client().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    runOnUiThread(() -> callback.onError(c, null, e, id));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        java.io.File file = callback.saveFile(response, id);
                        // okhttputils also calls the callback's onAfter after onResponse or
                        // onError; this stub never does.
                        runOnUiThread(() -> callback.onResponse(file, id));
                    } catch (Exception e) {
                        runOnUiThread(() -> callback.onError(c, response, e, id));
                    }
                }
            });
        }
    }
}
