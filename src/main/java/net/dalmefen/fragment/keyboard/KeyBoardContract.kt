/*
 * Pairs the keyboard presenter's request methods with view callbacks that receive their results.
 * The view methods have empty default bodies, so an implementer overrides only the ones it uses.
 * Add, delete and collection requests carry a list position, which the matching view callback
 * takes back.
 */
package net.dalmefen.fragment.keyboard

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface KeyBoardContract {
    interface KeyBoardPresenter : BasePresenter<KeyBoardView> {
        fun getGameInfoActivityKeyBoard(gameId:String)
        fun getGameInfoKeyBoardGoods(page:Int,pageSize: String)
        fun getGameInfoMyKeyBoard(page:Int,pageSize: String,gameId:String)
        fun addGameKeyCollection(gameKeyId: String,position: Int)
        fun deleteGameKeyCollection(gameKeyId: String,position: Int,fromtype:Int)
        fun deleteKeyBoard(keyboardId: String,position: Int)
    }

    interface KeyBoardView : BaseView {
        fun showkeyboardperpearl(mKeyBoardGoodsBean:KeyBoardGoodsBean?){}
        fun showGameInfoMyKeyBoard(mMyKeyBoardBean:MyKeyBoardBean?){}

        fun addKeyBoard(position:Int){}
        fun deleteLikeKeyBoard(position:Int){}
        fun deleteKeyBoard(position:Int){}

        fun initHotData(gamekeyBen: GamekeyBen){}

    }
}
