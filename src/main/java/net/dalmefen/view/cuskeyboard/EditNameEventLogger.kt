/*
 * Logs the edit-name event when the name field gains focus; losing focus records nothing.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.utils.XrEvent

internal class EditNameEventLogger {
    suspend operator fun invoke(scope: CoroutineScope, view: View, focused: Boolean) {
        if(focused){
            XrEvent.addEvent("cloud_menu_SetUp_edit_name")
        }
    }
}
