/*
 * Callbacks through which the key-test presenter delivers recommended peripherals and the
 * peripheral video list.
 */
package net.dalmefen.fragment.keytest

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.keyboard.KeyBoardGoodsBean
import net.dalmefen.fragment.videos.NewTiktokBean

interface KeyTestView : BaseView {
    fun showkeyboardperpearl(goods: KeyBoardGoodsBean)
    fun showPeriPherVideoList(data: MutableList<NewTiktokBean>?)
}
