/*
 * Declares the dialog's view and presenter: userMessage sends text with a target id, and
 * showSucess reports completion.
 */
package net.dalmefen.fragment.todev

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface TodevDialogContract {

    interface TodevDialogView : BaseView {
        fun showSucess()
    }

    interface TodevDialogPresenter : BasePresenter<TodevDialogView> {
        fun userMessage(content: String,toCompanyId:String)
    }

}
