/*
 * Shows a tip overlay that steps the user through a sequence of tip pages and then removes itself.
 * The constructor flag picks the flow. The touch-assist flow goes through top menu, mouse mode,
 * right wheel, click type, full keyboard, settings and a final hide page, and each confirm button
 * hides its page and shows the next. The other flow shows a single layout tip. Every flow ends in
 * hideTip, and the "no more" buttons first store a preference through LoginManager.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.onClick

class ControlTipView(context: Context, val isTouchAssist: Boolean, val onHide: () -> Unit) :
    FrameLayout(
        context
    ) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_control_tip, this)
        // Page visibility and button wiring run in a posted task, so they take effect after the
        // constructor returns rather than during it.
        post {
            // Consume taps on the overlay itself so they don't reach the views below
            onClick {
            }
            // Only the starting page is made visible here; later pages stay as the inflated layout
            // left them until a confirm button reveals them.
            if (isTouchAssist)
                findViewById<RelativeLayout>(R.id.controlmenu_tip_topmenu).visibility = View.VISIBLE
            else
                findViewById<RelativeLayout>(R.id.controlmenu_tip_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.controlmenu_tip_topmenu_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_topmenu).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_mousemode).visibility =
                    View.VISIBLE
            }
            findViewById<TextView>(R.id.controlmenu_tip_mousemode_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_mousemode).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_rightwheel).visibility =
                    View.VISIBLE
            }
            findViewById<TextView>(R.id.controlmenu_tip_rightwheel_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_rightwheel).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_clicktype).visibility =
                    View.VISIBLE
            }
            findViewById<TextView>(R.id.controlmenu_tip_clicktype_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_clicktype).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_fullkeyboard).visibility =
                    View.VISIBLE
            }
            findViewById<TextView>(R.id.controlmenu_tip_fullkeyboard_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_fullkeyboard).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_set).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.controlmenu_tip_set_sure).onClick {
                findViewById<RelativeLayout>(R.id.controlmenu_tip_set).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.controlmenu_tip_hide).visibility = View.VISIBLE
            }
            // On the final touch-assist page both buttons close the overlay; this one also stores
            // that the assist tip should not be shown again.
            findViewById<TextView>(R.id.controlmenu_tip_hide_nomore).onClick {
                LoginManager.setAssistTipNoMoreShow(true)
                hideTip()
            }
            findViewById<TextView>(R.id.controlmenu_tip_hide_sure).onClick {
                hideTip()
            }
            // Records the cloud_menu_Turnoffboot event and stores the layout no-more-show flag
            // before closing.
            findViewById<TextView>(R.id.controlmenu_tip_layout_nomore).onClick {
                addEvent("cloud_menu_Turnoffboot")
                LoginManager.setLayoutTipNoMoreShow(true)
                hideTip()
            }
            findViewById<TextView>(R.id.controlmenu_tip_layout_sure).onClick {
                hideTip()
            }
        }
    }

    /**
     * Calls onHide before detaching. If the parent is not a ViewGroup, the cast throws and the
     * exception is swallowed, so the callback fires even for a view that was never attached.
     */
    fun hideTip() {
        onHide.invoke()
        try {
            (parent as ViewGroup).removeView(this)
        } catch (e: Exception) {

        }
    }
}
