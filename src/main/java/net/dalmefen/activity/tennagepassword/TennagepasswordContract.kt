/*
 * Pairs the password screen's single success callback with a presenter that can change teen status
 * and reload the teen settings.
 */
package net.dalmefen.activity.tennagepassword

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface TennagepasswordContract {

    interface TennagepasswordView : BaseView {
        fun setTennageSuccess()
    }

    interface TennagepasswordPresenter : BasePresenter<TennagepasswordView> {
        fun getTeenInfo()
        fun editTeenStatus(isTeen:String,teenKey:String)
    }
}
