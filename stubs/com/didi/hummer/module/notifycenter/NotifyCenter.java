// Stand-in for Hummer's NotifyCenter (com.didi.hummer, not served by the registry): a process-wide
// event bus between native code and Hummer pages; triggerEvent hands the value to every listener
// added for that event.
package com.didi.hummer.module.notifycenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyCenter {
    private static final Map<String, List<NotifyCallback>> listeners = new HashMap<>();

    public static synchronized void addEventListener(String event, NotifyCallback callback) {
        List<NotifyCallback> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(callback);
    }

    public static void triggerEvent(String event, Object value) {
        List<NotifyCallback> list;
        synchronized (NotifyCenter.class) {
            List<NotifyCallback> found = listeners.get(event);
            if (found == null) {
                return;
            }
            list = new ArrayList<>(found);
        }
        for (NotifyCallback callback : list) {
            callback.onNotify(value);
        }
    }
}
