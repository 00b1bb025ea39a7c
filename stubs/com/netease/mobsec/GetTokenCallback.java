// Stand-in for NetEase mobile security (com.netease.mobsec, not served by the registry): receives a device risk token (code 200 on success).
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
