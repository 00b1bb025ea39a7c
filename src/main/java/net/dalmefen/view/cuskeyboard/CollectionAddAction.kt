package net.dalmefen.view.cuskeyboard

internal class CollectionAddAction(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        // isCollection 1 marks collected; the count rises by one unless null.
        panel.originalEntity?.isCollection = 1
        panel.originalEntity?.collectionCount = panel.originalEntity?.collectionCount?.plus(1)
    }
}
