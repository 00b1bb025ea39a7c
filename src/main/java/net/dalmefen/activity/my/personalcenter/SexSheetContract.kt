/*
 * Pairs the gender sheet view, which only needs to be closable, with a presenter that saves the
 * chosen gender string.
 */
package net.dalmefen.activity.my.personalcenter

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class SexSheetContract {
    interface SexSheetView : BaseView {
        fun closeDialog()
    }

    interface SexSheetPresenter : BasePresenter<SexSheetView> {
        fun addUserInfor(sex: String)
    }
}
