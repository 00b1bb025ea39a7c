// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/** One request: built fluently, sent through OkHttp by execute. R is the concrete request type. */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    /** Milliseconds a cache entry stays usable; negative: always. */
    protected long cacheTime = -1;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    /** The callback of the running execute, for upload progress. */
    protected AbsCallback<T> callback;

    public Request(String url) {
        // Nothing comes from a global setup here; OkGo's constructor also copies in its common
        // headers and parameters, Accept-Language and User-Agent headers, default cache mode,
        // cache time and retry count.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) this.params.urlParamsMap.putAll(params);
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
            params.fileParamsMap.forEach(this.params::putFiles);
        }
        return (R) this;
    }

    /** The method, URL and body of the request. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = generateRequest();
        headers.headersMap.forEach(builder::header);
        if (tag != null) builder.tag(tag);
        return builder.build();
    }

    public OkHttpClient getClient() {
        return client != null ? client : OkGo.getDefaultClient();
    }

    /** Sends the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return getClient().newCall(buildRequest()).execute();
    }

    /** Sends the request in the background and reports to callback on the main thread. */
    public void execute(AbsCallback<T> callback) {
        this.callback = callback;
        OkGo.runOnUiThread(() -> callback.onStart(this));
        OkGo.runInBackground(() -> run(callback));
    }

    private void run(AbsCallback<T> cb) {
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (Throwable e) {
            deliver(cb, Response.error(false, null, null, e), false);
            return;
        }
        // The key here is only the final URL, so a POST's form parameters do not keep entries
        // apart; OkGo's default key is the URL with the request's parameters appended.
        String cacheKey = request.url().toString();
        okhttp3.Response cached = cacheMode == CacheMode.NO_CACHE ? null
                : CacheManager.getInstance().get(cacheKey, cacheTime, request);
        if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            try {
                deliver(cb, Response.success(true, cb.convertResponse(cached), null, cached), false);
                return;
            } catch (Throwable ignored) {
                // an unreadable entry: ask the network
            }
        }
        if (cached != null && cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            try {
                Response<T> fromCache = Response.success(true, cb.convertResponse(cached), null, cached);
                OkGo.runOnUiThread(() -> cb.onCacheSuccess(fromCache));
            } catch (Throwable ignored) {
                // an unreadable entry: the network answer follows anyway
            }
        }
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is retried here; OkGo sends the call again after a socket timeout, up to
                // the request's retry count, before it reports a failure.
                fail(cb, call, null, e, cached);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Any status outside 200 to 299 fails here; OkGo fails only on 404 and on 500
                    // and above, and hands other codes to convertResponse.
                    if (!raw.isSuccessful()) {
                        raw.close();
                        throw new IOException("network error! http response code is " + raw.code());
                    }
                    T body;
                    if (cacheMode == CacheMode.NO_CACHE) {
                        body = cb.convertResponse(raw);
                    } else {
                        ResponseBody rawBody = raw.body();
                        MediaType type = rawBody == null ? null : rawBody.contentType();
                        byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                        body = cb.convertResponse(raw.newBuilder().body(ResponseBody.create(bytes, type)).build());
                        CacheManager.getInstance().replace(cacheKey, bytes, type == null ? null : type.toString());
                    }
                    if (call.isCanceled()) return;
                    deliver(cb, Response.success(false, body, call, raw), false);
                } catch (Throwable e) {
                    fail(cb, call, raw, e, cached);
                }
            }
        });
    }

    /** Reports a failed call, unless cancelled; REQUEST_FAILED_READ_CACHE answers from the cache instead. */
    private void fail(AbsCallback<T> cb, Call call, okhttp3.Response raw, Throwable e, okhttp3.Response cached) {
        if (call.isCanceled()) return;
        if (cached != null && cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            try {
                deliver(cb, Response.success(true, cb.convertResponse(cached), null, cached), true);
                return;
            } catch (Throwable ignored) {
                // an unreadable entry: report the network failure
            }
        }
        deliver(cb, Response.error(false, call, raw, e), false);
    }

    private void deliver(AbsCallback<T> cb, Response<T> response, boolean asCache) {
        OkGo.runOnUiThread(() -> {
            if (response.getException() != null) {
                cb.onError(response);
            } else if (asCache) {
                cb.onCacheSuccess(response);
            } else {
                cb.onSuccess(response);
            }
            cb.onFinish();
        });
    }
}
