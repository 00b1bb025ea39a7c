// Stand-in for the mobile auth gateway SDK (com.mobile.auth.gatewayauth, not served by the registry): told the result of an environment check or token request, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
