/*
 * Shows the share-success toast in the menu's context; it is passed to shareKeyboard for direct
 * shares.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.CusToast

internal class ShareSuccessToast(
    private val menu: CusMenuLabby,
) : Function0<Unit> {
    override fun invoke() {
        CusToast.show(menu.context, "分享成功")
    }
}
