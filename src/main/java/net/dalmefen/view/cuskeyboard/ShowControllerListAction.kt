package net.dalmefen.view.cuskeyboard

import android.view.View

import net.dalmefen.utils.LogUtil

/**
 * Displays the controller list popup below the given view.
 *
 * @param panel CusControllerPanel
 * @param view Anchor view for the popup.
 */
internal class ShowControllerListAction(
    private val panel: CusControllerPanel,
    private val view: View,
) : (OfficialAndCollectionGameEntity) -> Unit {
    override fun invoke(it: OfficialAndCollectionGameEntity) {
        // find default controller id
        var id: Int? = null
        it.official?.forEach { entity ->
            if (entity.officialAndCollectiongameKeyDefault == "1") {
                id = entity.id
            }
        }
        it.collection?.forEach { entity ->
            if (entity.officialAndCollectiongameKeyDefault == "1") {
                id = entity.id
            }
        }
        LogUtil.i(panel.TAG, "defaultId:$id")
        // Throws if the panel has no originalEntity yet, so invoke this only after that entity is
        // loaded.
        panel.controllerListPopUpWindow = ControllerListPopUpWindow(
            panel.context,
            it,
            panel.originalEntity?.id!!,
            panel,
        )
        panel.controllerListPopUpWindow?.showAsDropDown(view)
    }
}
