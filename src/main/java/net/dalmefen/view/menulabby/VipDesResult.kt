/*
 * With free time left, shows a two-button dialog whose confirm runs VipDialogConfirm and whose
 * cancel does nothing; otherwise opens the buy time card view.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.showConnectComTwoBtnDialog

private class VipDesResult(private val host: NewCusMenuLabby) : (Boolean) -> Unit {
    override fun invoke(hasFreeTime: Boolean) {
        if (hasFreeTime) {
            host.context.showConnectComTwoBtnDialog(
                "解锁付费权益",
                "是否切换为付费连接？",
                "确定",
                "取消",
                VipDialogNoOp(),
                VipDialogConfirm(host)
            )
        } else {
            host.showBuyTimeCardView()
        }
    }
}
