/*
 * Panel event callbacks that each have an empty default body, so implementers override only the
 * ones they need; keyboardUse's gameMode defaults to null.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.entity.ComKeyboardEntity

interface OnCusKeyboardPanelListener {
    fun keyboardUse(isUsing: Boolean, gameMode: Int? = null) {}
    fun onKeyboardMenuShow(it: Boolean) {}
    fun onNeedHideCursor(it: Boolean) {}
    fun onTransKeyboard(it: ComKeyboardEntity) {}
    fun onOpenMenuSettingView() {}
    fun onOpenMyCollections(isController: Boolean = false) {}
    fun onExitPanel(isController: Boolean) {}
    fun onShowCommentView(id: Int) {}
    fun onKeyboardSave() {}
}
