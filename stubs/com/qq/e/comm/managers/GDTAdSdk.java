// Stand-in for GDT (com.qq.e, not served by the registry): the SDK entry; keeps the app id.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
