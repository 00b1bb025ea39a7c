/*
 * A four-tab selector bar. Each constructor inflates the same layout into the view and, once
 * posted, wires the radio group so that a checked button becomes a tab index from 0 to 3. tabChang
 * forwards that index to tabViewChangedListener and slides the indicator view under the chosen
 * tab. The first button is checked inside the posted block, so a listener assigned right after
 * construction still receives index 0.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup
import net.dalmefen.R
import net.dalmefen.application.Consts
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusKeyboardEditTabView : FrameLayout{
    /**
     * Receives each selected tab index; while null, a selection only moves the indicator.
     */
    var tabViewChangedListener:OnEditTabViewChangedListener? = null
    constructor(ctx:Context):super(ctx,null){
        LayoutInflater.from(context).inflate(R.layout.view_custabview,this)
        this.post {
            findViewById<RadioGroup>(R.id.addkeytabcontain).onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.rb_keyboard -> tabChang(0)
                    R.id.rb_mouse -> tabChang(1)
                    R.id.rb_rocker -> tabChang(2)
                    R.id.rb_slidemouse ->tabChang(3)
                }
            }
            // Checking the first button fires the handler above, so the starting tab reaches the
            // listener and the indicator is positioned.
            findViewById<RadioGroup>(R.id.addkeytabcontain).check(R.id.rb_keyboard)
        }
    }

    constructor(ctx:Context,attr:AttributeSet):super(ctx,attr,0){
        LayoutInflater.from(context).inflate(R.layout.view_custabview,this)
        this.post {
            findViewById<RadioGroup>(R.id.addkeytabcontain).onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.rb_keyboard -> tabChang(0)
                    R.id.rb_mouse -> tabChang(1)
                    R.id.rb_rocker -> tabChang(2)
                    R.id.rb_slidemouse -> tabChang(3)
                }
            }
            findViewById<RadioGroup>(R.id.addkeytabcontain).check(R.id.rb_keyboard)
        }
    }

    constructor(ctx:Context,attr:AttributeSet,def:Int):super(ctx,attr,def){
        LayoutInflater.from(context).inflate(R.layout.view_custabview,this)
        this.post {
            findViewById<RadioGroup>(R.id.addkeytabcontain).onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.rb_keyboard -> tabChang(0)
                    R.id.rb_mouse -> tabChang(1)
                    R.id.rb_rocker -> tabChang(2)
                    R.id.rb_slidemouse-> tabChang(3)
                }
            }
            findViewById<RadioGroup>(R.id.addkeytabcontain).check(R.id.rb_keyboard)
        }
    }

    internal fun tabChang(index:Int){
        tabViewChangedListener?.onTabChanged(index)
        // The width of one tab is the surface width divided by the group's child count, which
        // counts every child view, not only radio buttons.
        val openwidth = Consts.surfaceWidth/findViewById<RadioGroup>(R.id.addkeytabcontain).childCount

        // The target is the tab's centre, shifted left by the qb_px_14 dimension: with a width of
        // 1200 and four children, openwidth is 300, so index 2 lands at 150 minus that dimension
        // plus 600.
        findViewById<View>(R.id.indicator).animate().translationX(openwidth/2- context.resources.getDimension(R.dimen.qb_px_14)+index*openwidth)
                .setDuration(150).start()
    }
}
