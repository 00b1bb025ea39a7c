// Stand-in for Hummer's NotifyCallback (com.didi.hummer, not served by the registry): a listener of NotifyCenter events.
package com.didi.hummer.module.notifycenter;

public interface NotifyCallback {
    void onNotify(Object value);
}
