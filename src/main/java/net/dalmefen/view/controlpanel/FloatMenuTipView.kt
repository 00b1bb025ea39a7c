/*
 * Shows a floating tip bubble beside an anchor view, offering up to three actions: use the
 * recommended keyboard, open device settings, or open keyboard settings. Each show method sets the
 * message, picks which button is visible, chooses a side from the anchor's horizontal translation
 * against half of screenWidth, and positions itself once layout has run. Clicking a button logs an
 * event through XrEvent, hides the bubble, and notifies floatMenuListener. setScreenInfo should be
 * called before any show method. Until then screenWidth is 0, so any anchor with a non-negative
 * translationX puts the tip on its left.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible

class FloatMenuTipView : FrameLayout {

    /**
     * May be null. Clicks then still log the event and hide the tip, but nothing else reacts.
     */
    var floatMenuListener: OnFloatMenuListener? = null

    /**
     * All three constructors repeat the same inflate and click wiring, so a change to one must be
     * copied to the others. The layout is inflated into this view, which is why findViewById can
     * find the buttons.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenutipview, this)
        findViewById<TextView>(R.id.floattipusebtn).onClick {
            XrEvent.addEvent("cloud_menu_use_official_keyboard")
            visibility = View.GONE
            floatMenuListener?.onUseRecomKeyboard()
        }
        findViewById<TextView>(R.id.floattipdevicebtn).onClick {
            XrEvent.addEvent("cloud_menu_peripheral_settings")
            visibility = View.GONE
            floatMenuListener?.onOpenDeivceSetting()
        }
        findViewById<TextView>(R.id.floattipkeyboardbtn).onClick {
            XrEvent.addEvent("cloud_menu_select_keyboard")
            visibility = View.GONE
            floatMenuListener?.onOpenKeyboardSetting()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenutipview, this)
        findViewById<TextView>(R.id.floattipusebtn).onClick {
            XrEvent.addEvent("cloud_menu_use_official_keyboard")
            visibility = View.GONE
            floatMenuListener?.onUseRecomKeyboard()
        }
        findViewById<TextView>(R.id.floattipdevicebtn).onClick {
            XrEvent.addEvent("cloud_menu_peripheral_settings")
            visibility = View.GONE
            floatMenuListener?.onOpenDeivceSetting()
        }
        findViewById<TextView>(R.id.floattipkeyboardbtn).onClick {
            XrEvent.addEvent("cloud_menu_select_keyboard")
            visibility = View.GONE
            floatMenuListener?.onOpenKeyboardSetting()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_floatmenutipview, this)
        findViewById<TextView>(R.id.floattipusebtn).onClick {
            XrEvent.addEvent("cloud_menu_use_official_keyboard")
            visibility = View.GONE
            floatMenuListener?.onUseRecomKeyboard()
        }
        findViewById<TextView>(R.id.floattipdevicebtn).onClick {
            XrEvent.addEvent("cloud_menu_peripheral_settings")
            visibility = View.GONE
            floatMenuListener?.onOpenDeivceSetting()
        }
        findViewById<TextView>(R.id.floattipkeyboardbtn).onClick {
            XrEvent.addEvent("cloud_menu_select_keyboard")
            visibility = View.GONE
            floatMenuListener?.onOpenKeyboardSetting()
        }
    }

    var screenWidth = 0
    var screenHeight = 0

    /**
     * Only screenWidth feeds the left/right choice in the show methods.
     */
    fun setScreenInfo(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
    }

    /**
     * showUse controls only the use button. The device and keyboard buttons are always hidden
     * here.
     */
    fun showKeyboardTip(content: String, showUse: Boolean, view: View) {
        val textTip = findViewById<TextView>(R.id.floattipcontent)
        textTip.text = content
        findViewById<TextView>(R.id.floattipusebtn).setVisible(showUse)
        findViewById<TextView>(R.id.floattipdevicebtn).setVisible(false)
        findViewById<TextView>(R.id.floattipkeyboardbtn).setVisible(false)
        // Anchor on the left half of the screen: show the tip to the right of it, else to the left
        val left = view.translationX < screenWidth / 2.0f
        findViewById<View>(R.id.floatleftview).setVisible(left)
        findViewById<View>(R.id.floatrightview).setVisible(left.not())
        visibility = View.VISIBLE
        // Positioning is deferred with post so this tip's width and height are measured after the
        // new text and button visibility. Reading them immediately could give stale or zero sizes.
        post {
            if (left) {
                // The tip starts at the anchor's horizontal centre. For example, view.x 200 and
                // view.width 100 give 250. view.width / 2 is integer division.
                translationX = (view.x + view.width / 2)
            } else {
                // The tip's right edge lands on the anchor's centre. For example, view.x 800, tip
                // width 300 and anchor width 100 give 800 - 300 + 50 = 550.
                translationX = (view.x - width + view.width / 2)
            }
            // Vertically centres the tip on the anchor. For example, view.y 400, anchor height 100
            // and tip height 60 give 420. Dividing by 2.0f keeps the half pixel when the
            // difference is odd.
            translationY = view.y +  ((view.height - height) / 2.0f)
        }
    }

    /**
     * Uses the same side choice and deferred positioning as showKeyboardTip, with only the
     * device-settings button shown.
     */
    fun showDeviceTip(view: View) {
        findViewById<TextView>(R.id.floattipcontent).text = "检测到外设"
        findViewById<TextView>(R.id.floattipusebtn).setVisible(false)
        findViewById<TextView>(R.id.floattipdevicebtn).setVisible(true)
        findViewById<TextView>(R.id.floattipkeyboardbtn).setVisible(false)
        val left = view.translationX < screenWidth / 2.0f
        findViewById<View>(R.id.floatleftview).setVisible(left)
        findViewById<View>(R.id.floatrightview).setVisible(left.not())
        visibility = View.VISIBLE
        post {
            if (left) {
                translationX = (view.x + view.width / 2)
            } else {
                translationX = (view.x - width + view.width / 2)
            }
            translationY = view.y + ((view.height - height) / 2.0f)
        }
    }

    /**
     * Uses the same side choice and deferred positioning as showKeyboardTip, with only the
     * keyboard-settings button shown.
     */
    fun showNokeyboardTip(view: View) {
        findViewById<TextView>(R.id.floattipcontent).text = "暂无推荐键盘"
        findViewById<TextView>(R.id.floattipusebtn).setVisible(false)
        findViewById<TextView>(R.id.floattipdevicebtn).setVisible(false)
        findViewById<TextView>(R.id.floattipkeyboardbtn).setVisible(true)
        val left = view.translationX < screenWidth / 2.0f
        findViewById<View>(R.id.floatleftview).setVisible(left)
        findViewById<View>(R.id.floatrightview).setVisible(left.not())
        visibility = View.VISIBLE
        post {
            if (left) {
                translationX = (view.x + view.width / 2)
            } else {
                translationX = (view.x - width + view.width / 2)
            }
            translationY = view.y + ((view.height - height) / 2.0f)
        }
    }

}
