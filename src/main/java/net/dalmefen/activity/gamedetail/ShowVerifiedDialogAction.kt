/*
 * Stateless singleton action whose invoke has no effect.
 */
package net.dalmefen.activity.gamedetail

internal object ShowVerifiedDialogAction :
    () -> Unit {
    override fun invoke() {
    }
}
