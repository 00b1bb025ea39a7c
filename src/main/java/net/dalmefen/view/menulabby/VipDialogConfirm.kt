/*
 * Calls changeUserCptPay on the host, then records the unlock popup confirm event.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.addEvent

internal class VipDialogConfirm(private val host: NewCusMenuLabby) : () -> Unit {
    override fun invoke() {
        host.changeUserCptPay()
        "Cloud desktop_UnlockPopup_Confirm".addEvent()
    }
}
