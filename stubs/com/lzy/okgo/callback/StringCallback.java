// Stand-in for OkGo (com.lzy.okgo, not served by the registry): called members only.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/** Hands the body over as text. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
