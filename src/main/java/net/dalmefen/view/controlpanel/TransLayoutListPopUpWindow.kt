/*
 * Shows a TransLayoutAdapter list in a vertical RecyclerView inside a popup. The popup has a fixed
 * width taken from a dimension resource and a height that wraps its content. It takes focus and
 * closes on an outside touch, and item clicks are handled by the adapter's own listeners.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class TransLayoutListPopUpWindow(context: Context,val layoutAdapter:TransLayoutAdapter) :
    PopupWindow(context) {
    private val TAG = "TransLayoutListPopUpWindow"
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_mouselist_select, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.vmouselist)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = layoutAdapter
        }
        contentView = view
        // getDimension returns pixels as a float, and toInt truncates the fraction.
        this.width = context.resources.getDimension(R.dimen.qb_px_150).toInt()
        this.height = LinearLayout.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true
        // Clipping is turned off only on API 23 and on API 28 and above, which lets the popup
        // extend past the screen edges there.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            this.isClippingEnabled = false
        }
        // A background drawable is set because on older platform versions PopupWindow reacts to
        // outside touches only when it has one.
        setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))
    }



}
