/*
 * Callbacks the game lobby view uses to pick a keyboard, manage accounts or disk, rent an account
 * and show a keyboard.
 */
package net.dalmefen.view.applabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnAppLabbyListener {
    //需要在外部实现
    public fun onAppLabbySelectKeyboard(gameid:String?,gameName:String?,gameDetailView:GameDetailView)
    public  fun openAcountManager(gameid:String?=null,gameName:String?=null,isNowRent:Boolean?=false,isLocalExist:Boolean?=false);
    public fun openDiskManager()

    public fun goRentAccount(gameid:String,gameName:String)

    public fun showKeyboard(keyboardEntity: ComKeyboardEntity)
}
