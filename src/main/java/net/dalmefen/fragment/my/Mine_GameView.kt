/*
 * View callbacks that receive one page of history or collected games.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.newfind.MyGamePageEntity

interface Mine_GameView : BaseView {
    fun showFootGame(nothing: FootResult?, footpage: Int)
    fun showCollect(favorites: MyGamePageEntity?)
}
