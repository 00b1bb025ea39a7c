package net.dalmefen.view.controlpanel

/**
 * Marks the keyboard as no longer collected and lowers its collection count.
 */
internal class CollectionRemoveAction internal constructor(
    private val panel: ControlPanel,
) : () -> Unit {
    override fun invoke() {
        panel.originalEntity?.isCollection = 2
        // A null count stays null; otherwise it drops by one, for example 5 to 4.
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.minus(1)
    }
}
