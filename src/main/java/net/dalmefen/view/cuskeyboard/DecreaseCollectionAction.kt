/*
 * Sets the original entity's collection flag to 2 and lowers its collection count by one.
 */
package net.dalmefen.view.cuskeyboard

internal class DecreaseCollectionAction(
    private val owner: CusControllerPanel
) : () -> Unit {
    override fun invoke() {
        owner.originalEntity?.isCollection = 2

        //收藏数量-1
        owner.originalEntity?.collectionCount = owner.originalEntity?.collectionCount?.minus(1)
    }
}
