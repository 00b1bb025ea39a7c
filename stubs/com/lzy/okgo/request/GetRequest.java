// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/** A GET request; its parameters go into the query. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        params.urlParamsMap.forEach(target::addQueryParameter);
        return new okhttp3.Request.Builder().url(target.build()).get();
    }
}
