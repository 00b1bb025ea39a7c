// Stand-in for NetEase mobile security (com.netease.mobsec, not served by the registry): told how WatchMan.init ended.
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
