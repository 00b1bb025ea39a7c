/*
 * Collects app-wide helpers for Android: a registry of open activities that can be finished
 * together, version and package lookups, sizing and clearing the cache directory, carrier and
 * network-type labels, device identifiers derived from build properties, checks on which task is
 * on top, and permission requests tied to a privacy-consent dialog. The telephony reads first
 * require LoginManager.agreePrivacyInfo to equal 1, API 23 or higher and a granted
 * READ_PHONE_STATE, and return "unknown" or false otherwise. State shared between calls lives in
 * the AppUtil singleton (the activity list and the cached emulator verdict) and in LoginManager
 * (the consent flag and the stored UUID). The top-level functions after the object build IDs,
 * convert text, open settings screens and chain permission requests with the dialogs shown by
 * showPrivacyInfoDialog and showPermissionSetDialog.
 */
package net.dalmefen.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.view.WindowManager
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.net.NetworkInterface
import java.util.Locale
import net.dalmefen.BuildConfig
import net.dalmefen.application.LoginManager
import android.Manifest
import com.tbruyelle.rxpermissions2.RxPermissions
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.util.UUID
import net.dalmefen.application.AppInitUtil

/**
 * A Kotlin object, so its fields are single instances shared by every caller in the process.
 */
object AppUtil {

    private const val TAG = "AppUtil"
    /**
     * Cached emulator verdict. Null means it has not been computed yet; once set it is kept for
     * the life of the process.
     */
    private var isEmulator: Boolean? = null
    private var networkUtil: NetworkUtil? = null
    /**
     * Activities registered through addActivity and finished together by exitApp; the list holds
     * strong references until entries are pruned.
     */
    private val activities = ArrayList<Activity>()

    // <editor-fold desc="finish self">

    fun addActivity(activity: Activity) {
        // Pruning happens only here, on each add, so finished activities drop out gradually;
        // adding the same activity twice stores it twice.
        activities.removeAll { it.isFinishing || it.isDestroyed }
        activities.add(activity)
    }

    /**
     * Only activities that went through addActivity are finished; any others stay open.
     */
    fun exitApp() {
        for (activity in activities) {
            activity.finish()
        }
        activities.clear()
    }
    // </editor-fold>

    // <editor-fold desc="adjust brightness">

    /**
     * Sets the alpha of the activity window and dims what is behind it.
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // The attributes are read, changed and assigned back at the end, because reassigning
        // window.attributes is what applies the new alpha.
        val wl: WindowManager.LayoutParams = context.window.attributes
        wl.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = wl
    }
    // </editor-fold>

    // <editor-fold desc="apk version">

    fun getVersionCode(context: Context): Int {
        // Returns -1 when the app's own package info cannot be read.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * Returns an empty string when the package info cannot be read.
     */
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads the version code of an APK file at path without installing it; returns -1 when the
     * archive cannot be parsed and getPackageArchiveInfo returns null.
     */
    fun apkVersion(context: Context, path: String): Int {
        val packageInfo = context.packageManager.getPackageArchiveInfo(
            path, PackageManager.GET_ACTIVITIES
        )
        return packageInfo?.versionCode ?: -1
    }
    // </editor-fold>

    fun Bitmap2StrByBase64(bit: Bitmap): String {
        // Encodes as JPEG at quality 100, so any alpha channel is lost; Base64.DEFAULT wraps the
        // output with line breaks.
        val bos = ByteArrayOutputStream()
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bytes = bos.toByteArray()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * Compares this activity's component with the top activity of the first task that
     * getRunningTasks returns.
     */
    fun isStacktop(activity: Activity): Boolean {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val cn = am.getRunningTasks(1)[0].topActivity
        return cn == activity.componentName
    }

    /**
     * True when no light sensor is reported; isEmulator treats that as an emulator sign.
     */
    private fun notHasLightSensorManager(context: Context): Boolean {
        val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        return sensor == null
    }

    /**
     * Returns every sensor of every type; isEmulator uses the size of this list.
     */
    fun loadSensorList(context: Context): List<Sensor?>? {
        val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return sensorManager.getSensorList(Sensor.TYPE_ALL)
    }

    /**
     * While consent is not 1, returns false without caching, so build and sensor data are read
     * only after consent and the check runs once after that.
     */
    fun isEmulator(context: Context): Boolean {
        if (LoginManager.agreePrivacyInfo != 1) {
            // privacy info not agreed
            return false
        }
        // The whole AND chain is negated, so a single failing term decides the result: a device
        // whose MODEL contains Emulator, or one reporting only 12 sensors, is cached as an
        // emulator even if every other check passes.
        if (isEmulator == null) {
            // A dial intent that resolves to no activity makes isDail false, which alone marks the
            // device as an emulator.
            val intent = Intent()
            intent.setData(Uri.parse("tel:123456"))
            intent.setAction(Intent.ACTION_DIAL)
            // check whether intent match activity
            val isDail = intent.resolveActivity(context.packageManager) != null
            val fingerprint = Build.FINGERPRINT
            // a real device passes every check and has at least 13 sensors
            isEmulator = !(
                    !fingerprint.startsWith("generic")
                            && !fingerprint.lowercase(Locale.getDefault()).contains("vbox")
                            && !fingerprint.lowercase(Locale.getDefault()).contains("test-keys")
                            && !Build.MODEL.contains("google_sdk")
                            && !Build.MODEL.contains("Emulator")
                            && !Build.MODEL.contains("Android SDK built for x86")
                            && !Build.MANUFACTURER.contains("Genymotion")
                            && !(
                            Build.BRAND.startsWith("generic")
                                    && Build.DEVICE.startsWith("generic")
                            )
                            && Build.PRODUCT != "google_sdk"
                            && isDail && !notHasLightSensorManager(context)
                            && (loadSensorList(context)?.size ?: 0) >= 13
                    )
        }
        return isEmulator ?: false
    }

    /**
     * Runs cat on /proc/cpuinfo in a child process, joins the lines with no separator and
     * lowercases the result; any IOException yields an empty string.
     */
    private fun readCpuInfo(): String {
        val result: String = try {
            val cmd = arrayOf("/system/bin/cat", "/proc/cpuinfo")
            val args = cmd
            val pb = ProcessBuilder(*args)
            val process = pb.start()
            val sb = StringBuffer()
            val reader = BufferedReader(InputStreamReader(process.inputStream, "utf-8"))
            var readLine: String?
            while (reader.readLine().also { rl -> readLine = rl } != null) {
                sb.append(readLine)
            }
            reader.close()
            sb.toString().lowercase(Locale.getDefault())
        } catch (ex: IOException) {
            ""
        }
        return result
    }

    /**
     * get app package name
     *
     * @param context
     * @return the package name, or null if it can't be read
     */
    fun getPackageName(context: Context): String? {
        // Returns the package name from the app's own package info, or null on
        // NameNotFoundException.
        return try {
            val ai = context.packageManager.getPackageInfo(context.packageName, 0)
            ai.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * check whether package exist or not
     *
     * @param context - application context
     * @param packageName - package name
     * @return true if the package has activities on the device
     */
    fun isPackageExist(context: Context, packageName: String?): Boolean {
        // Queries with an intent restricted to packageName; true only when the query returns at
        // least one match, and a null or empty result gives false.
        val pm: PackageManager = context.packageManager
        val intent: Intent = Intent().setPackage(packageName)
        // query the activities of the package
        val resolveInfo: List<ResolveInfo>? = pm.queryIntentActivities(
            intent, PackageManager.GET_INTENT_FILTERS
        )
        return !resolveInfo.isNullOrEmpty()
    }

    /**
     * check whether the intent correct or not
     *
     * @param context - application context
     * @param intent
     * @return true if an activity can handle the intent
     */
    fun isIntentAvailable(context: Context, intent: Intent?): Boolean {
        // A null intent returns false without querying the package manager.
        val packageManager: PackageManager = context.packageManager
        val list: List<ResolveInfo>? = intent?.let {
            packageManager.queryIntentActivities(
                it, PackageManager.GET_ACTIVITIES
            )
        }
        return !list.isNullOrEmpty()
    }

    /**
     * get formatted cache size
     */
    fun getTotalCacheSize(context: Context): String {
        // Sums only the files under context.cacheDir, then formats the total; see getFormatSize
        // for the units.
        var cacheSize = getFolderSize(context.cacheDir)
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * clear all cache data
     */
    fun clearAllCache(context: Context) {
        // deleteDir ends by deleting the directory it was given, so the cache directory itself is
        // also removed once all of its children are deleted.
        deleteDir(context.cacheDir)
    }

    /**
     * Depth-first removal: children go before their parent because File.delete fails on a
     * non-empty directory. The first failure returns false and leaves the remaining entries in
     * place; a null dir returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else if (dir != null) {
            return dir.delete()
        }
        return false
    }
    // total size of the files under a folder
    private fun getFolderSize(file: File?): Long {
        // A directory whose listFiles returns null or is empty adds 0; only file lengths are
        // counted, never directory entries.
        var size: Long = 0
        if(file!=null){
            val fileList: Array<File>? = file.listFiles()
            if(!fileList.isNullOrEmpty()) {
                for (file2 in fileList) {
                    if (file2.isDirectory) {
                        size += getFolderSize(file2)
                    } else {
                        size += file2.length()
                    }
                }
            }
        }
        return size
    }
    // format data size
    private fun getFormatSize(size: Double): String {
        // Anything under 1 GB is shown in MB: 5,242,880 bytes gives 5.0 MB and "5.00MB", while 512
        // bytes rounds to "0.00MB". 3 GB gives "3.00GB". BigDecimal is built from the decimal
        // string, so HALF_UP rounds the printed digits.
        val kiloByte = size / 1024.0
        val megaByte = kiloByte / 1024.0
        val gigaByte = megaByte / 1024.0
        if (gigaByte < 1) {
            val result1 = BigDecimal(megaByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result2 = BigDecimal(gigaByte.toString())
            return (result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB")
        }
        return (BigDecimal.valueOf(teraBytes)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB")
    }
    // <editor-fold desc="Runtime Permissions">
    @SuppressLint("PrivateApi")
    private fun checkPermission(context: Context?,
        permission: String?): Boolean {
        // A null context is false. On API 23 and later, checkSelfPermission is called via
        // reflection and any Throwable leaves false; below 23 it asks PackageManager about this
        // app's package, and a null permission gives false.
        if (context == null) return false
        var result = false
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                val clazz = Class.forName("android.content.Context")
                val method = clazz.getMethod(
                    "checkSelfPermission",
                    String::class.java
                )
                val rawResult = method.invoke(context, permission)
                val res = rawResult as Int
                result = res == PackageManager.PERMISSION_GRANTED
            } catch (ignore: Throwable) {
            }
        } else {
            result = permission != null && context.packageManager.checkPermission(
                permission, context.packageName
            ) == PackageManager.PERMISSION_GRANTED
        }
        return result
    }
    // </editor-fold>
    // <editor-fold desc="get operator">

    @SuppressLint("MissingPermission")
    fun getNetworkOperatorName(context: Context): String {
        // Shadows the parameter with the application context for the rest of the method.
        val context = context.applicationContext
        val ret: String = "unknown"
        // hasSim already applies the same consent and permission gate, so the readyPhone check
        // below repeats that condition.
        if (!hasSim(context)) {
            return ret
        }
        // Requires API 23 or higher, so on older devices this method always returns "unknown".
        val readyPhone: Boolean = (LoginManager.agreePrivacyInfo == 1 &&
                Build.VERSION.SDK_INT >= 23 &&
                context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        if (!readyPhone) {
            return ret
        }
        val tm = context.getApplicationContext().getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager

        // The SIM operator code is matched against three fixed groups of codes. Each group returns
        // one fixed display string; any other code, or a null code, returns "unknown".
        val SimOperator: String? = tm.simOperator
        return if (SimOperator != null) {
            if (SimOperator == "46001" || SimOperator == "46006" || SimOperator == "46009") {
                "\u4e2d\u56fd\u8054\u901a"
            } else if (SimOperator == "46000"
                || SimOperator == "46002"
                || SimOperator == "46004"
                || SimOperator == "46007"
            ) {
                "\u4e2d\u56fd\u79fb\u52a8"
            } else if (SimOperator == "46003"
                || SimOperator == "46005"
                || SimOperator == "46011"
            ) {
                "\u4e2d\u56fd\u7535\u4fe1"
            } else {
                "unknown"
            }
        } else {
            "unknown"
        }
    }

    @SuppressLint("MissingPermission")
    private fun hasSim(context: Context): Boolean {
        // Same gate as getNetworkOperatorName: consent equal to 1, API 23 or higher and
        // READ_PHONE_STATE granted; otherwise false.
        val readyPhone: Boolean = (LoginManager.agreePrivacyInfo == 1 &&
                Build.VERSION.SDK_INT >= 23 &&
                context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        if (!readyPhone) {
            return false
        }
        val telephonyManager = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // May be null on emulators
        val operatorName: String? = telephonyManager.simOperator
        // A null or empty operator code counts as no SIM.
        return !TextUtils.isEmpty(operatorName)
    }
    // </editor-fold>

    // <editor-fold desc="device id">

    /**
     * Get device serial no
     *
     * @return serial no
     */
    private fun getSerialNo(): String {
        var serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val c = Class.forName("android.os.Build")
                val get = c.getMethod("getSerial")
                get.invoke(c) as String
            } catch (e: Throwable) {
                ""
            }
        } else {
            Build.SERIAL
        }
        LogUtil.i(TAG, "getDeviceId, serial no: $serial")
        return serial
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getMacShell(): String? {
        var result = ""
        try {
            val paths = arrayOf(
                "/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address"
            )
            for (path in paths) {
                result = try {
                    reaMac(path) ?: continue
                } catch (e: Throwable) {
                    LogUtil.e(TAG, "open file  Failed", e)
                    continue
                }
                break
            }
        } catch (ignore: Throwable) {
        }
        return result
    }

    /**
     * The first interface named wlan0 or eth0 decides the result. Its bytes are formatted as
     * uppercase hex pairs, the trailing colon is dropped and the text is lowercased, so bytes
     * 0x3C, 0xA1 give "3c:a1". It returns null when no such interface exists or its address is
     * empty, and an empty string if enumeration throws.
     */
    private fun getMacByJavaAPI(): String? {
        var bfMac: StringBuilder? = null
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val iF = interfaces.nextElement()
                if ("wlan0" == iF.name || "eth0" == iF.name) {
                    val addr = iF.hardwareAddress
                    if (addr == null || addr.isEmpty()) {
                        return null
                    }
                    bfMac = StringBuilder()
                    for (b in addr) {
                        bfMac.append(String.format("%02X:", b))
                    }
                    if (bfMac.isNotEmpty()) {
                        bfMac.deleteCharAt(bfMac.length - 1)
                    }
                    return bfMac.toString().lowercase(Locale.getDefault())
                }
            }
            return null
        } catch (ignore: Throwable) {
        }
        return ""
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String? {
        if (context != null) {
            try {
                return Settings.Secure.getString(
                    context.contentResolver, Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                LogUtil.i(TAG, "can't read android id")
            }
        }
        return null
    }

    private fun getIMEI(context: Context?): String? {
        return "";
    }

    private fun reaMac(path: String): String? {
        return ""
    }
    // </editor-fold>

    // <editor-fold desc="general device id">

    private var deviceId: String? = null

    /**
     * Recomputes on every call; the result is stable because makeDeviceId depends only on Build
     * fields.
     */
    fun getDeviceIdForGeneral(context: Context): String? {
        return makeDeviceId(context)
    }
    // </editor-fold>

    // <editor-fold desc="network type">

    /**
     * get device network type
     *
     * @return "wifi", "2G", "3G", "4G", "5G" or "unknown"
     */
    @SuppressLint("MissingPermission")
    fun getNetWorkType(context: Context): String {
        // Starts as "unknown" and keeps that value unless consent, API level and permission all
        // hold and a later branch assigns a label.
        var netWorkType: String = "unknown"
        val readyPhone: Boolean = (LoginManager.agreePrivacyInfo == 1 &&
                Build.VERSION.SDK_INT >= 23 &&
                context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
        if (readyPhone) {
            try {
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var mNetworkType: Int
                val info = connectivityManager.activeNetworkInfo
                // No active network, or an unavailable one, leaves "unknown".
                if (info != null && info.isAvailable) {
                    if (info.type == ConnectivityManager.TYPE_WIFI) {
                        netWorkType = "wifi"
                    } else {
                        val readyPhone: Boolean = (LoginManager.agreePrivacyInfo == 1 &&
                                Build.VERSION.SDK_INT >= 23 &&
                                context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                        if (readyPhone) {
                            // On API 24 and later the data network type is read; older versions
                            // use networkType.
                            mNetworkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                telephonyManager.dataNetworkType
                            } else {
                                telephonyManager.networkType
                            }
                            LogUtil.i(TAG, "networktype:$mNetworkType")
                            // Types not listed in any branch leave "unknown"; the two bare integer
                            // cases map to "4G" and "5G" as written. Any exception is swallowed
                            // and whatever value was already set is returned.
                            when (mNetworkType) {
                                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> netWorkType =
                                    "3G"
                                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> netWorkType =
                                    "2G"
                                TelephonyManager.NETWORK_TYPE_LTE -> netWorkType = "4G"
                                19 -> netWorkType = "4G"
                                20 -> netWorkType = "5G"
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
            }
        }
        return netWorkType
    }
    // </editor-fold>

    // <editor-fold desc="foreground, background">

    // check current activity status
    fun isAppOnForeground(context: Context): Boolean {
        // Only a process whose name equals the package name counts, so a process with a suffix
        // such as ":remote" never matches; a null process list returns false.
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName: String = context.packageName

        /**
         * get processes which are running on device
         */
        val appProcesses = activityManager.runningAppProcesses ?: return false

        /**
         * traversal all the processes
         */
        for (appProcess in appProcesses) {
            // IMPORTANCE_FOREGROUND means the app runs in the foreground
            if (appProcess.processName == packageName) {
                // Only IMPORTANCE_FOREGROUND counts; any other importance, such as visible,
                // returns false.
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }
    // switch activity to frontend
    fun switchToForeground(context: Context) {
        // Scans up to 100 tasks and moves the first one whose top activity is in this package to
        // the front, using taskId on API 29 and later and id before that. Exceptions are logged
        // and swallowed.
        try {
            val app = context.applicationContext
            val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = am.getRunningTasks(100)
            for (task in tasks) {
                val topActivity = task.topActivity
                if (topActivity != null && topActivity.packageName == context.packageName) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        am.moveTaskToFront(task.taskId, 0x10000000)
                    } else {
                        am.moveTaskToFront(task.id, 0x10000000)
                    }
                    break
                }
            }
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.message, ex)
        }
    }

    /**
     * True only when the top activity of the first task belongs to another package; a null or
     * empty list or a null top activity gives false.
     */
    fun isApplicationInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val taskList = am.getRunningTasks(1)
        if (taskList != null && !taskList.isEmpty()) {
            val componentName = taskList[0].topActivity
            if (componentName != null && componentName.packageName != context.packageName) {
                return true
            }
        }
        return false
    }

    /** The year, money and time parts that name the uploaded log package, from the build. */
    fun getPlatInfo(key: String): String = when (key) {
        "year" -> BuildConfig.YEARSTR
        "money" -> BuildConfig.MONEYSTR
        "time" -> BuildConfig.TIMESTR
        else -> ""
    }

    /**
     * Compares the fully qualified class name of the top activity; an empty task list gives false,
     * and a null top activity is compared as "".
     */
    fun isActivityTop(context: Context, className: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = am.getRunningTasks(1)
        if (runningTaskInfos.isEmpty()) {
            return false
        }
        val taskInfo = runningTaskInfos[0]
        val topClassName = if (taskInfo.topActivity != null) taskInfo.topActivity!!.className else ""
        return topClassName == className
    }
    // </editor-fold>

}

/**
 * 获取设备机器码
 * @param context Context
 * @return String
 */
fun makeDeviceId(context: Context): String {
    // Joins 12 Build fields with '#' plus a trailing '#'. Identical builds give identical strings,
    // so the resulting ID is the same on every device of that build.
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
        // nameUUIDFromBytes is deterministic, so the same deviceInfo always yields the same UUID
        // string; only when an exception occurs is a random UUID returned instead, and that one
        // differs on every call.
        val uuid: UUID =
            UUID.nameUUIDFromBytes(deviceInfo.toByteArray(Charset.forName("utf-8")))
        uuid.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        UUID.randomUUID().toString()
    }
}




/**
 * Stops the FinalizerWatchdogDaemon through reflection.
 */
@SuppressLint("PrivateApi")
fun fixAssetManager() {
    // Loads the watchdog class, looks up stop on its superclass, makes it accessible, reads the
    // static INSTANCE field and invokes stop on it. Any Throwable, for example a class or member
    // that is absent on a given runtime, is printed and ignored.
    try {
        val clazz =
            Class.forName("java.lang.Daemons\$FinalizerWatchdogDaemon")
        var method: Method = clazz.superclass!!.getDeclaredMethod("stop")
        method.isAccessible = true
        var field: Field = clazz.getDeclaredField("INSTANCE")
        field.isAccessible = true
        method.invoke(field.get(null))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}




fun getUUID(): String {
    // On the first call, while UUIDResult is "", a random UUID is created and stored in
    // LoginManager; later calls return the stored value for as long as LoginManager keeps it.
    if (LoginManager.UUIDResult == "") {
        LoginManager.UUIDResult = UUID.randomUUID().toString()
    }
    return LoginManager.UUIDResult
}
/**
 * Returns a new random UUID on every call, unlike getUUID.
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
    // A space (32) becomes 12288, and every other char below 127 is shifted by 65248, control
    // chars included: 'A' (65) becomes 65313 and '1' (49) becomes 65297. Chars of 127 and above
    // are left unchanged.
    val c: CharArray = input.toCharArray()
    for (i in c.indices) {
        if (c[i].toInt() == 32) {
            c[i] = 12288.toChar()
            continue
        }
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
    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above the launch activity if it is already in
    // the task; when no launch intent exists, the ?. skips the flag.
    val intent: Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    context.startActivity(intent)
}

fun getMemoryInfo(context:Context): Float {

    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
    systemService.getMemoryInfo(info)

    // Total physical memory in GiB: a totalMem of 4,294,967,296 bytes returns 4.0. The divisor
    // 1,073,741,824 fits in an Int.
    return info.totalMem.toFloat() / (1024 * 1024 * 1024)



}

/**
 * 跳转到应用的通知设置页
 * @param context
 */
fun goToSetNotification(context: Context) {
    // On API 26 and later the package goes in EXTRA_APP_PACKAGE; on API 21 to 25 the same action
    // is sent with app_package and app_uid extras; below 21 the app details screen opens instead.
    val intent: Intent =  Intent()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
    } else {
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data =  Uri.fromParts("package", context.packageName, null)
    }
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}


/**
 * With consent, requests the permissions through RxPermissions, and the callback receives the
 * single Boolean it emits. Without consent, a privacy dialog is shown: cancel only shows a toast
 * and never invokes the callback, and confirm requests the permissions without setting
 * agreePrivacyInfo.
 */
fun checkPermission(
    context: Activity,
    permissions: Array<String>,
    callback:(success:Boolean) ->Unit){
    val rxPermissions = RxPermissions(context)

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

/**
 * On a grant, runs grandCallBack. On a refusal, shows a settings dialog naming permissionName:
 * confirm opens the permission settings through AppInitUtil and cancel shows a toast.
 * grandCallBack is not run after the user returns from settings.
 */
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
    // Asks for read and write external storage in one request, so the callback runs only when that
    // request reports success.
    checkPermissionAndSet(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),"存储"){
        grandCallBack.invoke()
    }
}

/**
 * When consent is already 1, sureAction runs immediately. Otherwise confirming the dialog sets the
 * flag before calling sureAction, so consent-gated helpers such as isEmulator see it; cancel runs
 * cancelAction and leaves the flag unchanged.
 */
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
