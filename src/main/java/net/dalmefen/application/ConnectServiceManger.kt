/*
 * Binds ConnectService and keeps the binder it hands back, so callers reach the service through
 * binder once onServiceConnected has run. initService starts the bind with BIND_AUTO_CREATE and
 * records in isBind whether the bind was accepted; stopService unbinds only when isBind is set.
 * binder is null until the connection arrives, and again after a disconnect or stopService.
 */
package net.dalmefen.application

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.minasocket.ConnectService

object ConnectServiceManger {
    private val TAG = "ConnectServiceManger"
    var binder: IConnectionServiceBinder? = null
    var isBind = false
    /**
     * JvmName avoids a clash with the JVM getter getBinder that the binder property already
     * generates.
     */
    @JvmName("binderFn") fun getBinder() = binder
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtil.i(TAG, "onServiceConnected")
            // A service that is not an IConnectionServiceBinder is ignored, and binder keeps its
            // previous value.
            if (service is IConnectionServiceBinder) {
                binder = service
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // binder is cleared here, so no reference is kept after a disconnect.
            binder = null
            LogUtil.i(TAG, "onServiceDisconnected")
        }
    }

    fun initService(context: Context) {
        LogUtil.i(TAG, "initService")
        val connectService = Intent(context, ConnectService::class.java)
        isBind = context.bindService(
            connectService,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        ) // bind service with connection
    }

    /**
     * 解绑service
     */
    fun stopService() {
        LogUtil.i(TAG, "stopService")
        if (isBind) {
            val app = MyApplication.get_context()
            app?.applicationContext?.also {
                it.unbindService(serviceConnection)
                binder = null
            }
            isBind = false
        }
    }
}
