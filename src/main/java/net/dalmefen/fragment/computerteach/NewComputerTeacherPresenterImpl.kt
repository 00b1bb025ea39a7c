/*
 * Presenter for the computer-teacher view, taking all its behaviour from BasePresenterImpl.
 */
package net.dalmefen.fragment.computerteach

import net.dalmefen.base.BasePresenterImpl

class NewComputerTeacherPresenterImpl : BasePresenterImpl<NewComputerTeacherContract.NewComputerTeacherView>()
        , NewComputerTeacherContract.NewComputerTeacherPresenter {

}
