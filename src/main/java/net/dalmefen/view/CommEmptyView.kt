package net.dalmefen.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.onClick

/**
 * Empty view of the lists: changeState shows the loading, no-data or error panel, or none of them
 * (STATE_NORMAL). The no-data panel shows [text] and, when [showBtn], a button [btnText] that runs
 * [action]; the error panel's retry runs [right_action].
 */
open class CommEmptyView(
    context: Context,
    val text: String,
    val showBtn: Boolean,
    val btnText: String,
    val action: () -> Unit,
    val right_action: () -> Unit
) : FrameLayout(context) {

    companion object {
        const val STATE_NORMAL = 0
        const val STATE_LOADING = 1
        const val STATE_NODATA = 2
        const val STATE_ERROR = 3
    }

    open fun getLayoutResId(): Int = R.layout.view_empty_common

    init {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
        findViewById<TextView>(R.id.comm_empty_nodata_tv)?.text = text
        findViewById<TextView>(R.id.comm_empty_nodata_btn)?.apply {
            visibility = if (showBtn) View.VISIBLE else View.GONE
            this.text = btnText
            onClick { action() }
        }
        findViewById<View>(R.id.comm_empty_error_retry)?.onClick { right_action() }
        changeState(STATE_LOADING)
    }

    fun changeState(state: Int) {
        findViewById<View>(R.id.comm_empty_loading)?.visibility =
            if (state == STATE_LOADING) View.VISIBLE else View.GONE
        findViewById<View>(R.id.comm_empty_nodata)?.visibility =
            if (state == STATE_NODATA) View.VISIBLE else View.GONE
        findViewById<View>(R.id.comm_empty_error)?.visibility =
            if (state == STATE_ERROR) View.VISIBLE else View.GONE
    }
}
