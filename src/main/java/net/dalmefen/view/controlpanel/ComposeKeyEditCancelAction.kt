/*
 * Provides a no-argument action that does nothing when it is invoked.
 */
package net.dalmefen.view.controlpanel

internal object ComposeKeyEditCancelAction: () -> Unit {

    override fun invoke() {}
}
