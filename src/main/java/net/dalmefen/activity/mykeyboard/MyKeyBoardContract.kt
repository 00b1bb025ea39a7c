/*
 * Declares empty view and presenter interfaces built on BaseView and BasePresenter.
 */
package net.dalmefen.activity.mykeyboard

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * description： 我的键盘 契约类
 */
interface MyKeyBoardContract  {
	interface MyKeyBoardView : BaseView{

	}
	interface MyKeyBoardPresenter : BasePresenter<MyKeyBoardView> {

	}
}
