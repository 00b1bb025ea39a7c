/*
 * Ad listener for a free task. Closing the ad and an ad error both complete the stored jsHandler
 * with "true" and then clear it, so the page is answered once. A failed ad type is passed with the
 * task entity to changeLoadAd.
 */
package net.dalmefen.activity.web

import net.dalmefen.ad.AdmobShowManager
import net.dalmefen.utils.LogUtil

class LoadAdmobadCloseListener(private val activity:WebActivity,private val entity: FreeTaskEntity):
    AdmobShowManager.OnADmobAdCloseListener {
    override fun onAdClose() {
        LogUtil.i(activity.TAG, "freeTask complete:true")
        activity.jsHandler?.complete("true")
        activity.jsHandler = null
    }

    override fun onAdError() {
        LogUtil.i(activity.TAG, "freeTask complete:false 7")
        activity.jsHandler?.complete("true")
        activity.jsHandler = null
    }

    override fun onAdAdvertiseFiled(adType: String?) {
        activity.changeLoadAd(adType, entity)
    }

}
