// Stand-in for NetEase mobile security (com.netease.mobsec, not served by the registry): what WatchMan may collect.
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;

    public boolean isCollectApk() {
        return collectApk;
    }

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public boolean isCollectSensor() {
        return collectSensor;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }
}
