// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * The callbacks of one request. Order: onStart, convertResponse (on a background thread), then
 * onSuccess / onCacheSuccess or onError, then onFinish; all but convertResponse on the main thread.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
        Throwable e = response == null ? null : response.getException();
        if (e != null) Log.w("OkGo", "request failed", e);
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the HTTP answer into the body handed to onSuccess; a throw makes the request fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
