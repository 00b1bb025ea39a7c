// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served by the registry): reads the QQ user's profile. The QQ
// servers cannot be reached here, so the read fails through the listener's onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(-1, "QQ user info is not reachable", null)));
        }
    }
}
