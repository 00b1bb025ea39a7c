package net.dalmefen.view

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Only showMyAssetLabby and openAppLabby have empty default bodies. Every other callback must be
 * implemented by each listener.
 */
interface OnCusCtrlMenuListener {
    /**
     * 关闭自定义控制器
     */
    fun closeController()

    /**
     * 打开手游控制器
     */
    fun togglerGameController()

    /**
     * 获取时间
     */
    fun onGetTime()

    /**
     * 关闭键盘
     */
    fun closeKeyboard()

    /**
     * 自动关闭键盘
     */
    fun autoCloseKeyboard()

    /**
     * 打开菜单大厅
     */
    fun openMenuLabby(isStart: Boolean)

    /**
     * 打开我的资产界面
     */
    fun showMyAssetLabby() {}

    /**
     * 打开应用大厅
     */
    fun openAppLabby() {}

    /**
     * 菜单开关
     */
    fun menuOpen(open: Boolean)

    /**
     * Shows the given keyboard (the same call as OnAppLabbyListener's and OnMenuLabbyListener's,
     * which the stream's controller answers at once).
     */
    fun showKeyboard(mKeyboardEntity: ComKeyboardEntity)

    /**
     * 切换vmouse开关
     */
    fun togglerVmouse(open: Boolean)

    /**
     * 创建键盘
     */
    fun createNewKeyboard()

    /**
     * 显示帮助中心
     */
    fun showHelperCenter()

    fun onCursorTypeChanged(cursorType: String)

    fun showLastKeyboard()

    fun showKeyboardLobby()

    fun showOpenGameKeyboardDialog(msg:String)

    fun showLastController()

    fun onShowSystemSettings()

    fun onShowDisplaySetting()
}
