package net.dalmefen.view.controlpanel

/**
 * 功能：玩家顶部操作View 点击监听
 */
interface OnFloatMenuListener {

    /**
     * Takes no flag, unlike openMenuLabby(showDevices) in the top menu listener.
     */
    fun onOpenMenuLabby()

    fun onUseRecomKeyboard() //一键智能配置

    fun onOpenDeivceSetting() //打开手柄等外接设备设置

    fun onOpenKeyboardSetting() //打开键盘设置
}
