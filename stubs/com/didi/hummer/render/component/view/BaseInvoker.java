// Stand-in for Hummer's BaseInvoker (com.didi.hummer, not served by the registry): the base of the
// `X$$Invoker` classes that route JS calls of component X to its native methods.
package com.didi.hummer.render.component.view;

import com.didi.hummer.core.engine.JSValue;

public abstract class BaseInvoker<T> {

    protected abstract T createInstance(JSValue jsValue, Object[] params);

    protected abstract Object invoke(T instance, String methodName, Object[] params);

    public abstract String getName();
}
