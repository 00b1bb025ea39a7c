// Stand-in for Hummer's native function type (com.didi.hummer, not served by the registry): what
// HummerContext.registerJSFunction registers.
package com.didi.hummer.core.engine.base;

public interface ICallback {
    Object call(Object... params);
}
