/*
 * Parses a JSON string from the web page and requests a free connection from the presenter with
 * its isUsePayTime and useLimit values.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import net.dalmefen.utils.LogUtil

internal class FreeConnectionUseAction(val json: Any, private val activity: WebActivity) : Function0<Unit> {
    override fun invoke() {
        try {
            // A non-String argument fails the cast and a bad payload fails parsing; both end in
            // the catch and are only logged. Missing keys give nulls.
            val paramMap = JSON.parseObject(json as String)
            val isUsePayTime = paramMap.getString("isUsePayTime")
            val useLimit = paramMap.getString("useLimit")
            activity.presenter.freeConnectionUse(
                isUsePayTime = isUsePayTime,
                useLimit = useLimit
            )


        } catch (e: Exception) {
            LogUtil.e(activity.TAG, e.message, e)
        }
    }
}
