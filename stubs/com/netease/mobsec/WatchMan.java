// Stand-in for NetEase mobile security (com.netease.mobsec, not served by the registry): the device risk check. Its server
// cannot be reached here: init and getToken answer with a failure code and no token.
package com.netease.mobsec;

import android.content.Context;

public class WatchMan {
    static final int UNAVAILABLE = -1;

    private static boolean seniorCollect;

    public static void init(Context context, String productId, WatchManConf conf, InitCallback callback) {
        if (callback != null) {
            callback.onResult(UNAVAILABLE, "risk service not available");
        }
    }

    public static void setSeniorCollectStatus(boolean on) {
        seniorCollect = on;
    }

    public static void getToken(GetTokenCallback callback) {
        if (callback != null) {
            callback.onResult(UNAVAILABLE, "risk service not available", "");
        }
    }
}
