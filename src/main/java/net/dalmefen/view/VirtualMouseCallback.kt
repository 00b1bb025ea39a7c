/*
 * Rebuilds the shared CusKeyboardPanel.vMouseList from the virtual mouse response, parsing each
 * controller's key layout into its viewList. It then records defaultMouse as defaultVirtualMouseId
 * and runs the callback. Nothing changes and the callback is not run when the body or result is
 * null.
 */
package net.dalmefen.view

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response

import java.net.URLDecoder

import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.MouseEntity

/**
 * 虚拟鼠标处理
 */
class VirtualMouseCallback(private val callback: () -> Unit) :
    JsonCallback<ComResult<MouseEntity>>() {
    override fun onSuccess(
        response: Response<ComResult<MouseEntity>?>?
    ) {
        super.onSuccess(response)
        response?.body()?.result?.let {
            // The list is cleared before adding, so a repeated response replaces the entries
            // rather than appending to them. When vMouseList is null nothing is stored, but the
            // default id is still set.
            CusKeyboardPanel.vMouseList?.clear()
            it.controllers?.let {
                for (entity in it) {
                    CusKeyboardPanel.vMouseList?.let { list ->
                        entity.id = -1
                        entity.status = 4
                        entity.viewList = if (entity.remark == "ios") {
                            entity.keyboardattr?.let {
                                iosKeyboardAttrToAndroid(
                                    it, entity.typecode
                                )
                            } ?: mutableListOf()
                        } else {
                            entity.keyboardattr?.let {
                                JSON.parseArray(
                                    URLDecoder.decode(it),
                                    GameKeyEntity::class.java
                                )
                            } ?: mutableListOf()
                        }
                        list.add(entity)
                    }
                }
            }
            CusKeyboardPanel.defaultVirtualMouseId = it.defaultMouse
            callback()
        }
    }
}
