/*
 * Sets the original keyboard's isCollection to 2 and lowers its count by one; with no original
 * keyboard nothing changes.
 */
package net.dalmefen.view.cuskeyboard

internal class CollectionRemoveSecondAction(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        panel.originalEntity?.isCollection = 2
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.minus(1)
    }
}
