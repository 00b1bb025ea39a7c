package net.dalmefen.activity.keyboardedit

import net.dalmefen.base.BasePresenterImpl

/**
 * Presenter for the keyboard editor that adds nothing beyond the behaviour of BasePresenterImpl.
 */
class KeyBoardEditPresenterImpl : BasePresenterImpl<KeyBoardEditContract.KeyBoardEditView>(),
    KeyBoardEditContract.KeyBoardEditPresenter {
}
