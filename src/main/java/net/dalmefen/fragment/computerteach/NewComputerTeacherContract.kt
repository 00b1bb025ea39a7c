/*
 * Declares a presenter and view pair that add no members beyond BasePresenter and BaseView.
 */
package net.dalmefen.fragment.computerteach

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class NewComputerTeacherContract {

    interface NewComputerTeacherPresenter : BasePresenter<NewComputerTeacherView>

    interface NewComputerTeacherView : BaseView
}
