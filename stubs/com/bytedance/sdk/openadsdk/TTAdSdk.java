// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served by the registry): the SDK entry.
// init keeps the config; getAdManager hands out the manager once init has run and throws before.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static synchronized void init(Context context, TTAdConfig config) {
        if (manager == null) {
            manager = new TTAdManager();
        }
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return manager;
    }
}
