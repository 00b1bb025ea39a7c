/*
 * Pairs the presenter and view for the created-keyboards list. The presenter loads pages and
 * deletes by id, and the view receives the page bean or the deleted row's position.
 */
package net.dalmefen.fragment.mykbcreate

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface MyKbCreateContract {
    interface MyKbCreatePresenter : BasePresenter<MyKbCreateView> {
        //刷新或初始化数据
        fun findMyKeyboardFour(page: Int, pageSize: String)

        //删除键位
        fun deleteKeyBoard(keyboardId: String, position: Int)
    }

    interface MyKbCreateView : BaseView {
        /**
         * The empty default body lets views skip overriding it.
         */
        fun showkeyboardcreate(mMyGameKeysBean: MyGameKeysBean) {}

        // 删除按键成功  position
        fun deletekeyboard(position: Int)
    }
}
