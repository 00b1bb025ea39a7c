/*
 * Shows the same share-success toast; it is passed to shareKeyboard when sharing goes through the
 * save dialog.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.CusToast

internal class ShareSuccessToastFromSave(
    private val menu: CusMenuLabby,
) : Function0<Unit> {
    override fun invoke() {
        CusToast.show(menu.context, "分享成功")
    }
}
