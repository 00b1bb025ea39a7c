/*
 * FrameLayout that inflates the no-network tip layout into itself and wires its two buttons. The
 * close icon runs close and then hides the view from the top. The check text logs an event, runs
 * goCheck, and then hides the view in the same way.
 */
package net.dalmefen.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick

class NotNetTopTipView(
    context: Context,
    goCheck: ()->Unit,
    close: ()->Unit,
) : FrameLayout(context) {
    
    init {
        LayoutInflater.from( context ).inflate( R.layout.view_desktop_nonettip, this )
        // Handlers are attached in a posted runnable, so they take effect after the view's queued
        // message runs, not during construction.
        post {
            findViewById<ImageView>( R.id.nonettipclose ).onClick {
                close()
                hideFromTop {}
            }
            findViewById<TextView>( R.id.notnettocheck ).onClick{
                addEvent( "Cloud desktop_NotEnoughTimePrompt_ClickBuy" )
                goCheck()
                hideFromTop {}
            }
        }
    }
    
    
}
