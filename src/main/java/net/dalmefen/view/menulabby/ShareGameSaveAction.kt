/*
 * Records the share-saved save event, then hands a non-null entity to the confirm callback; a null
 * entity only records the event.
 */
package net.dalmefen.view.menulabby

import net.dalmefen.utils.XrEvent
import net.dalmefen.view.cuskeyboard.ShareGameEntity

class ShareGameSaveAction(val sureCallBack: (entity: ShareGameEntity) -> Unit) : (Int, String, ShareGameEntity?) -> Unit {
  override fun invoke(recordId:Int, name: String, entity: ShareGameEntity?) {
    XrEvent.addEvent("Keyboard_ShareSaved_save")
    entity?.let {
      sureCallBack?.invoke(it)
    }
  }
}
