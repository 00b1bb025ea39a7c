/*
 * Reacts to the collect switch on the previewed keyboard by comparing the entity's stored state
 * with the new checked value. It then asks the menu to add or delete the collection, passing an
 * action that updates the entity's local state.
 */
package net.dalmefen.view.menulabby

import android.widget.CompoundButton

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.utils.XrEvent

internal class CollectToggleHandler(
    private val menu: CusMenuLabby,
) {
    suspend operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
        @Suppress("UNUSED_PARAMETER") buttonView: CompoundButton,
        isChecked: Boolean,
    ) {
        val entity = menu.curPreviewKeyboard ?: return
        // Only state 1 counts as collected, so checking an already collected keyboard or
        // unchecking an uncollected one does nothing.
        if (entity.isCollection == 1) {
            if (!isChecked) {
                XrEvent.addEvent("cloud_menu_Keyboard_Check_CancelCollect")
                // With no id the event is still logged, but no request is sent.
                entity.id?.let { id ->
                    menu.deleteGameKeyCollection(id.toString(), CancelCollectAction(entity))
                }
            }
        } else if (isChecked) {
            XrEvent.addEvent("cloud_menu_Keyboard_Check_Collect")
            entity.id?.let { id ->
                menu.addGameKeyCollection(id.toString(), AddCollectAction(entity))
            }
        }
    }
}
