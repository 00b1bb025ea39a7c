package net.dalmefen.view.controlpanel

/**
 * Does nothing when invoked; same behaviour as NoOpAction.
 */
internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
