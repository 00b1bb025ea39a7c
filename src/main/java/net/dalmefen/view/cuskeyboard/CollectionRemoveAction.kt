package net.dalmefen.view.cuskeyboard

internal class CollectionRemoveAction(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        // collection 2 marks not collected; a null count stays null.
        panel.originalEntity?.collection = 2
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.minus(1)
    }
}
