/*
 * A floating marquee banner that scrolls one message for a limited time and then hides itself.
 * showMarquee fills in the text, arms a CountDownTimer and starts scrolling. Scrolling stops on
 * hideMarquee, the close button, the end of the timer or detachment from the window.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import net.dalmefen.R
import net.dalmefen.entity.MarqueeEntity
import net.dalmefen.entity.MarqueeSubEntity
import net.dalmefen.utils.onClick
import net.dalmefen.view.MyMarqueeTextView

class MarqueeView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var marqueeDownTimer: CountDownTimer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_connect_marquee, this)
        // Runs after layout, so widths are known. It shifts the view down by a fixed dimension and
        // centres it horizontally: a parent 1080 px wide and a view 600 px wide give translationX
        // = 1080/2 - 600/2 = 240.
        post {
            translationY = context.resources.getDimension(R.dimen.qb_px_60)
            val screenWidth = (parent as View).width
            val densityWidthPoint = screenWidth / 2f - width / 2f
            translationX = densityWidthPoint // 在视图布局完成后设置，确保能获取到视图的宽度
            visibility = View.GONE
            findViewById<ImageView>(R.id.marqueeclose).onClick {
                hideMarquee()
            }
        }
    }

    fun showMarquee(entity: MarqueeEntity, startAction: (mesInfo: MarqueeSubEntity) -> Unit) {
        // Cancels any running timer first, so an earlier marquee cannot hide this one early. The
        // duration defaults to 60 seconds.
        marqueeDownTimer?.cancel()
        val totalTime = entity.totalTime ?: 60
        marqueeDownTimer = object : CountDownTimer(totalTime * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                hideMarquee()
            }

        }
        val listRotationMes450 = entity.listRotationMes450
        // The first rich message wins; it sets the click action and shows the close button only
        // when close is 1. Otherwise the first plain string is shown.
        if (!listRotationMes450.isNullOrEmpty()) {
            val mesInfo = listRotationMes450[0]
            findViewById<MyMarqueeTextView>(R.id.marqueetv).text = mesInfo.message
            findViewById<ImageView>(R.id.marqueeclose).visibility = if ((mesInfo.close ?: 0) == 1) View.VISIBLE else View.GONE
            findViewById<MyMarqueeTextView>(R.id.marqueetv).onClick {
                startAction.invoke(mesInfo)
            }
        } else {
            entity.listRotationMes?.takeIf { it.isNotEmpty() }?.let {
                findViewById<MyMarqueeTextView>(R.id.marqueetv).text = it[0]
            }
        }
        findViewById<MyMarqueeTextView>(R.id.marqueetv).setSpeed(entity.oneTime ?: 5)
        findViewById<MyMarqueeTextView>(R.id.marqueetv).startScroll()
        marqueeDownTimer?.start()
        visibility = View.VISIBLE
    }

    fun hideMarquee() {
        findViewById<MyMarqueeTextView>(R.id.marqueetv)?.stopScroll()
        marqueeDownTimer?.cancel()
        visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        // Stops the timer so that onFinish cannot run on a detached view.
        marqueeDownTimer?.cancel()
        super.onDetachedFromWindow()
    }
}
