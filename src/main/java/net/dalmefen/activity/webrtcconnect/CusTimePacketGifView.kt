/*
 * An overlay that shows a downloaded GIF with a label of the minutes remaining. It starts hidden
 * and forwards taps on itself to the caller's callback. It hides itself when its close button is
 * tapped or when the remaining time is set to zero.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.felipecsl.gifimageview.library.GifImageView

import net.dalmefen.R
import net.dalmefen.utils.gif.GifDataDownloader
import net.dalmefen.utils.onClick

class CusTimePacketGifView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {
    private val TAG: String = "CusTimePacketGifView"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cus_timepacket_gif, this)
        // Hiding the view and wiring the close button are posted, so they run after construction.
        // A show() that runs before this runnable has its VISIBLE overwritten.
        this.post {
            this.visibility = View.GONE
            this.findViewById<ImageView>(R.id.time_closegifbtn).onClick {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * A null remainTime keeps the previous label. The GIF is set and animated only when the
     * downloader calls back, and every call replaces the tap listener with the new callBack.
     */
    fun show(picUrl: String?, remainTime: Int?, callBack: () -> Unit) {
        remainTime?.let {
            findViewById<TextView>(R.id.time_outtime).text = "${it}分钟后失效"
        }
        GifDataDownloader.downloadGifData(picUrl, object : GifDataDownloader.GifDataDownloaderCallback {
            override fun onGifDownloaded(bytes: ByteArray?) {
                findViewById<GifImageView>(R.id.time_img)?.setBytes(bytes)
                findViewById<GifImageView>(R.id.time_img)?.startAnimation()
            }
        })
        onClick {
            callBack()
        }
        this.visibility = View.VISIBLE
    }

    fun setOutTime(remainTime: Int) {
        findViewById<TextView>(R.id.time_outtime).text = "${remainTime}分钟后失效"
        // Only exactly 0 hides the overlay; for example, -1 updates the label and leaves it
        // visible.
        if (remainTime == 0) {
            this.visibility = View.GONE
        }
    }
}
