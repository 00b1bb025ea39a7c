// Stand-in for Hummer's HummerModuleRegister (com.didi.hummer, not served by the registry): a module
// that registers its invokers and JS wrappers with a HummerContext.
package com.didi.hummer.context;

public interface HummerModuleRegister {
    void register(HummerContext context);

    String getModuleName();
}
