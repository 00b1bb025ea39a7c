/*
 * Pairs the presenter's upgrade check with the view callback that opens the upgrade page after a
 * successful check.
 */
package net.dalmefen.activity.hostconfig

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface HostConfigContract {
    interface HostConfigPersenter : BasePresenter<HostConfigView> {
        fun cptUpCheck(userCptId: String?)
    }

    interface HostConfigView : BaseView {
        fun updateMySource(userCptId: String?)
    }

}
