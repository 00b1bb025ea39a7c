/*
 * View contract for the pay dialog: three payload callbacks, plus argument-less closeDialog and
 * dismissview.
 */
package net.dalmefen.fragment.paydialog

import net.dalmefen.base.BaseView
import net.dalmefen.entity.WxEntity

interface PayFragView : BaseView {

    fun getShowzfbinfo(result: String)

    fun getReqWxPay(wxEntity: WxEntity)
    fun getPayCloudQuickPay(mPayYsfResultEntity: PayYsfResultEntity)
    fun closeDialog()
    fun dismissview()

}
