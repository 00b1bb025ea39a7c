package net.dalmefen.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the response body on as it is; the callers read its status and result themselves.
 */
public abstract class StringCallback extends StatisticCallBack<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        String text = body.string();
        response.close();
        return text;
    }
}
