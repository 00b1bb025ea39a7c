// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.entity;

/** The server's answer to a version check. updateStatus 0 means no new version. */
public class CheckVersionResult {
    /**
     * Unlike XUpdate's CheckVersionResult, this stub keeps no Code, Msg or ApkMd5 field, so those
     * parts of the answer are not held.
     */
    private int updateStatus;
    private int versionCode;
    private String versionName;
    private String modifyContent;
    private String downloadUrl;
    private long apkSize;
    private String uploadTime;

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }
}
