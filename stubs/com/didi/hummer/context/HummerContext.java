// Stand-in for Hummer's HummerContext (com.didi.hummer, not served by the registry): the Context of
// one Hummer page. It keeps the invokers and native functions registered for the page; there is no
// JS engine here, so scripts handed to evaluateJavaScript are not run.
package com.didi.hummer.context;

import android.content.ContextWrapper;
import android.util.Log;

import com.didi.hummer.core.engine.base.ICallback;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.style.HummerLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class HummerContext extends ContextWrapper {
    private static final String TAG = "HummerContext";

    private final HummerLayout container;
    private final String namespace;
    private final Map<String, BaseInvoker<?>> invokers = new LinkedHashMap<>();
    private final Map<String, ICallback> jsFunctions = new LinkedHashMap<>();

    public HummerContext(HummerLayout container, String namespace) {
        super(container.getContext());
        this.container = container;
        this.namespace = namespace;
    }

    public void registerInvoker(BaseInvoker<?> invoker) {
        invokers.put(invoker.getName(), invoker);
    }

    public void registerJSFunction(String funcName, ICallback callback) {
        jsFunctions.put(funcName, callback);
    }

    public Object evaluateJavaScript(String script, String scriptName) {
        Log.w(TAG, "no JS engine in this build, script not run: " + scriptName + " (" + namespace + ")");
        return null;
    }
}
