// Stand-in for Hummer's JSCallback (com.didi.hummer, not served by the registry): a JS function that native code calls back.
// The engine hands it in; it is no lambda target, so a Java lambda passed where an app method also takes a
// Kotlin function goes to that overload.
package com.didi.hummer.core.engine;

public abstract class JSCallback implements JSValue {
    public abstract Object call(Object... params);
}
