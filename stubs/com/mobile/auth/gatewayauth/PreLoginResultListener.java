// Stand-in for the mobile auth gateway SDK (com.mobile.auth.gatewayauth, not served by the registry): told how preparing the login page ended.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
