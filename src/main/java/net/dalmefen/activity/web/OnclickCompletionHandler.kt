/*
 * Completion handler for a web page call that only logs the returned value. Completion without a
 * value and progress updates are ignored.
 */
package net.dalmefen.activity.web

import net.dalmefen.utils.LogUtil
import wendu.dsbridge.CompletionHandler

class OnclickCompletionHandler(private val activity:WebActivity) : CompletionHandler<String> {
    override fun complete(retValue: String?) {
        LogUtil.i(activity.TAG, "realNameAuth $retValue")
    }

    override fun complete() {
    }

    override fun setProgressData(value: String?) {
    }
}
