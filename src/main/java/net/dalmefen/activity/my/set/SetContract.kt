/*
 * Defines the settings screen's view/presenter pair: the presenter takes version, push, logout and
 * user-info requests, and reports results back through the view's callbacks.
 */
package net.dalmefen.activity.my.set

import com.xuexiang.xupdate.entity.CheckVersionResult

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface SetContract {

    interface SetView : BaseView {
        fun logout()
        fun updateFun()
        fun setPushStatus(pushValue: String)
        fun showVersion(result: CheckVersionResult)
    }

    interface SetPresenter : BasePresenter<SetView> {

        fun checkVersion()

        fun updatePush(pushValue: String)

        fun logout(deviceId: String)
        fun loadUserInfo()
    }
}
