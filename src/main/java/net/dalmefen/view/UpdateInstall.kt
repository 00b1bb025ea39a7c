/*
 * Logs a debug message after the update library's default install-success handling has run.
 */
package net.dalmefen.view

import android.util.Log

import com.xuexiang.xupdate.listener.impl.DefaultInstallListener

class UpdateInstall : DefaultInstallListener() {
    override fun onInstallApkSuccess() {
        super.onInstallApkSuccess()
        Log.d("install", "success")
    }
}
