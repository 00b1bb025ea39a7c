/*
 * Declares the presenter calls shared by the privacy settings and shield screens: paged shield
 * listing, shielding toggles, and reading and writing the config.
 */
package net.dalmefen.activity.privacymanager

import net.dalmefen.base.BasePresenter

interface PrivacyManagerPresenter  : BasePresenter<PrivacyManagerView> {
    /**
     * 分页获取屏蔽的企业列表
     */
    fun listMyshields(page: Int)

    /**
     * 屏蔽人或者解除屏蔽人
     */
    fun shieldMember(companyId: String?, status: String, position: Int)

    /**
     * 获取隐私配置信息
     */
    fun findConfig()

    /**
     * 更改隐私配置信息
     */
    fun changeConfig(openposition: Boolean, privateletter: Boolean, protectdynamics: Boolean)

}
