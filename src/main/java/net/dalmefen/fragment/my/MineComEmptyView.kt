/*
 * Empty-state panel that shows either the not-logged-in layout or the no-data layout, never both
 * at once.
 */
package net.dalmefen.fragment.my

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.dalmefen.R
import net.dalmefen.utils.setVisible

class MineComEmptyView:FrameLayout
{

    constructor(context: Context)
            : super(context) {
        //列表为空，没有登录的view
        LayoutInflater.from(context).inflate(R.layout.empty_mine_com,this)
        // Posting defers this until after the constructor has returned, so it reapplies whatever
        // showNologin holds by then.
        post { findViewById<LinearLayout>(R.id.empty_mine_nologin).setVisible(showNologin)
            findViewById<LinearLayout>(R.id.empty_mine_nodata).setVisible(!showNologin) }
    }

    var showNologin = false
        // Renaming the generated setter avoids a JVM signature clash with the explicit
        // setShowNologin below.
        @JvmName("applyShowNologin")
        set(value) {
            field = value
            findViewById<LinearLayout>(R.id.empty_mine_nologin).setVisible(value)
            findViewById<LinearLayout>(R.id.empty_mine_nodata).setVisible(!value)
        }

    /** The list screens switch the panel in this call form. */
    fun setShowNologin(value: Boolean) {
        showNologin = value
    }



}
