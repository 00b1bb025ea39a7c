// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.model;

import okhttp3.Call;

/** What a callback receives: the converted body, or the exception that stopped the request. */
public class Response<T> {
    private T body;
    private Throwable error;
    private boolean fromCache;
    private Call rawCall;
    private okhttp3.Response raw;

    public static <T> Response<T> success(boolean fromCache, T body, Call call, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.body = body;
        r.rawCall = call;
        r.raw = raw;
        return r;
    }

    public static <T> Response<T> error(boolean fromCache, Call call, okhttp3.Response raw, Throwable exception) {
        Response<T> r = new Response<>();
        r.fromCache = fromCache;
        r.rawCall = call;
        r.raw = raw;
        r.error = exception;
        return r;
    }

    public T body() {
        return body;
    }

    public int code() {
        return raw == null ? -1 : raw.code();
    }

    public String message() {
        return raw == null ? null : raw.message();
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public Throwable getException() {
        return error;
    }

    public okhttp3.Response getRawResponse() {
        return raw;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public String toString() {
        return "Response{code=" + code() + ", fromCache=" + fromCache + ", body=" + body + ", exception=" + error
                + (rawCall == null ? "" : ", url=" + rawCall.request().url()) + "}";
    }
}
