package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.hpcgamedetail.GameSignBean

/**
 * Receives the bean of the tag tapped in NewGameTypeAdapter. Every callback has an empty default,
 * so a screen that ignores tag taps implements none.
 */
interface NewGameTypeSelectListener {
    fun onTypeClick(mGameSignBean: GameSignBean) {}

    fun onTypeSelected(data: GameSignBean, isSelected: Boolean) {}

    fun onTypeCatGory() {}

    fun onSelect(position: Int) {}
}
