// Stand-in for OPPO push (com.heytap.msp.push, not served by the registry): the push client. The device has no
// OPPO push service here: push is not supported, registration fails, and the registration id is
// only what the app itself stores.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    static final int CODE_UNSUPPORTED = -2;

    private static String registerID;

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onRegister(CODE_UNSUPPORTED, "push service not supported");
        }
    }

    public static void setRegisterID(String id) {
        registerID = id;
    }

    public static String getRegisterID() {
        return registerID;
    }

    public static void requestNotificationPermission() {
    }

    public static void getNotificationStatus() {
    }
}
