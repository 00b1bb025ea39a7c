/*
 * Presenter contract for the pay dialog, tied to a PayFragView through BasePresenter. Three
 * methods take a payment payload, as a String, a WxEntity or a PayYsfResultEntity. The others take
 * tokens, amounts and ids as plain values. wxPay, alipay and ylAPPzf share one five-string
 * signature.
 */
package net.dalmefen.fragment.paydialog

import net.dalmefen.base.BasePresenter
import net.dalmefen.entity.WxEntity

interface PayFragPresenter : BasePresenter<PayFragView>{
    fun showzfbinfo(result: String)
    fun reqWxPay(wxEntity: WxEntity)
    fun payCloudQuickPay(mPayYsfResultEntity: PayYsfResultEntity)
    fun payOrder(token: String, configs: String, tickets: String)

    fun wxPay(
        token: String,
        payManey: String,
        configs: String,
        priorityPay: String,
        tickets: String
    )

    fun alipay(
        token: String,
        payManey: String,
        configs: String,
        priorityPay: String,
        tickets: String
    )

    fun ylAPPzf(
        token: String,
        payManey: String,
        configs: String,
        priorityPay: String,
        tickets: String
    )
    fun creatCptOrder(queneId: String, payState: Int, priorityPay: String, money: String)
    fun integralConvertGift(token: String, giftCode: String, addressId: String)
}
