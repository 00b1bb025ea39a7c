/*
 * Declares the time-limit screen's view callback, which receives a server message, and the
 * presenter call that submits a new lock value.
 */
package net.dalmefen.activity.tntimemanager

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class TnTimeManagerContract {

    interface TnTimeManagerView : BaseView {
        fun setTennageSuccess(message:String)
    }

    interface TnTimeManagerPresenter : BasePresenter<TnTimeManagerView> {
        fun editTeenInfo(timeLock:String)
    }
    
}
