package net.dalmefen.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lzy.okgo.OkGo
import com.xuexiang.xupdate.XUpdate
import net.dalmefen.activity.mynetdisk.FileUploadDatabase
import net.dalmefen.activity.web.CommunityWebViewHolder
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.http.Httpclient
import net.dalmefen.http.OKHttpUpdateHttpService

/**
 * The app's Application. On create it keeps the process-wide context, starts the SDKs
 * (AppInitUtil), hands OkGo the shared OkHttp client, binds the connect service and from then on
 * keeps the activity in the foreground.
 */
class MyApplication : Application() {

    /**
     * The activity that resumed last and has not been destroyed since.
     */
    lateinit var acticityForground: Activity

    override fun onCreate() {
        super.onCreate()
        instance = this
        _context = this
        context = this
        AppInitUtil.context = this
        OkGo.getInstance().init(this).setOkHttpClient(Httpclient.client)
        // Version checks and update downloads (about page, main screen) go through the app's OkHttp.
        XUpdate.get().setIUpdateHttpService(OKHttpUpdateHttpService())
        registerActivityLifecycleCallbacks(ForegroundTracker())
        // The net-disk upload queue's database (FileDaoProxy reads it from here on).
        FileUploadDatabase.init(this)
        // The accounts kept on the phone (account assistant; ConnectService uploads them at login).
        UserNumberDatabase.init(this)
        // External keyboards, mice and gamepads: the key mapping and the gamepads' slots. The
        // Flydigi pad is started by the stream screen, once it has its Bluetooth permissions.
        ExternalDeviceManager.init(this, false)
        ConnectServiceManger.initService(this)
        // The community page's one shared web view is built on the Application (CommunityActivity).
        CommunityWebViewHolder.init(this)
        AppInitUtil.initSdk()
    }

    private inner class ForegroundTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            acticityForground = activity
        }

        override fun onActivityResumed(activity: Activity) {
            acticityForground = activity
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        lateinit var instance: MyApplication

        @JvmField
        var _context: Context? = null

        lateinit var context: Context

        fun get_context(): Context = context
    }
}
