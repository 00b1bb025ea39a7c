/*
 * Marks the keyboard entity as collected (state 1) and raises its collection count by one; a null
 * count stays null.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.entity.ComKeyboardEntity

internal class AddCollectAction(
    private val entity: ComKeyboardEntity,
) : Function0<Unit> {
    override fun invoke() {
        entity.isCollection = 1
        entity.collectionCount = entity.collectionCount?.plus(1)
    }
}
