/*
 * Asks the user to confirm a login requested by a scanned code, using the scanned text from the
 * scanResult extra. The confirm button passes that text to the presenter, which checks it, calls
 * it, and then calls confirmSuccess to show a toast and close. Back and cancel just close the
 * screen. Scan taps are recorded as analytics events.
 */
package net.dalmefen.activity.my.capture

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

class CaptureConfirmActivity : BaseActivity<CaptureConfirmContract.CaptureConfirmView, CaptureConfirmContract.CaptureConfirmPresenter>(), CaptureConfirmContract.CaptureConfirmView {
    override var showTopBar: Boolean = false
    override var presenter: CaptureConfirmContract.CaptureConfirmPresenter = CaptureConfirmPresenterImpl()
    /**
     * Stays null if the extra holds no string, and then the confirm button does nothing.
     */
    private var confirmUrl: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_captureconfirm)
        if (!intent.hasExtra("scanResult")) {
            finish()
        }
        confirmUrl = intent.getStringExtra("scanResult")
        onClickEvent()
    }

    private fun onClickEvent() {
        val back = findViewById<ImageView>(R.id.capture_confirm_back)
        back.onClick {
            finish()
        }

        val confirmCancle = findViewById<TextView>(R.id.capture_confirm_cancle)
        confirmCancle.onClick {
            XrEvent.addEvent("home_ScanCode_cancelLogin")
            finish()
        }

        val confirm = findViewById<Button>(R.id.capture_confirm)
        confirm.onClick {
            XrEvent.addEvent("home_ScanCode_login")
            confirmUrl?.let {
                presenter.confirmLogin(it)
            }
        }
    }


    /**
     * Reached from the presenter only after the login request succeeds.
     */
    override fun confirmSuccess() {
        showToast(getString(R.string.login_success))
        finish()
    }
}
