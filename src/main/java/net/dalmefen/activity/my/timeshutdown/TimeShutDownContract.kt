/*
 * Contract pairing a view that can close its screen with a presenter that sends an auto-close
 * minute and token.
 */
package net.dalmefen.activity.my.timeshutdown

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface TimeShutDownContract {

    interface TimeShutDownView : BaseView {
        fun closeActivity()
    }

    interface TimeShutDownPresenter : BasePresenter<TimeShutDownView> {
        fun setAutoClose(minute: String, token: String)
    }
}
