/*
 * Shows a lineup confirmation screen with a countdown, and each button path broadcasts an event
 * through EventManager and then finishes. Confirm sends EVENT_LINEUPSUCCESS and cancel sends
 * EVENT_LINEUPCANCEL. When the countdown ends, the layout is hidden and a dialog offers cancel or
 * reconnect. An incoming EVENT_MISSQUEUE closes the screen without sending anything.
 */
package net.dalmefen.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showMissLineupDialog
import net.dalmefen.view.CountTimerTextView
import net.dalmefen.view.OnCountDownTimerTextListener

class OrderSuccessActivity : BaseActivityImpl() {
    override var showTopBar = false
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed, so the screen is left only through the buttons, the countdown dialog
        // or an event.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)
        val order_cancel = findViewById<TextView>(R.id.order_cancel)
        order_cancel.onClick {
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPCANCEL))
            finish()
        }
        val order_sure = findViewById<TextView>(R.id.order_sure)
        order_sure.onClick {
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPSUCCESS))
            finish()
        }
        // The countdown length comes from the releasetime extra and defaults to 60 when the extra
        // is missing.
        findViewById<CountTimerTextView>(R.id.order_countdowntimertv).setDownTime(intent.getIntExtra("releasetime",60))
        findViewById<CountTimerTextView>(R.id.order_countdowntimertv).setTimerListener( object:OnCountDownTimerTextListener{
            override fun onTimerFinish() {
                //过号
                findViewById<RelativeLayout>(R.id.orderlayout).visibility = View.GONE
                // The first lambda cancels the lineup and the second asks to reconnect from queue
                // info; both close the screen.
                showMissLineupDialog(this@OrderSuccessActivity,{
                    EventManager.sendEvent(Event(EventType.EVENT_LINEUPCANCEL))
                    finish()
                },{
                    EventManager.sendEvent(Event(EventType.EVENT_RECONNECTBYQUEUEINFO))
                    finish()
                })
            }
        })
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when(event.eventType){
            EventType.EVENT_MISSQUEUE ->{
                finish()
            }

        }
    }
}
