package net.dalmefen.activity.forgetpassword

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.safe.SafeActivity
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import org.jetbrains.anko.startActivity

/**
 * First step of finding a forgotten password: the phone of the account. SafeActivity then checks
 * it with an SMS code and PasswordResetActivity sets the new password, whose success (event 100)
 * closes the whole path. The teen-mode password screens open it with "fromtype" "1", which is
 * passed on: there the checked phone clears the teen-mode password instead.
 */
class ForgetPasswordActivity : BaseActivityImpl() {
    override var showTopBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpassword)
        setStatusBar(true, true)
        val phoneEd = findViewById<EditText>(R.id.forget_phone_ed)
        val nextBt = findViewById<TextView>(R.id.forget_next_bt)
        findViewById<ImageView>(R.id.forget_back_iv).onClick { finish() }
        // Next is enabled only for an 11-digit number.
        phoneEd.textChange { nextBt.isEnabled = it.length == 11 }
        nextBt.onClick {
            XrEvent.addEvent("ForgetPassword_next")
            startActivity<SafeActivity>("phone" to phoneEd.text.toString(), "fromtype" to intent.getStringExtra("fromtype"))
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_RESETPASSWORD) {
            finish()
        }
    }
}
