/*
 * Device callbacks; refreshCpiandDelay defaults to doing nothing, so overriding it is optional.
 */
package net.dalmefen.view

interface OnMenuSetDeviceListener {
    // 检测菜单见面的vcontroller 状态改变时
    fun checkMenuSetVController()
    fun onFindNewDevices()
    //刷新cpi 设置的延迟
    fun refreshCpiandDelay(isShowToast: Boolean) {}
}
