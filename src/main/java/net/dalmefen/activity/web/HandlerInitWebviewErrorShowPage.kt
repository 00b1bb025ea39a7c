/*
 * Action that asks the activity's webview, if one exists, to show its error page.
 */
package net.dalmefen.activity.web

internal class HandlerInitWebviewErrorShowPage(private val activity:WebActivity) : Function0<Unit> {
    override fun invoke() {
        activity.webview?.showErrorPage()
    }
}
