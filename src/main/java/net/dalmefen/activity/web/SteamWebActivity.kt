/*
 * Shows a web page over a transparent background with the steam, queue and using floats off. Each
 * resume sends event 138, event 139 closes the page, and back brings MainActivity forward instead
 * of running the base class's back handling.
 */
package net.dalmefen.activity.web

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager

class SteamWebActivity: WebActivity() {

    override val TAG = SteamWebActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        setBackgroundColor(Color.parseColor("#00000000"))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        isNeedShowSteamFloat = false
        EventManager.sendEvent(Event(138))
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == 139) {
            finish()
        }
    }

    /**
     * REORDER_TO_FRONT moves an existing MainActivity to the top of the task instead of launching
     * a new one; this page is not finished.
     */
    override fun backAction(): Boolean {
        //不调用父类方法
        startActivity(
            Intent(
                this@SteamWebActivity,
                MainActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        )
        return true
    }


    override var isNeedShowQueueFloat = false

    override var isNeedShowUsingFloat = false

    override var isNeedShowSteamFloat = false
}
