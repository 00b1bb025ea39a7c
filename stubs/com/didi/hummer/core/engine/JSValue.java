// Stand-in for Hummer's JSValue (com.didi.hummer, not served by the registry): a value held by the JS engine.
package com.didi.hummer.core.engine;

public interface JSValue {
}
