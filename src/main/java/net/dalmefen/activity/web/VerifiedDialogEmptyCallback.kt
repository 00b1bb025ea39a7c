/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package net.dalmefen.activity.web

object VerifiedDialogEmptyCallback : (() -> Unit) {

    override fun invoke() {
    }
}
