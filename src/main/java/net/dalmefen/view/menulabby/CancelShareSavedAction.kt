/*
 * Records the share-saved cancel event each time it is invoked as a callback.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.XrEvent

object CancelShareSavedAction : () -> Unit {
  override fun invoke() {
    XrEvent.addEvent("Keyboard_ShareSaved_cancel")
  }
}
