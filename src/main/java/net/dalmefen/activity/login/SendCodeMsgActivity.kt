/*
 * Shows a help screen for users who do not receive a verification code, with a top bar and title.
 * One button opens the device's SMS app with a fixed recipient and a prefilled message body.
 */
package net.dalmefen.activity.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.onClick

class SendCodeMsgActivity : BaseActivityImpl() {

    protected override var showTopBar: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_code_msg)
        val codemsg_send = findViewById<TextView>(R.id.codemsg_send)
        codemsg_send.onClick {
            // ACTION_VIEW with an sms: URI only opens a draft addressed to that number, with
            // sms_body as its text. Nothing is sent until the user sends it.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("sms:1234567890")
            intent.putExtra("sms_body", "这是预设的短信内容")
            startActivity(intent)
        }
    }

    override fun getTopTitle(): String {
        return "长时间收不到验证码？"
    }

}
