package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.CusToast

/**
 * Shows a toast after a successful share.
 */
internal class ShareSuccessToastAction(
    private val panel: CusControllerPanel,
) : () -> Unit {
    /**
     * Shows fixed success text using the panel's context after sharing.
     */
    override fun invoke() {
        CusToast.show(panel.context, "分享成功")
    }
}
