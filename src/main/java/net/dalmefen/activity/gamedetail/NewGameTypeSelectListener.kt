package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.hpcgamedetail.GameSignBean

/**
 * Receives the bean of the tag tapped in NewGameTypeAdapter.
 */
interface NewGameTypeSelectListener {
    fun onTypeClick(mGameSignBean: GameSignBean)
}
