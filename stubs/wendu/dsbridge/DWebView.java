// Stand-in for DSBridge (wendu.dsbridge, not served by the registry): an X5 WebView (the callers
// use it as a com.tencent.smtt.sdk.WebView, which is served) with a two-way bridge. Objects added
// with addJavascriptObject are kept by namespace (removeJavascriptObject takes one off); the page calls their @JavascriptInterface
// methods through the "_dsbridge" interface as call("ns.method", argsJson) with
// argsJson = {"data": arg, "_dscbstub": callbackName}. A method taking (Object, CompletionHandler)
// answers later by calling back window[callbackName]; one taking (Object) returns at once.
// callHandler calls window._handleMessageFromNative in the page.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Makes the object's @JavascriptInterface methods callable from the page; null means "". */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    /** Takes the namespace's object off the bridge; null means "". */
    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /** Calls the page's handler with the given arguments. */
    public void callHandler(String method, Object[] args) {
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", ++callId);
            message.put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method + " " + Arrays.toString(args), e);
            return;
        }
        evaluate("window._handleMessageFromNative(" + message + ")");
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private static Method findMethod(Class<?> type, String name, Class<?>... params) {
        try {
            Method method = type.getMethod(name, params);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            // code and a plain value always fit
        }
        return ret.toString();
    }

    /** The entry the page calls. */
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.w(TAG, "no JavaScript object for namespace \"" + namespace + "\"");
                return result(-1, null);
            }
            Object arg = JSONObject.NULL;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr);
                arg = args.opt("data") == null ? JSONObject.NULL : args.opt("data");
                callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
            } catch (JSONException e) {
                Log.w(TAG, "bad arguments for " + methodName + ": " + argStr);
            }
            try {
                Method async = findMethod(target.getClass(), name, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, arg, new JsCallback(callback));
                    return result(0, null);
                }
                Method sync = findMethod(target.getClass(), name, Object.class);
                if (sync != null) {
                    return result(0, sync.invoke(target, arg));
                }
                Log.w(TAG, "no @JavascriptInterface method " + methodName);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "call " + methodName + " failed", e.getCause() != null ? e.getCause() : e);
            }
            return result(-1, null);
        }
    }

    /** Answers one asynchronous call by calling window[callback] in the page. */
    private class JsCallback implements CompletionHandler<Object> {
        private final String callback;

        JsCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean done) {
            if (callback == null) {
                return;
            }
            String script = "try{" + callback + "(" + result(0, value) + ");"
                    + (done ? "delete window." + callback + ";" : "") + "}catch(e){}";
            evaluate(script);
        }
    }
}
