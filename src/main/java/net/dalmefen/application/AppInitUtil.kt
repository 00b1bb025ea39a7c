/*
 * Starts the app's third-party SDKs and opens a vendor-specific permission screen. Both entry
 * points depend on the context field, which must be set before initSdk or goPermissionSetting is
 * called; while it is null, both do nothing. initSdk runs the ad, analytics, device-check, X5 and
 * Douyin setups in a fixed order, then picks a push service from Build.BRAND. goPermissionSetting
 * picks a vendor permission activity from the upper-cased brand. Each vendor helper except the
 * vivo one falls back to the system app-details screen through goIntentSetting when starting its
 * activity throws. The object is its own Unity Ads initialization listener.
 */
package net.dalmefen.application

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import com.qq.e.comm.managers.GDTAdSdk
import com.umeng.commonsdk.UMConfigure
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import net.dalmefen.ad.TTAdManagerHolder
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.X5InitUtil

/**
 * Implementing IUnityAdsInitializationListener lets initUnityAD pass this object itself, so the
 * outcome arrives in onInitializationComplete or onInitializationFailed below.
 */
object AppInitUtil : IUnityAdsInitializationListener {
    /**
     * Shared by every init and permission helper here; initAdmob, initUnityAD, the push helpers
     * and shouldInit read it directly instead of taking a parameter.
     */
    var context: Context? = null
    /**
     * Log tag for the push helpers; initWatchMan writes the same text as a literal.
     */
    var TAG: String = "MyApplication"

    /**
     * The setups run one after another on the caller's thread; results that the SDKs report later
     * come through the callbacks passed to them.
     */
    fun initSdk() {
        context?.also {
            // 初始化穿山甲广告sdk
            TTAdManagerHolder.init(it)

            //注册广点通appId
            GDTAdSdk.init(it, "YOUR_GDT_APP_ID")

            // initUnityAD and initAdmob read the context field themselves, so they take no
            // argument, while the next three calls are handed the non-null context.
            initUnityAD()

            initAdmob()

            initUmeng(it)

            initWatchMan(it)

            initX5(it)

            initDouYin()

            // 推送初始化
            when (Build.BRAND) {
                "Xiaomi" -> {
                    // Build.BRAND is matched exactly and case-sensitively here, unlike in
                    // goPermissionSetting, so a value such as "xiaomi" takes no branch; the HUAWEI
                    // and HONOR branches do nothing, and any brand not listed registers no push
                    // service.
                    initMIPUSH()
                }
                "HUAWEI" -> {
                    // 暂不处理
                }
                "HONOR" -> {
                    // 暂不处理
                }
                "vivo" -> {
                    initVivoPush()
                }
                "OPPO" -> {
                    initOppoPush()
                }
            }
        }
    }

    /**
     * 抖音sdk 初始化
     */
    private fun initDouYin() {
        // The client key is the only configuration passed to the factory.
        DouYinOpenApiFactory.init(DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"))
    }

    private fun initAdmob() {
        // Initialize the Google Mobile Ads SDK.
        context?.also {
            // The completion callback is empty, so the initialization status is neither logged nor
            // acted on.
            MobileAds.initialize(it, object : OnInitializationCompleteListener {
                override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                }
            })
        }
    }

    private fun initOppoPush() {
        // Support is checked first; on a device without it, only a log line is written and nothing
        // is registered.
        val mIsSupportPush = HeytapPushManager.isSupportPush(context);
        if (mIsSupportPush) {
            HeytapPushManager.init(context, true);
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", object : ICallBackResultService {
                override fun onRegister(code: Int, registerID: String?) {
                    // Code 0 means registration succeeded, and the returned registerID is then
                    // handed back through setRegisterID; on failure, the second value is logged as
                    // the message.
                    if (code == 0) {
                        LogUtil.i(TAG, "注册成功 registerId:$registerID")
                        HeytapPushManager.setRegisterID(registerID)
                    } else {
                        LogUtil.i(TAG, "注册失败 code=$code,msg=$registerID")
                    }
                }

                override fun onUnRegister(code: Int) {
                    if (code == 0) {
                        LogUtil.i(TAG, "注销成功 code:$code")
                    } else {
                        LogUtil.i(TAG, "注销失败 code=$code")
                    }
                }

                override fun onSetPushTime(code: Int, result: String?) {
                    LogUtil.i(TAG, "SetPushTime code=$code,result:$result")
                }

                override fun onGetPushStatus(code: Int, status: Int) {
                    // Only code 0 together with status 0 counts as normal; any other pair is
                    // logged as an error.
                    if (code == 0 && status == 0) {
                        LogUtil.i(TAG, "Push状态正常 code=$code,status=$status")
                    } else {
                        LogUtil.i(TAG, "Push状态错误 code=$code,status=$status")
                    }
                }

                override fun onGetNotificationStatus(code: Int, status: Int) {
                    // Same rule as the push status above: both values must be 0.
                    if (code == 0 && status == 0) {
                        LogUtil.i(TAG, "通知状态正常 code=$code,status=$status")
                    } else {
                        LogUtil.i(TAG, "通知状态错误 code=$code,status=$status")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    LogUtil.i(TAG, "onError code : $code   message : $msg")

                }
            })
        } else {
            LogUtil.i(TAG, "不支持oppo推送")
        }
    }

    private fun initVivoPush() {
        // Support is checked before anything else, and initialize runs before turnOnPush, which
        // reports its outcome through the callback.
        if (PushClient.getInstance(context).isSupport) {
            LogUtil.i(TAG, "vivopush 系统支持")
            // 初始化push
            PushClient.getInstance(context).initialize()

            // 开启push开关
            PushClient.getInstance(context).turnOnPush { state ->
                LogUtil.i(TAG, "vivopush state:$state")
                // State 0 means the push switch was turned on; any other value is only logged.
                if (state == 0) {
                    LogUtil.i(TAG, "vivopush 初始化成功")
                } else {
                    LogUtil.i(TAG, "vivopush 初始化失败")
                }
            }
        } else {
            LogUtil.i(TAG, "vivopush 系统不支持")
        }
    }

    private fun initMIPUSH() {
        LogUtil.i(TAG, "使用小米推送")
        // 注册小米push服务
        if (shouldInit()) {
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        }
    }

    // 仅在主进程中注册推送
    private fun shouldInit(): Boolean {
        // Looks for the running-process entry whose pid equals this process's pid and whose name
        // equals the package name, which is the main process's name. Example: with package
        // net.dalmefen, a process named net.dalmefen:push with the same pid fails the name test,
        // and the result is false.
        val am: ActivityManager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = context?.packageName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    private fun initUnityAD() {
        // The boolean argument is the Unity Ads test-mode flag, here off; this object is passed as
        // the listener.
        UnityAds.initialize(
            context,
            "YOUR_UNITY_GAME_ID",
            false,
            this
        )
    }


    private fun initWatchMan(context: Context?) {
        // APK information is collected and sensor data is not; the callback only logs the code and
        // message, so a failed init is not retried.
        val conf = WatchManConf()
        conf.isCollectApk = true // 采集apk信息
        conf.isCollectSensor = false // 不采集传感器信息
        WatchMan.init(context, "YOUR_WATCHMAN_PRODUCT_ID", conf) { code, msg ->
            LogUtil.i("MyApplication", "initWatchMan code:$code msg:$msg")
        }
    }

    /**
     * 初始化友盟统计
     */
    private fun initUmeng(context: Context?) {
        // The third argument is the channel name; the last one, the push secret, is null.
        UMConfigure.init(
            context,
            "YOUR_UMENG_APP_KEY",
            "xiaomi",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
    }

    private fun initX5(context: Context?) {
        // When the context is null, the elvis return leaves initX5 without creating X5InitUtil.
        val x5InitUtil = X5InitUtil(context ?: return)
        x5InitUtil.startInit()
    }

    /**
     * Called by Unity Ads after initUnityAD succeeds; it only logs, under its own tag.
     */
    override fun onInitializationComplete() {
        LogUtil.d("UnityAdsExample", "Unity Ads onInitializationComplete  ")
    }

    /**
     * Called when initUnityAD fails; the error and message are only logged.
     */
    override fun onInitializationFailed(
        error: UnityAds.UnityAdsInitializationError?,
        message: String?
    ) {
        LogUtil.d("UnityAdsExample", "Unity Ads onInitializationFailed $error:$message ")
    }


    fun goPermissionSetting() {
        context?.also {
            // The brand is upper-cased before matching, so "vivo" and "Xiaomi" reach the VIVO and
            // XIAOMI branches; HUAWEI and HONOR share one helper, and every other brand goes to
            // the system app-details page.
            when (Build.BRAND.uppercase()) {
                "XIAOMI" -> {
                    gotoMiuiPermission(it)//小米
                }
                "MEIZU" -> {
                    gotoMeizuPermission(it)
                }
                "HUAWEI" -> {
                    goHuaWeiMainager(it)
                }
                "HONOR" -> {
                    goHuaWeiMainager(it)
                }
                "OPPO" -> {
                    gotoOPPOPermission(it)
                }
                "VIVO" -> {
                    goVivoMainager(it)
                }
                else -> {
                    goIntentSetting(it)
                }
            }
        }
    }

    private fun goVivoMainager(context: Context) {
        // && binds tighter than ||, so this reads as (model contains Y85 and not Y85A) or model
        // contains vivo Y53L. Example: "vivo Y85" takes this branch and opens the tab activity
        // with tabId 1, while "vivo Y85A" fails both tests and goes on to the detail activity
        // below.
        if (Build.MODEL.contains("Y85") && !Build.MODEL.contains("Y85A") || Build.MODEL.contains("vivo Y53L")) {
            val localIntent1 = Intent()
            localIntent1.setClassName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.PurviewTabActivity"
            )
            localIntent1.putExtra("packagename", context.packageName)
            localIntent1.putExtra("tabId", "1")
            // FLAG_ACTIVITY_NEW_TASK is set in every helper because the context may not be an
            // Activity, and Android requires the flag when starting an activity from such a
            // context.
            localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(localIntent1)
            // Returns so that the detail screen below is not opened as well.
            return
        }
        val localIntent = Intent()
        localIntent.setClassName(
            "com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
        )
        // This path sets both an explicit class and an action; both paths pass the package under
        // the packagename extra.
        localIntent.action = "secure.intent.action.softPermissionDetail"
        localIntent.putExtra("packagename", context.packageName)
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(localIntent)
    }

    private fun gotoMiuiPermission(context: Context) {
        // Tries two security-center editor activities in turn, then the app-details page; each
        // fallback runs only when the previous startActivity throws.
        try {
            val localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
            localIntent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            localIntent.putExtra("extra_pkgname", context.packageName)
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(localIntent)
        } catch (e: Exception) {
            try {
                val localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                localIntent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                localIntent.putExtra("extra_pkgname", context.packageName)
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(localIntent)
            } catch (e1: Exception) { // 否则跳转到应用详情
                goIntentSetting(context)
            }
        }
    }

    /**
     * 跳转到魅族的权限管理系统
     */
    private fun gotoMeizuPermission(context: Context) {
        try {
            // Starts by action and default category rather than an explicit component, so the
            // system resolves the target; if nothing resolves, the thrown exception leads to the
            // app-details page.
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The package extra is the fixed string "net.dalmefen", not context.packageName.
            intent.putExtra("packageName", "net.dalmefen")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            goIntentSetting(context)
        }
    }

    private fun gotoOPPOPermission(context: Context) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The package extra is the fixed string "net.dalmefen", as in the Meizu helper, not
            // the running package name.
            intent.putExtra("packageName", "net.dalmefen")
            intent.component = ComponentName(
                "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"
            )
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            goIntentSetting(context)
        }
    }

    private fun goHuaWeiMainager(context: Context) {
        try {
            // The action string is the package name; the explicit component set below decides
            // which activity opens.
            val localIntent = Intent(context.packageName)
            localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            localIntent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            context.startActivity(localIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            goIntentSetting(context)
        }
    }

    private fun goIntentSetting(context: Context) {
        // This is the fallback for every vendor helper except the vivo one, and the default for
        // unlisted brands: the system details page of this app, opened with a package URI. If even
        // this fails, the exception is only printed.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Builds a URI such as "package:net.dalmefen" from the running package name.
        val uri: Uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
