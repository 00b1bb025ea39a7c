/*
 * Callbacks from the control panel to its host, covering the microphone, assist keys, keyboard
 * editing, switching and saving, menus and the cursor option. Every method has an empty default
 * body, so an implementer overrides only the events it cares about. Any event it leaves alone is
 * silently dropped.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.MouseOption

interface OnControlPanelListener {

    /**
     * 开关麦克风
     * @param open 是否开启
     */
    fun onMicrophoneOpen(open: Boolean){}

    /**
     * 手柄映射到虚拟游戏控制器
     */
    fun addVGameController(isAddController: Boolean){}

    /**
     * 全键盘 ctrl/alt/shift等键触发
     */
    fun onAssistKeyClick(keycode: Int){}

    /**
     * 隐藏全键盘特殊按钮 ctrl/alt/shift等
     */
    fun onAssistKeyHide(hide: Boolean){}

    /**
     * 关闭控制面板
     */
    fun exitPanel() {}

    /**
     * 辅助键区缩放
     */
    fun onAssistZoom(big: Boolean){}

    /**
     * 显示评论界面
     */
    fun onShowCommentView(id: Int){}

    /**
     * 键盘编辑状态改变
     */
    fun onEditKeyboardStateChanged(editing: Boolean) {}

    /**
     * 打开功能区
     */
    fun onOpenMenuView() {}

    /**
     * 打开设置区
     */
    fun onOpenMenuSettingView() {}

    /**
     * 全键盘大小切换
     */
    fun onToggleFullKeyboard(){}

    /**
     * Receives the MouseOption chosen for the cursor; like the other callbacks, it does nothing
     * unless overridden.
     */
    fun onCursorOptionChanged(option: MouseOption) {}

    /** 切换键盘 */
    fun onUseKeyboard(originalEntity: ComKeyboardEntity?, showType: KeyboardShowType){}

    /** 保存键盘 */
    fun savePreviewkeyboard(originalEntity: ComKeyboardEntity, curShowType: KeyboardShowType){}

    /** 打开键盘大厅 */
    fun showKeyboardLobby(){}

    /** 进入我的组合 */
    fun openMyGroup(){}

}
