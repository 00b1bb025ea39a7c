package net.dalmefen.view.refreshheader

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import net.dalmefen.view.customloading.WinLoading

/**
 * The app's pull-down header: a loading ring and a line that tells the state
 * (pull, release, refreshing, done). setPrimaryColors paints the background (and the text with a
 * second colour), setLoaingColor the ring and the text.
 */
open class MyRefreshHeader(context: Context?) : LinearLayout(context), RefreshHeader {

    private val loading = WinLoading(context!!)
    private val stateText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(loading, LayoutParams(size, size).apply { rightMargin = size / 3 })
        stateText.textSize = 13f
        stateText.setTextColor(Color.parseColor("#999999"))
        addView(stateText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        loading.hide()
        stateText.text = TEXT_PULL
    }

    fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
        if (colors.size > 1) stateText.setTextColor(colors[1])
    }

    /** Colour resource of the loading ring and the state text. */
    fun setLoaingColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        loading.setColor(color)
        stateText.setTextColor(color)
    }

    override fun getView(): View = this

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                loading.hide()
                stateText.text = TEXT_PULL
            }
            RefreshState.ReleaseToRefresh -> stateText.text = TEXT_RELEASE
            RefreshState.RefreshReleased, RefreshState.Refreshing -> {
                loading.show()
                stateText.text = TEXT_REFRESHING
            }
            RefreshState.RefreshFinish -> {
                loading.hide()
                stateText.text = TEXT_FINISH
            }
            else -> {}
        }
    }

    companion object {
        const val TEXT_PULL = "下拉刷新"
        const val TEXT_RELEASE = "释放立即刷新"
        const val TEXT_REFRESHING = "正在刷新…"
        const val TEXT_FINISH = "刷新完成"
    }
}

/** Header of the full-screen video feeds: light text over the dark video. */
class MyDYRefreshHeader(context: Context?) : MyRefreshHeader(context) {
    init {
        setPrimaryColors(Color.TRANSPARENT, Color.WHITE)
    }
}

/** Header of the video author page, over its coloured banner. */
class MyCenterRefreshHeader(context: Context?) : MyRefreshHeader(context) {
    init {
        setPrimaryColors(Color.TRANSPARENT, Color.WHITE)
    }
}
