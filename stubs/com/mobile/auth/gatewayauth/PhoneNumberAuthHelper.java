// Stand-in for the mobile auth gateway SDK (com.mobile.auth.gatewayauth, not served by the registry): one-click login with the SIM's
// number. No carrier gateway can be reached here: the environment check, the token request and the
// page preparation all fail through the listeners (on the main thread), so callers fall back to
// their other login screens.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    static final String UNAVAILABLE = "{\"code\":\"-1\",\"msg\":\"one-click login is not available on this device\"}";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener tokenListener;
    private final PnsReporter reporter = new PnsReporter();
    private String authSDKInfo;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper of the app; each call makes the given listener the one that is told. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    /** No SIM carrier is known to this stand-in. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void checkEnvAvailable(int serviceType) {
        failToken();
    }

    public void getLoginToken(Context context, int timeout) {
        failToken();
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) {
            post(() -> listener.onTokenFailed("", UNAVAILABLE));
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    private void failToken() {
        TokenResultListener listener = tokenListener;
        if (listener != null) {
            post(() -> listener.onTokenFailed(UNAVAILABLE));
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
