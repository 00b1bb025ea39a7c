/*
 * Shows a screen titled by getTopTitle whose record-number text opens the public filing site in
 * whatever app handles web links. The title is fixed, and the top bar is turned on so that it is
 * shown.
 */
package net.dalmefen.activity.my.aboutus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.onClick

class CertificateInfoActivity : BaseActivityImpl() {
    override var showTopBar=true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificateinfo)

        val tvRecordNumber = findViewById<TextView>(R.id.tv_recordnumber)
        tvRecordNumber.onClick {
            // ACTION_VIEW with an https Uri is handed to the system, which picks a browser or asks
            // the user.
            val action = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"))
            startActivity(action)
        }
    }

    override fun getTopTitle(): String {
        return "证照信息"
    }
}
