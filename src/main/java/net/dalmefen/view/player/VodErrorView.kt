/*
 * Stacks the message and a padded retry button in a centred column over a mostly opaque black
 * background. Its only state is that message and a single retry callback, set by
 * setOnRetryListener and read on each tap.
 */
package net.dalmefen.view.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The cover a video player shows when playback fails: a message and a retry button over a dark
 * background. It starts hidden; [showError] shows it, retry hides it and calls the retry listener.
 */
class VodErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val messageView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER
        text = DEFAULT_MESSAGE
    }
    private var onRetry: (() -> Unit)? = null

    init {
        setBackgroundColor(Color.parseColor("#CC000000"))
        // Clickable so that taps on the cover stop here and do not reach the player underneath.
        isClickable = true
        visibility = View.GONE
        val retry = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 14f
            text = "重试"
            gravity = Gravity.CENTER
            // Padding is 12 dp, doubled at the sides and halved above and below.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad * 2, pad / 2, pad * 2, pad / 2)
            setOnClickListener {
                // The cover is hidden before the callback runs, so the callback may call showError
                // again and leave it shown.
                this@VodErrorView.visibility = View.GONE
                onRetry?.invoke()
            }
        }
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(messageView)
            addView(retry)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnRetryListener(listener: () -> Unit) {
        // Replaces any earlier listener; only one is kept.
        onRetry = listener
    }

    fun showError(message: String? = null) {
        // A null message restores the default, so text from an earlier error does not linger.
        messageView.text = message ?: DEFAULT_MESSAGE
        visibility = View.VISIBLE
    }

    fun hideError() {
        visibility = View.GONE
    }

    companion object {
        const val DEFAULT_MESSAGE = "视频加载失败"
    }
}
