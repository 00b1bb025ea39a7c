/*
 * Pairs the monitoring screen with its presenter: editTeenInfo sends setting changes, the
 * presenter skips empty arguments when updating stored settings, and setTennageSuccess reports
 * success.
 */
package net.dalmefen.activity.tennagemonitor

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface TnMonitorContract {

    interface TnMonitorView : BaseView {
        fun setTennageSuccess(message: String)
    }

    interface TnMonitorPresenter : BasePresenter<TnMonitorView> {

        fun editTeenInfo(isConnect: String, isRecharge: String, isSocialize: String, timeLock: String)

    }

}
