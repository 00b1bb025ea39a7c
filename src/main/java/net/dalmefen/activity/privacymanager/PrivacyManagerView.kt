/*
 * Every callback has an empty default body, so each screen overrides only the ones it uses.
 */
package net.dalmefen.activity.privacymanager

import net.dalmefen.base.BaseView

/**
 * 功能：隐私设置、屏蔽管理
 */
interface PrivacyManagerView : BaseView {
    fun showShields(result: ShieldPageEntity?) {}
    fun shieldChanged(isShield: Boolean, position: Int) {}
    fun showConfigs(config: PrivacyEntity) {}
}
