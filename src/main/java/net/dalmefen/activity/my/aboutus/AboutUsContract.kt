/*
 * Pairs the about screen with its presenter: checkVersion runs the check, and the result comes
 * back through showVersion.
 */
package net.dalmefen.activity.my.aboutus

import com.xuexiang.xupdate.entity.CheckVersionResult

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface AboutUsContract {
    interface AboutUsPresenter : BasePresenter<AboutUsView> {
        fun checkVersion()
    }

    interface AboutUsView : BaseView {
        fun showVersion(result: CheckVersionResult)
    }
}
