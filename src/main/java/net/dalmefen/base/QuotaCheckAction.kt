/*
 * Runs when the user chooses to add a computer. It records an event, then checks the quota in the
 * result's otherParam. If the quota is used up, it shows a dialog offering an upgrade; otherwise
 * it starts a free connection with paramMap.
 */
package net.dalmefen.base

import android.content.Context

import net.dalmefen.fragment.using.CptResult
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.showCommonDialog

/**
 * @des 检查配额的回调
 */
private class QuotaCheckAction(private val body: CptResult<*>, private val ctx: Context,
                               private val presenter: ComConnectPresenterImpl<*>,
                               private val paramMap: MutableMap<String, String>) : () -> Unit {

    override fun invoke() {
        addEvent("Connectpopup_havecomputer_add")
        val otherParams = body.otherParam
        // A null otherParam skips both the dialog and the connect, so nothing further happens.
        otherParams?.run {
            // Null totalQuota counts as 1 and null useQuota as 0. With both null, 0 >= 1 is false,
            // so it connects; with total 2 and used 2, the dialog shows; a negative total always
            // connects.
            if ((totalQuota ?: 1) >= 0 && (useQuota ?: 0) >= (totalQuota ?: 1))
                ctx.showCommonDialog(
                    "提示",
                    "云电脑连接台数额度不足，请提升配额",
                    "提升配额",
                    "取消",
                    ConnectErroredAction(presenter),
                    UpgradeQuotaAction(ctx, presenter)
                )
            else presenter.startFreeConnect(paramMap)
        }
    }
}
