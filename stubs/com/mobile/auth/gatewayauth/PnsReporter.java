// Stand-in for the mobile auth gateway SDK (com.mobile.auth.gatewayauth, not served by the registry): the SDK's logger switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
