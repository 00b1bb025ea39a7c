package net.dalmefen.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.dalmefen.entity.ComResult;
import net.dalmefen.entity.MyException;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the response body into T, the type argument the subclass gives
 * (`object : JsonCallback<ComResult<X>>() { ... }`). JsonCallback<String> hands the body on as it
 * is, unchecked: its callers read every status themselves in onSuccess. For a typed result, a body
 * whose "status" is not "1" is a server-side failure: it is raised as a MyException carrying the
 * body, so onError receives the server's status and message.
 */
public abstract class JsonCallback<T> extends StatisticCallBack<T> {

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        String json = body.string();
        response.close();
        Type type = resultType();
        if (type == String.class) return (T) json;
        // An untyped callback (JsonCallback<Any>) reads the body as the common ComResult.
        if (type == Object.class) type = ComResult.class;
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception notAnObject) {
            // A body that is no JSON object (plain text, an array) carries no status.
        }
        if (jsonObject != null && jsonObject.containsKey("status")
                && !"1".equals(jsonObject.getString("status"))) {
            throw new MyException(json);
        }
        return JSON.parseObject(json, type);
    }

    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != JsonCallback.class) {
            cls = cls.getSuperclass();
        }
        Type generic = cls == null ? null : cls.getGenericSuperclass();
        if (generic instanceof ParameterizedType) {
            return ((ParameterizedType) generic).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
