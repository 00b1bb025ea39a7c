/*
 * Defines the view and presenter contract that both teen-password screens share with
 * TennagePasswordClosePresenterImpl.
 */
package net.dalmefen.activity.tennagclose

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class TennagePasswordCloseContract {

    interface TennagePasswordCloseView : BaseView {
        fun setTennageSuccess(success:String)

        fun showError(message: String?)
    }

    interface TennagePasswordClosePresenter : BasePresenter<TennagePasswordCloseView> {
        /**
         * The empty default body means a presenter may skip overriding it; the implementation here
         * calls it through super.
         */
        open fun VerifyKey(type: String, teenKey: String) {

        }

        fun editTeenStatus(isTeen: String, teenKey: String)
    }
}
