/*
 * Restarts the app: starts KillSelfService with this package's name and a delay as extras, then
 * kills the current process. The one-argument form passes a delay of 1000.
 */
package net.dalmefen.application

import android.content.Context
import android.content.Intent
import android.os.Process

import net.dalmefen.service.KillSelfService

object RestartAppTool {

    /**
     * 重启整个APP
     */
    fun restartApp(context: Context, delay: Long) {
        val startService = Intent(context, KillSelfService::class.java)
        startService.putExtra("packageName", context.packageName)
        startService.putExtra("delay", delay)
        // The service is started before the process is killed, so the request goes out while the
        // process is still alive.
        context.startService(startService)
        
        //杀死当前的进程
        Process.killProcess(Process.myPid())
    }
    
    fun restartApp(context: Context) {
        restartApp(context, 1000)
    }
}
