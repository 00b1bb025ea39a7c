/*
 * Holds empty view and presenter interfaces that bind KeyBoardEditActivity to its presenter
 * through the base types.
 */
package net.dalmefen.activity.keyboardedit

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class KeyBoardEditContract {
    interface KeyBoardEditView : BaseView {}
    interface KeyBoardEditPresenter : BasePresenter<KeyBoardEditView> {}
}
