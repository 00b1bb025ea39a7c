/*
 * Records an event with addEvent, opens the upQuota web page with the login token appended to its
 * URL, and then tells the view that connecting failed.
 */
package net.dalmefen.base

import android.content.Context

import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.startWebActivity

/**
 * @des 点击提升配额，打开提升配额页面
 */
internal class UpgradeQuotaAction(private val ctx: Context, private val presenter: ComConnectPresenterImpl<*>) : () -> Unit {
    override fun invoke() {
        addEvent("Connectpopup_havecomputer_add_noquota_improve")
        (Apis.getHwUrlNew("upQuota") + LoginManager.token).startWebActivity(ctx)
        // The current connect attempt ends as failed; upgrading the quota does not retry it.
        presenter.mView?.onConnectErrored()
    }
}
