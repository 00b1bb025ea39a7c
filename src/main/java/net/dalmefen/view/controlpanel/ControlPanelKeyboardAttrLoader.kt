/*
 * Turns a URL-encoded keyboard attribute string into the layout list of the ComKeyboardEntity
 * given at construction, then hands that entity to the success callback. Multi-layout JSON is
 * parsed into LayoutEntity items whose index and mouse options are filled in where missing. Any
 * other string becomes the attributes of one default layout. The entity is changed in place, so
 * the callback receives the same object that was passed to the constructor.
 */
package net.dalmefen.view.controlpanel

import com.alibaba.fastjson.JSON

import java.net.URLDecoder

import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MouseOption

internal class ControlPanelKeyboardAttrLoader(
    private val onloadSuccess: (ComKeyboardEntity) -> Unit,
    private val entity: ComKeyboardEntity
): (String) -> Unit {

    override fun invoke(keyboardattr: String) {
        // URLDecoder.decode without a charset uses the platform default encoding.
        val json = URLDecoder.decode(keyboardattr)

        // A multi-layout config contains "gamemode"; anything else is a single layout's data
        if (keyboardattr.contains("gamemode")) {
            this.entity.layoutList = JSON.parseArray(json, LayoutEntity::class.java)
            // An entry whose index is 0 takes its list position, so three parsed layouts that all
            // have index 0 end up with 0, 1 and 2.
            this.entity.layoutList?.forEachIndexed { i, t ->
                if (t.index == 0) t.index = i
                // A missing mouseOption is built from the layout's own mouseMode (true gives 1,
                // false or null gives 0), its gamemode (null gives 0) and the app's Android mouse
                // speed.
                if (t.mouseOption == null) t.mouseOption = MouseOption(0, slidmouseMode = if (t.mouseMode == true) 1 else 0, gamemode = t.gamemode ?: 0, mouseSpeed = LoginManager.androidmousespeed)
                else if (t.remark == "ios") {
                    // Speed 2 becomes 300, and a null speed counts as 1, which gives 150.
                    t.mouseOption?.mouseSpeed = 150 * (t.mouseOption?.mouseSpeed ?: 1)
                }
            }
        }
        else {
            // The whole decoded string becomes the only layout's key attributes.
            this.entity.layoutList =
                mutableListOf(LayoutEntity(index = 0, gamemode = 0, mouseMode = false, keyboardattr = json, mouseOption = MouseOption(0, slidmouseMode = 1, gamemode = 0, mouseSpeed = LoginManager.androidmousespeed)))
        }

        // Runs after either branch, once the layout list has been replaced.
        onloadSuccess(this.entity)
    }
}
