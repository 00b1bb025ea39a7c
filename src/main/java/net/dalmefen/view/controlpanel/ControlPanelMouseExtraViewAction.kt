/*
 * Decodes a URL-encoded JSON array of GameKeyEntity items into the panel's mouseExtrsKeyList, then
 * asks the panel to show that list.
 */
package net.dalmefen.view.controlpanel

import com.alibaba.fastjson.JSON

import java.net.URLDecoder

import net.dalmefen.entity.GameKeyEntity

internal class ControlPanelMouseExtraViewAction(private val panel: ControlPanel): (String) -> Unit {

    override fun invoke(keyboardattr: String) {

        this.panel.mouseExtrsKeyList = JSON.parseArray(URLDecoder.decode(keyboardattr),
            GameKeyEntity::class.java)
        this.panel.showMouseExtraViewList()
    }
}
