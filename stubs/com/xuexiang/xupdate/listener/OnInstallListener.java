// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): called members only.
package com.xuexiang.xupdate.listener;

import android.content.Context;

import java.io.File;

/** Installs a downloaded package. */
public interface OnInstallListener {
    /** Returns whether the install was started. */
    boolean onInstallApk(Context context, File apkFile);

    void onInstallApkSuccess();
}
