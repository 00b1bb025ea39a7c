/*
 * Preview callbacks; comment and use must be implemented, while close does nothing by default.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.entity.ComKeyboardEntity

interface OnPreviewListener {

    /**
     * 键盘预览单击评论事件回调
     */
    fun onShowCommentView(entity: ComKeyboardEntity)

    /**
     * 键盘预览单击应用事件回调
     */
    fun onKeyboardUse(entity: ComKeyboardEntity)

    /**
     * 键盘预览长按退出回调
     */
    fun onKeyboardPreviewClose(){}

}
