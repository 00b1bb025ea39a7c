/*
 * Restarts an app: each start command waits a delay taken from the "delay" extra (default 50 ms),
 * opens the launch activity of the package in the "packageName" extra, and then stops this
 * service.
 */
package net.dalmefen.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder

/**
 * 服务的作用：重启应用
 */
class KillSelfService : Service() {


    override fun onBind(intent: Intent?) : IBinder? {
        return null
    }

    /**
     * Created on first use in onStartCommand, so it posts to the main thread's looper.
     */
    private val handler by lazy { Handler() }

    var stopDelayed = 50L

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) : Int {
        stopDelayed = intent?.getLongExtra("delay", 50L) ?: 50L
        val packageName = intent?.getStringExtra("packageName") ?: "net.dalmefen"
        // After the delay, opens the launch activity of the given package, then stops this
        // service.
        handler.postDelayed({
            startActivity(packageManager.getLaunchIntentForPackage(packageName))
            stopSelf()
        }, stopDelayed)
        return super.onStartCommand(intent, flags, startId)
    }
}
