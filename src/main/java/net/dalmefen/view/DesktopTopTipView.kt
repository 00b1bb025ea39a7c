/*
 * Shows a banner that slides in from the top with two panels, a network tip and a time tip. Each
 * show call makes one panel visible and hides the other, then animates the view in with
 * showFromTop. Every close or action button animates it out with hideFromTop. The top-level
 * netNoTipAgain flag is shared by all instances for the life of the process.
 */
package net.dalmefen.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromTop

/**
 * Once true, showNetTip hides the whole view instead of showing the network panel. Nothing in
 * these files resets it.
 */
var netNoTipAgain = false

class DesktopTopTipView(context: Context,buy:()->Unit):FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_desktop_toptip,this)
        post {
            findViewById<ImageView>(R.id.nettipclose).onClick {
                hideFromTop(this){

                }
            }
            findViewById<ImageView>(R.id.timetipclose).onClick {
                hideFromTop(this){

                }
            }
            findViewById<TextView>(R.id.nettipnoagain).onClick {
                addEvent("Cloud desktop_NetworkPrompt_ClickNotShowAgain")
                // The flag is set before the slide-out, so any later showNetTip call is
                // suppressed.
                netNoTipAgain = true
                hideFromTop(this){

                }
            }
            findViewById<Button>(R.id.timetipbuy).onClick {
                addEvent("Cloud desktop_NotEnoughTimePrompt_ClickBuy")
                // The purchase callback runs before the banner starts to hide.
                buy.invoke()
                hideFromTop(this){

                }
            }
        }


    }

    fun showNetTip(){
        if (!netNoTipAgain){
            findViewById<LinearLayout>(R.id.nettiplayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.timetiplayout).visibility = View.GONE
            showFromTop(this)
        }else{
            // Hides the view at once, with no animation.
            visibility = GONE
        }

    }
    fun hideNetTip(){
        // Both checks are needed so this never dismisses a time tip that is showing in the same
        // view.
        if (visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.nettiplayout).visibility == VISIBLE){
            hideFromTop(this){}
        }
    }

    /**
     * Unlike showNetTip, this ignores netNoTipAgain, so the time tip always shows.
     */
    fun showTimeTip(){
        findViewById<LinearLayout>(R.id.nettiplayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.timetiplayout).visibility = View.VISIBLE
        showFromTop(this)
    }


}
