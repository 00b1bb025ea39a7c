/*
 * Pairs a presenter and a view for the liked-keyboards list. The presenter loads pages and adds or
 * removes a collection for the item at a position. The view's callbacks have empty default bodies,
 * so an implementation overrides only those it needs.
 */
package net.dalmefen.fragment.mykblike

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.mykbcreate.MyGameKeysBean

interface MyKbLikeContract {
    interface MyKbLikePresenter : BasePresenter<MyKbLikeView> {
        fun findMyKeyboardFour(page: Int, pageSize: String)
        fun addGameKeyCollection(gameKeyId: String, position: Int)
        fun deleteGameKeyCollection(gameKeyId: String, position: Int)
    }

    interface MyKbLikeView : BaseView {
        fun showkeyboardlike(mMyGameKeysBean: MyGameKeysBean) {}
        fun addKeyBoard(position: Int) {}
        fun deleteKeyBoard(position: Int) {}
    }
}
