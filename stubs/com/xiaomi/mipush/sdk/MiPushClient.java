// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served by the registry): the push client. No MiPush service
// runs here: registration does nothing and no registration id is ever issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
