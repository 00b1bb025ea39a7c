/*
 * A stateless singleton callback; invoking it has no effect.
 */
package net.dalmefen.activity.gamedetail

internal object VerifiedDialogAction : () -> Unit{
   // no-op
   override fun invoke() {
    }
}
