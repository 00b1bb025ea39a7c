// Stand-in for Hummer's Toast (com.didi.hummer, not served by the registry): shows a toast message
// from any thread.
package com.didi.hummer.component.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class Toast {

    public static void show(String msg, int duration) {
        Application app = currentApplication();
        if (app == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                android.widget.Toast.makeText(app, msg,
                        duration == 0 ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show());
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
