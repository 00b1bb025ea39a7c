/*
 * Callbacks a game list view sends out to start a game or open its details.
 */
package net.dalmefen.view.applabby

interface OnAppLabbyGameViewListener {
    //需要在外部实现
    public fun onGameStart(gameid:String,gameName:String,ispreInstall:Boolean?=true
                           ,platformName:String?="",platFormIconUrl:String?="")
    public fun onGameDetail(gameid:String)
}
