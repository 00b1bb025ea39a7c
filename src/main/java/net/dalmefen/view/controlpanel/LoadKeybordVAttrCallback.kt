/*
 * Fills the given ComKeyboardEntity from a keyboard's attribute text fetched as a string, then
 * hands that same entity to onloadSuccess. The entity's typecode, version and remark choose the
 * parse format. Type 1 keyboards that pass the version check use a layout list. A remark of ios
 * uses the iOS conversion, and every other case uses a plain GameKeyEntity list.
 */
package net.dalmefen.view.controlpanel

import com.alibaba.fastjson.JSON
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.net.URLDecoder

import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.utils.LogUtil

class LoadKeybordVAttrCallback(
        val view: PreviewKeyboardView,
        val entity: ComKeyboardEntity,
        val onloadSuccess: (dataList: ComKeyboardEntity) -> Unit,
        ) : StringCallback() {
    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {


        super.onStart(request)

    }


    /**
     * The entity is changed in place, so onloadSuccess receives the very object given to the
     * constructor. A null response or body leaves it untouched and calls nothing.
     */
    override fun onSuccess(response: Response<String>?) {

                response?.body()?.let {
                    entity.run {
                        LogUtil.i(view.TAG,"keyboard:"+it)
                        // Any failure here is logged and onloadSuccess is skipped. That
                        // includes a URL decode error or bad JSON.
                        try {
                            // typecode "1" from version 4.9.0 on uses the layout list format
                            if (typecode == "1" && view.isVersionAtLeast(version, 4, 9, 0)) {
                                // A null version takes the viewList path.
                                entity.layoutList = JSON.parseArray(URLDecoder.decode(it), LayoutEntity::class.java)
                            } else {
                                // Only this branch fills viewList and the other fills layoutList,
                                // so one load sets just one of the two. For example, typecode "2"
                                // with remark "ios" gives the raw, undecoded text to
                                // iosKeyboardAttrToAndroid. The same typecode with any other
                                // remark is URL-decoded and parsed as GameKeyEntity.
                                entity.viewList = if (remark == "ios") {
                                    iosKeyboardAttrToAndroid(it, typecode)
                                } else JSON.parseArray(URLDecoder.decode(it), GameKeyEntity::class.java)
                            }
                            onloadSuccess.invoke(entity)
                        } catch (e: Exception) {
                            LogUtil.i(view.TAG, "keyboard parse failed: " + e)
                        }
                    }
               }


    }

    override fun onError(response: Response<String>?) {
        super.onError(response)

    }


    override fun onFinish() {
        super.onFinish()

    }
}
