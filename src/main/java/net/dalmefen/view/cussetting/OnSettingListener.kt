package net.dalmefen.view.cussetting

import net.dalmefen.adapter.BitRate
import net.dalmefen.adapter.Resulation

/**
 * The seek bar listeners call newSpeedfChanged, onMouseSizeChanged and onKeyAlphaChange only after
 * saving the new values to LoginManager.
 */
interface OnSettingListener {

    /**
     * 屏幕适配改变（是否适配屏幕，是否适配刘海屏）
     */
    fun screenChanged(adaptScreen: Boolean, adaptNotchScreen: Boolean)

    /**
     * 根据配置检测虚拟手柄是否绘制
     */
    fun checkMenuSetVController()

    /**
     * 发现新设备
     */
    fun onFindNewDevices()

    /**
     * 更新云机分辨率
     */
    fun updateCptResolution(resulation: Resulation)

    /**
     * 修改画质
     */
    fun changeQuality(bitRate: BitRate)

    /**
     * 更换默认鼠标模式
     */
    fun onChangeDefaultMouseMode()

    /**
     * 更改默认手柄类型
     */
    fun onChangeDefaultControllerType()

    /**
     * 虚拟鼠标默认值更改
     */
    fun onDefaultVMouseChanged()

    /**
     * 鼠标大小更改
     */
    fun onMouseSizeChanged()

    /**
     * 半屏摇杆更改
     */
    fun harfScreenRockerChange()

    /**
     * newSpeed更改
     */
    fun newSpeedfChanged()

    /**
     * 键盘透明度更改
     */
    fun onKeyAlphaChange(progress: Int)

    /**
     * 网络诊断
     */
    fun onNetDiagnose()

    /**
     * 刷新Cpi和延迟
     */
    fun refreshCpiandDelay(showToast: Boolean)

    /**
     * The members below have empty defaults: the newer menu panels send them, and a listener
     * handles only those it shows.
     */
    fun onResetSetting() {}

    /** 显示会员说明 */
    fun showVipDesDialog() {}

    /** 点击间隔等通用配置更改 */
    fun comConfigChange() {}

    /** 滚轮速度更改 */
    fun mouseWheelSpeedChanged() {}

    /** 画质更改 */
    fun onQualityChanged(message: String) {}

    /** 连接信息显示开关更改 */
    fun showConnectInfoChange() {}

    /** 清晰度更改 */
    fun changeDefinition(it: BitRate) {}

    /** 缩放开关更改 */
    fun scaleEnableChanged() {}

}
