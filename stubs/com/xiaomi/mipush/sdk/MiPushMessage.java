// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, not served by the registry): a pushed message.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private final Map<String, String> extra = new HashMap<>();
    private int notifyId;

    public Map<String, String> getExtra() {
        return extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{notifyId=" + notifyId + ", extra=" + extra + "}";
    }
}
