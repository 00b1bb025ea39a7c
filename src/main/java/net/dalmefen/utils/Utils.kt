/*
 * Asks the package manager for a package's info; a null context or an unknown package gives false.
 */
package net.dalmefen.utils

import android.content.Context
import android.content.pm.PackageManager

/** Whether the sign-in and share apps are installed on this phone. */
object Utils {

    /**
     * Checks one fixed package name through installedSoftware.
     */
    @JvmStatic
    fun isWeChatAppInstalled(context: Context?): Boolean = installedSoftware(context, "com.tencent.mm")

    @JvmStatic
    fun installedSoftware(context: Context?, packageName: String): Boolean {
        val pm = context?.packageManager ?: return false
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
