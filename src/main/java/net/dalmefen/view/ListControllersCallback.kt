/*
 * Handles the controller list response. For each official entry whose default flag is "1" and
 * whose id is set, it asks the view to open that keyboard. It then fills the returned entity's
 * viewList with parsed key views and stores it as CusControllerPanel.default_controller. There is
 * no onError override, so on error only the base JsonCallback handling runs and the callback is
 * not invoked.
 */
package net.dalmefen.view

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response

import java.net.URLDecoder

import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.JsonCallback
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.OfficialAndCollectionGameEntity

/**
 * 当前游戏键对应信息
 */
class ListControllersCallback(
    private val callback: () -> Unit,
    private val view: CusCtrlMenuView
) : JsonCallback<ComResult<OfficialAndCollectionGameEntity>>() {
    override fun onSuccess(
        response: Response<ComResult<OfficialAndCollectionGameEntity>?>?
    ) {
        super.onSuccess(response)
        response?.body()?.result?.let { result ->
            result.official?.let { official ->
                for (entity in official) {
                    // The flag is compared as a string, so only an exact "1" counts. Several
                    // defaults each call openKeyboard and each assign default_controller in turn,
                    // so the last assignment wins.
                    if (entity.officialAndCollectiongameKeyDefault == "1") {
                        entity.id?.let {
                            // Inside this lambda, it is the keyboard entity handed back by
                            // openKeyboard, shadowing the id from the enclosing let.
                            view.openKeyboard(it.toString()) {
                                // A layout marked "ios" is converted. Any other layout is
                                // URL-decoded and parsed as a JSON array of GameKeyEntity.
                                // Either becomes an empty list when its attr is null.
                                val listOfGameKey = if (it.remark == "ios") {
                                    it.keyboardattr?.let { attr ->
                                        iosKeyboardAttrToAndroid(
                                            attr, it.typecode
                                        )
                                    } ?: mutableListOf()
                                } else {
                                    it.keyboardattr?.let { attr ->
                                        JSON.parseArray(
                                            URLDecoder.decode(attr),
                                            GameKeyEntity::class.java
                                        )
                                    } ?: mutableListOf()
                                }
                                it.viewList = listOfGameKey
                                CusControllerPanel.default_controller = it
                            }
                        }
                    }
                }
            }
            // This is invoked when the result is non-null even if official is null. It is skipped
            // when the body or result is null.
            callback()
        }
    }
}
