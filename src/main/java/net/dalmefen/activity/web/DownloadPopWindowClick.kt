/*
 * Click handler that runs the confirm callback, then dismisses the activity's download pop-up
 * window if it is set.
 */
package net.dalmefen.activity.web

import android.view.View

internal class DownloadPopWindowClick(private val sureCallBack: () -> Unit,
                                      private val activity: WebActivity) : ((View) -> Unit) {

    override fun invoke(p1: View) {
        sureCallBack()
        activity.downloadPopWindow?.dismiss()
    }
}
