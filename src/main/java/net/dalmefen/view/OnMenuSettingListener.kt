/*
 * Callbacks for settings-menu changes such as visibility toggles, alpha progress and screen mode;
 * every member here is abstract, so each implementer must override all fifteen.
 */
package net.dalmefen.view

interface OnMenuSettingListener {
    // 关闭菜单设置界面
    fun closeMenuSettingView()

    fun showVController(isShow: Boolean)

    fun showVMouse(isShow: Boolean)

    fun onKeyboardTypeChanged()

    fun onFloatBollVisibleChange()

    fun onKeyAlphaChange(progress:Int)

    fun toggleKeyboardAutoHide(checked:Boolean)

    fun screenChanged(isChecked: Boolean, hasNotch: Boolean)

    fun onMouseSizeChanged()

    fun harfScreenRockerChange()

    fun startDiagnose()

    fun showDevicesView()

    fun onControllerTypeChanged()

    fun hideVKeyboard()

    fun showOpenGameKeyboardDialog(msg:String)
}
