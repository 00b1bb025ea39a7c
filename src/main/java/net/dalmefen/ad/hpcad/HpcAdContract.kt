/*
 * Pairs a presenter that sends the daily-task ad request with view callbacks that receive that
 * request's type on close or error.
 */
package net.dalmefen.ad.hpcad

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface HpcAdContract {

    interface HpcAdPresenter : BasePresenter<HpcAdView> {
        fun getAdvertistingDailytasks(advertistingType: String, dailytaskid: String, dailytaskType: String, type: String, model: String, randomUUID: String)
    }

    interface HpcAdView : BaseView {
        fun onAdClose(type: String)

        fun onAdError(type: String)
    }
}
