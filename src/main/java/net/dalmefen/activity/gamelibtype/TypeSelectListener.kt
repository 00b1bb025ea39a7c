/*
 * Callback pair MyGameType fires as a tag's checkbox turns on or off.
 */
package net.dalmefen.activity.gamelibtype

interface TypeSelectListener {
    fun onTypeSelecter(code: String?, mGameType: GameType)
    fun onTypeUnSelecter(code: String?, mGameType: GameType)
}
