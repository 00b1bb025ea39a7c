/*
 * Records the edit-name analytics event through XrEvent only when the boolean argument is true.
 */
package net.dalmefen.view.cuskeyboard

import android.view.View

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.utils.XrEvent

/**
 * Fires edit event analytics data.
 */
internal suspend fun setUpEditNameEvent(scope: CoroutineScope, view: View, it: Boolean) {
    if (it) {
        XrEvent.addEvent("cloud_menu_SetUp_edit_name")
    }
}
