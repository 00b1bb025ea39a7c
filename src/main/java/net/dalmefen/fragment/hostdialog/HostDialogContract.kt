/*
 * Pairs empty view and presenter interfaces for the host dialog, tying the presenter's type to
 * that view.
 */
package net.dalmefen.fragment.hostdialog

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface HostDialogContract {
    interface HostDialogView: BaseView {

    }

    interface HostDialogPresenter:BasePresenter<HostDialogView>{

    }
}
