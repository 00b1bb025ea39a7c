package net.dalmefen.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.util.UUID
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.LoginManager

/**
 * 获取设备机器码
 * @param context Context
 * @return String
 */
fun makeDeviceId(context: Context): String {
    // Only Build fields feed the ID, so every device with the same model and firmware build gets
    // the same value. The '#' separators keep adjacent fields from running together.
    val deviceInfo: String = Build.BOARD + "#" +
            Build.BRAND +
            "#" + Build.DEVICE +
            "#" + Build.DISPLAY +
            "#" + Build.HOST +
            "#" + Build.ID +
            "#" + Build.MANUFACTURER +
            "#" + Build.MODEL +
            "#" + Build.PRODUCT +
            "#" + Build.TAGS +
            "#" + Build.TYPE +
            "#" + Build.USER +
            "#"

    return try {
        LogUtil.i("MainActivity","deviceInfo:"+deviceInfo)
        // nameUUIDFromBytes is name-based (MD5), so the same deviceInfo string always yields the
        // same UUID.
        val uuid: UUID =
            UUID.nameUUIDFromBytes(deviceInfo.toByteArray(Charset.forName("utf-8")))
        uuid.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        // The fallback is random, so a failure here gives a different ID on every call.
        UUID.randomUUID().toString()
    }
}




/**
 * Stops the FinalizerWatchdogDaemon through reflection.
 */
@SuppressLint("PrivateApi")
fun fixAssetManager() {
    try {
        val clazz =
            Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
        // stop is declared on the superclass, so it is looked up there rather than on the daemon
        // class.
        var method: Method = clazz.superclass!!.getDeclaredMethod("stop")
        method.isAccessible = true
        var field: Field = clazz.getDeclaredField("INSTANCE")
        field.isAccessible = true
        // INSTANCE is a static field, hence get(null). Any Throwable is swallowed, so where this
        // class or member is absent nothing changes.
        method.invoke(field.get(null))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}




fun getUUID(): String {
    // An empty string means no value yet. Later calls return the same value until UUIDResult is
    // set back to empty.
    if (LoginManager.UUIDResult == "") {
        LoginManager.UUIDResult = UUID.randomUUID().toString()
    }
    return LoginManager.UUIDResult
}
/**
 * Returns a new value on every call, unlike getUUID.
 */
fun getrandomUUID(): String {
    return UUID.randomUUID().toString()
}

/**
 * 半角转全角
 * @param input String.
 * @return 全角字符串.
 */
fun ToDBC(input: String): String {
    val c: CharArray = input.toCharArray()
    for (i in c.indices) {
        // Space (32) maps to the ideographic space U+3000 (12288), which is not at the common
        // offset.
        if (c[i].toInt() == 32) {
            c[i] = 12288.toChar()
            continue
        }
        // Other characters below 127 move up by 65248, e.g. 'A' (65) becomes 65313 (U+FF21).
        // Characters from 127 up are left unchanged.
        if (c[i].toInt() < 127) {
            c[i] = (c[i] + 65248)
        }
    }
    return String(c)
}


/**
 * 重启应用程序
 * @param context Activity
 */
fun restartApp(context: Context) {
    val intent: Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    context.startActivity(intent)
}

fun getMemoryInfo(context:Context): Float {

    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
    systemService.getMemoryInfo(info)

    // totalMem is in bytes, so this gives GiB, e.g. 4294967296 gives 4.0.
    return info.totalMem.toFloat() / (1024 * 1024 * 1024)



}

/**
 * 跳转到应用的通知设置页
 * @param context
 */
fun goToSetNotification(context: Context) {
    val intent: Intent =  Intent()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Before O, the settings screen reads these unofficial extras instead of
        // EXTRA_APP_PACKAGE.
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
    } else {
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data =  Uri.fromParts("package", context.packageName, null)
    }
    // Required because context may not be an Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}


fun checkPermission(
    context: Activity,
    permissions: Array<String>,
    callback:(success:Boolean) ->Unit){
    val rxPermissions = RxPermissions(context)

        // Permissions are requested only after privacy agreement. Unlike checkAgreePrivacyInfo,
        // confirming the dialog here does not record agreement.
        if (LoginManager.agreePrivacyInfo ==1) {
            rxPermissions.request(*permissions).subscribe { aBoolean -> callback.invoke(aBoolean) }
        }else{
            showPrivacyInfoDialog(context,
                cancelDo = {
                    toast(context,"暂无权限")
                },
                sureDo = {
                    rxPermissions.request(*permissions).subscribe { aBoolean -> callback.invoke(aBoolean) }
                })
        }


}

fun Activity.checkPermissionAndSet(
    permissions: Array<String>,
    permissionName: String,
    grandCallBack:() ->Unit){
    checkPermission(this,permissions){
        if (it){
            grandCallBack.invoke()
        }else{
            showPermissionSetDialog(this,
                "此操作需要 $permissionName 权限",
                cancelDo = {
                    toast(this,"暂无权限")
                },
                sureDo = {
                    AppInitUtil.goPermissionSetting()
                })
        }
    }
}

fun Activity.checkStoragePermissionSet(
    grandCallBack:() ->Unit){
    checkPermissionAndSet(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),"存储"){
        grandCallBack.invoke()
    }
}

fun checkAgreePrivacyInfo(context: Context,sureAction:() ->Unit,cancelAction:() ->Unit){

        if (LoginManager.agreePrivacyInfo ==1) {
            sureAction.invoke()
        }else{
            showPrivacyInfoDialog(context,
                cancelDo = {
                    cancelAction.invoke()
                },
                sureDo = {
                    LoginManager.agreePrivacyInfo = 1
                    sureAction.invoke()
                })
        }


}
