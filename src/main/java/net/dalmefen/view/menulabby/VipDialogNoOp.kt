/*
 * Empty action used as the cancel handler of a two-button dialog.
 */
package net.dalmefen.view.menulabby

internal class VipDialogNoOp : () -> Unit {
    override fun invoke() = Unit
}
