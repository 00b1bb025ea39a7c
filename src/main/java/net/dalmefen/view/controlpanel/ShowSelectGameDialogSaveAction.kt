/*
 * Wraps sureCallBack so that each save records the Keyboard_ShareSaved_save event first. It then
 * forwards the index, the name and the possibly null entity unchanged.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.utils.XrEvent
import net.dalmefen.view.cuskeyboard.ShareGameEntity

class ShowSelectGameDialogSaveAction(val sureCallBack: (Int, String, ShareGameEntity?) -> Unit) : (Int, String, ShareGameEntity?) -> Unit {
    override fun invoke(currentIndex: Int, name: String, entity: ShareGameEntity?) {
        XrEvent.addEvent("Keyboard_ShareSaved_save")
        sureCallBack.invoke(currentIndex, name, entity)
    }
}
