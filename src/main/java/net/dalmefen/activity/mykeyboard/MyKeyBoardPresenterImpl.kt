/*
 * Pairs BasePresenterImpl with the keyboard view type and adds no members of its own.
 */
package net.dalmefen.activity.mykeyboard

import net.dalmefen.activity.mykeyboard.MyKeyBoardContract.MyKeyBoardPresenter
import net.dalmefen.activity.mykeyboard.MyKeyBoardContract.MyKeyBoardView
import net.dalmefen.base.BasePresenterImpl

class MyKeyBoardPresenterImpl : BasePresenterImpl<MyKeyBoardView>(), MyKeyBoardPresenter
