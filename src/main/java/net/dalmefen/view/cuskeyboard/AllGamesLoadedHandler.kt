/*
 * Stores a mutable copy of the loaded games on the panel and picks curGameEntity by matching ids
 * against the original keyboard's gameTypeId.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.LogUtil

internal class AllGamesLoadedHandler(private val panel: CusKeyboardPanel): (List<ShareGameEntity>) -> Unit {

    override fun invoke(list: List<ShareGameEntity>) {
        panel.allGames = list.toMutableList()
        LogUtil.i(panel.TAG, "allgames:${list.size}")
        panel.originalEntity?.let { keyboardEntity ->
            panel.allGames.forEach {
                val aniId = it.id
                val refId = keyboardEntity.gameTypeId
                if (refId != null) {
                    if (aniId == refId) {
                        panel.curGameEntity = it
                        LogUtil.i(panel.TAG, "curGameEntity ${panel.curGameEntity?.name} ${panel.curGameEntity?.id}")
                    }
                }
            }
        }
    }
}
