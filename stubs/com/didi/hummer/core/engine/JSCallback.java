// Stand-in for Hummer's JSCallback (com.didi.hummer, not served by the registry): a JS function that native code calls back.
package com.didi.hummer.core.engine;

public interface JSCallback extends JSValue {
    Object call(Object... params);
}
