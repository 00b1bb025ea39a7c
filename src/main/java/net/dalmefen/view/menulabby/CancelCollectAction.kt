/*
 * Marks the keyboard entity as not collected (state 2) and lowers its collection count by one; a
 * null count stays null.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.entity.ComKeyboardEntity

internal class CancelCollectAction(
    private val entity: ComKeyboardEntity,
) : Function0<Unit> {
    override fun invoke() {
        entity.isCollection = 2
        entity.collectionCount = entity.collectionCount?.minus(1)
    }
}
