/*
 * Deferred payment action: when invoked, it reads the "result" field of the held JSON object,
 * parses its text into a WxEntity and passes that to the WebPayUtils held in the shared reference.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import kotlin.jvm.internal.Ref
import net.dalmefen.entity.WxEntity
import net.dalmefen.fragment.paydialog.WebPayUtils

internal class AndroidNewThirdPayMentPay(
    private val jsonObject: JSONObject,
    private val mWebPayUtils: Ref.ObjectRef<WebPayUtils>
) : Function0<Unit> {
    override fun invoke() {
        val wxEntity: WxEntity = JSON.parseObject(jsonObject.get("result").toString(), WxEntity::class.java)
        // The reference is read only at invoke time, so the WebPayUtils it holds at that moment is
        // the one used.
        mWebPayUtils.element.reqWxPay(wxEntity)
    }
}
