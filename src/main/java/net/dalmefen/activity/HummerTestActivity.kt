/*
 * Lets a tester type a URL and open it through startHummerActivity.
 */
package net.dalmefen.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startHummerActivity

class HummerTestActivity : BaseActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hummer_test)
        val starthummer = findViewById<Button>(R.id.starthummer)
        starthummer.onClick {
            // The text is read at click time, so the latest typed value is used, and an empty
            // field is passed as an empty string.
            val url = findViewById<EditText>(R.id.urledt).text
            startHummerActivity(url.toString(),this@HummerTestActivity)
        }
    }


}
