package net.dalmefen.view.cuskeyboard

internal class CollectionRemoveAction(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        // isCollection 2 marks not collected; a null count stays null.
        panel.originalEntity?.isCollection = 2
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.minus(1)
    }
}
