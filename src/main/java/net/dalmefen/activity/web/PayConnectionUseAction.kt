/*
 * Parses a JSON string from the web page into timeType, timeValue and ticketnumber strings, then
 * passes them in that order to the presenter's payConnectionUse.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import net.dalmefen.utils.LogUtil

internal class PayConnectionUseAction(val json: Any, private val activity: WebActivity) : Function0<Unit> {
    override fun invoke() {
        try {
            // Cast or parse failures are caught and only logged, so the page receives no error.
            // Missing keys become nulls.
            val paramMap = JSON.parseObject(json as String)
            val timeType = paramMap.getString("timeType")
            val timeValue = paramMap.getString("timeValue")
            val ticketnumber = paramMap.getString("ticketnumber")
            activity.presenter.payConnectionUse(
                timeType,
                timeValue,
                ticketnumber
            )


        } catch (e: Exception) {
            LogUtil.e(activity.TAG, e.message, e)
        }
    }

}
