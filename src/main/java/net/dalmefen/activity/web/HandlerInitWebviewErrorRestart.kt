/*
 * Action that, when invoked, restarts the app through RestartAppTool using the held WebActivity.
 */
package net.dalmefen.activity.web

import net.dalmefen.application.RestartAppTool

internal class HandlerInitWebviewErrorRestart(private val activity:WebActivity) : Function0<Unit> {
    override fun invoke() {
        RestartAppTool.restartApp(activity)
    }
}
