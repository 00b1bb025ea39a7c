/*
 * Pairs a presenter for searching, deleting and collecting game keys and keyboards with a view
 * that receives the results, so positions passed in come back to that view.
 */
package net.dalmefen.activity.mykbsearch

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.keyboard.MyKeyBoardBean

interface MyKbSearchContract {
    interface MyKbSearchPresenter:BasePresenter<MyKbSearchView>{
        fun searchMyGameKeys(page: Int, pageSize: String, searchKey:String)
        fun deleteGameKeyCollection(gameKeyId: String, position: Int, fromtype: Int)
        fun deleteKeyBoard(keyboardId: String, position: Int)
        fun addGameKeyCollection(gameKeyId: String, position: Int)

    }

    interface MyKbSearchView:BaseView{
        /**
         * Empty default bodies let a view override only the callbacks it needs.
         */
        fun deleteKeyBoard(position: Int){

        }

        fun addKeyBoard(position: Int){

        }

        fun showkeyboardsearch(myGameKeysBean: MyKeyBoardBean){

        }
        fun deleteLikeKeyBoard(position: Int){

        }

        fun searchFailed(){

        }

    }
}
