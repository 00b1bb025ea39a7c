/*
 * Sets the original entity's collection flag to 1 and raises its collection count by one.
 */
package net.dalmefen.view.cuskeyboard

internal class IncreaseCollectionAction(
    private val owner: CusControllerPanel
) : () -> Unit {
    override fun invoke() {
        owner.originalEntity?.isCollection = 1

        //收藏数量+1
        owner.originalEntity?.collectionCount = owner.originalEntity?.collectionCount?.plus(1)
    }
}
