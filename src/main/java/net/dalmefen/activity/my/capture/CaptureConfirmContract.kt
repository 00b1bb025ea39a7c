/*
 * Defines the scan-login screen's calls: the view asks to confirm a scanned address, and the
 * presenter reports success.
 */
package net.dalmefen.activity.my.capture

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface CaptureConfirmContract {
    interface CaptureConfirmView : BaseView {
        fun confirmSuccess()
    }

    interface CaptureConfirmPresenter : BasePresenter<CaptureConfirmView> {
        fun confirmLogin(confirmUrl: String)
    }
}
