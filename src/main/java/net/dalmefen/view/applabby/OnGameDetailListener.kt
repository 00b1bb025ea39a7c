package net.dalmefen.view.applabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnGameDetailListener {
    public fun onGameDetailClickSelectKeyboard(gameid: String,gameName: String?,gameDetailView: GameDetailView)
    /**
     * keyboardEntity has no default and follows defaulted parameters, so callers that skip those
     * must name it.
     */
    public fun onGameDetailClickStart(gameid: String,gameName: String,isPreInstall:Boolean?=true,
                                      platformName:String?="",platFormIconUrl:String?="",keyboardEntity: ComKeyboardEntity?)
    public fun onGameDetailBack();
}
