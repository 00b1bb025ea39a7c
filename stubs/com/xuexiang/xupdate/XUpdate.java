// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.listener.impl.DefaultInstallListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

/**
 * The update framework's settings (the app's http service and installer, set once at start) and
 * the entry point of an update run: newBuild(context)...update().
 */
public final class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    private IUpdateHttpService httpService;
    private OnInstallListener installListener = new DefaultInstallListener();

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        httpService = service;
        return this;
    }

    public IUpdateHttpService getIUpdateHttpService() {
        return httpService;
    }

    public XUpdate setOnInstallListener(OnInstallListener listener) {
        installListener = listener != null ? listener : new DefaultInstallListener();
        return this;
    }

    public OnInstallListener getOnInstallListener() {
        return installListener;
    }
}
