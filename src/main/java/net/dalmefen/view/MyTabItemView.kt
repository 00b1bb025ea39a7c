/*
 * Builds a bottom-bar tab in code. A vertical column with a 24dp icon over an 11sp title fills the
 * item, and a small badge sits over it near the top. Every setter stores its drawable or colour
 * and then calls refresh, which picks the icon and title colour from the current checked state, so
 * the setters can be called in any order. setMessageNumber drives the badge on its own.
 */
package net.dalmefen.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/** A tab of the main screen's bottom bar: icon, title and a message count badge. */
class MyTabItemView(context: Context) : BaseTabItem(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)
    private val badge = TextView(context)
    private var defaultDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    /**
     * These are the title colours used until a setter changes them.
     */
    private var defaultColor = 0xFF969696.toInt()
    private var checkedColor = 0xFF0AB188.toInt()
    /**
     * The tab starts unchecked, so refresh shows the default icon until setChecked(true).
     */
    private var checked = false

    init {
        val density = resources.displayMetrics.density
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // The icon is 24dp converted to pixels, for example 72 pixels at density 3.
            addView(icon, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()))
            addView(title, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        title.textSize = 11f
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        badge.apply {
            textSize = 9f
            setTextColor(0xFFFFFFFF.toInt())
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFFF3C44.toInt())
            minWidth = (8 * density).toInt()
            minHeight = (8 * density).toInt()
            visibility = GONE
        }
        // The badge is centred at the top and then moved 14dp right of centre by the margin.
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            leftMargin = (14 * density).toInt()
        })
    }

    /**
     * Loads both icons and the title, then shows the ones that match the current checked state.
     */
    fun initialize(drawableRes: Int, checkedDrawableRes: Int, text: String) {
        defaultDrawable = ContextCompat.getDrawable(context, drawableRes)
        checkedDrawable = ContextCompat.getDrawable(context, checkedDrawableRes)
        title.text = text
        refresh()
    }

    fun setTextDefaultColor(color: Int) {
        defaultColor = color
        refresh()
    }

    fun setTextCheckedColor(color: Int) {
        checkedColor = color
        refresh()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refresh()
    }

    /** A negative number hides the badge, 0 shows it as a dot without a count, as the main screen passes them. */
    override fun setMessageNumber(number: Int) {
        badge.visibility = if (number >= 0) VISIBLE else GONE
        // For example, 5 shows "5" and 150 shows "99+". For 0 the text is empty, so the badge
        // shrinks to its 8dp minimum size.
        badge.text = if (number > 99) "99+" else if (number > 0) number.toString() else ""
    }

    override fun setDefaultDrawable(drawable: Drawable) {
        defaultDrawable = drawable
        refresh()
    }

    override fun setSelectedDrawable(drawable: Drawable) {
        checkedDrawable = drawable
        refresh()
    }

    private fun refresh() {
        icon.setImageDrawable(if (checked) checkedDrawable else defaultDrawable)
        title.setTextColor(if (checked) checkedColor else defaultColor)
    }
}
