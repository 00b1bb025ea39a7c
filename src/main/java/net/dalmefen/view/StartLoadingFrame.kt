/*
 * A loading-screen frame. Each constructor inflates view_startloadframe into itself and posts a
 * task that puts the connectloading animation into the gif view. setNewData then fills the frame
 * from a ConnectingEntity with a logo, a vertically looping tip banner and a start message. The
 * banner is stopped when the frame is detached. Only the three-argument constructor calls
 * initView, whose body is empty.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.youth.banner.Banner
import com.youth.banner.transformer.AlphaPageTransformer

import pl.droidsonroids.gif.GifImageView

import net.dalmefen.R
import net.dalmefen.base.ConnectingEntity
import net.dalmefen.utils.showImageCircle

class StartLoadingFrame:FrameLayout{
    private val TAG = "StartLoadingFrame"
    /**
     * A new adapter is created on every setNewData call that carries rotation data.
     */
    private var bannerAdapter: ConnectingMarqueeAdapter? = null
    constructor(context: Context) : super(context, null) {
        LayoutInflater.from(context).inflate(R.layout.view_startloadframe,this,true)
        post {
            findViewById<GifImageView>(R.id.gifimageview)?.let {
                it.setImageResource(R.drawable.connectloading)
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet,0) {
        LayoutInflater.from(context).inflate(R.layout.view_startloadframe,this,true)
        post {
            findViewById<GifImageView>(R.id.gifimageview)?.let {
                it.setImageResource(R.drawable.connectloading)
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet,defStyleAttr: Int) : super(context, attributeSet,defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_startloadframe,this,true)
        post {
            findViewById<GifImageView>(R.id.gifimageview)?.let {
                it.setImageResource(R.drawable.connectloading)
            }
        }
        initView()
    }

    private fun initView(){

    }

    fun setNewData(connectInfo: ConnectingEntity?, type: Int = 0){
        // For the logo, a non-null middlePositionPicUrl is loaded through showImageCircle and a
        // null connectInfo shows the default icon. A connectInfo without a URL leaves the image as
        // it was.
        connectInfo?.let {
            it.middlePositionPicUrl?.let { imgUrl->
                val imgview = findViewById<ImageView>(R.id.gamelogoimg)
                showImageCircle(imgview,context,imgUrl)
            }
        } ?: let {
            findViewById<ImageView>(R.id.gamelogoimg).setImageResource(R.mipmap.icon_connect_default)
        }
        // Banner setup runs as a task posted on the banner. It happens only when connectInfo and
        // middlePositionRotation are both non-null; otherwise the banner is neither configured nor
        // started.
        findViewById<Banner<*, *>>(R.id.tipmarqueebanner)?.let {
            it.post {
                connectInfo?.let {
                    it.middlePositionRotation?.let {ad->
                        bannerAdapter = ConnectingMarqueeAdapter(context,ad)
                        // orientation 1: vertical scrolling
                        findViewById<Banner<*, *>>(R.id.tipmarqueebanner)
                            .addBannerLifecycleObserver(context as AppCompatActivity)?.isAutoLoop(true)?.setLoopTime(3000)?.setOrientation(1)?.setPageTransformer(
                                AlphaPageTransformer()
                            )?.setStartPosition(0)?.setUserInputEnabled(false)?.setAdapter(bannerAdapter)
                        // The chain above casts context to AppCompatActivity, which throws for any
                        // other context. It also sets a 3000 ms auto loop, an alpha page
                        // transform, start page 0 and no user swiping. The loop begins only here,
                        // after the adapter is attached.
                        findViewById<Banner<*, *>>(R.id.tipmarqueebanner)?.start()
                    }
                }
            }
        }
        findViewById<TextView>(R.id.startloadingtip).let {
            val isGame = connectInfo?.isGame
            // An isGame of 1 puts 云游戏 into the startingprogrem format; any other value, including
            // a null connectInfo, puts 云桌面.
            val textTip = if (isGame == 1)
                String.format(context.resources.getString(R.string.startingprogrem),"云游戏")
            else
                String.format(context.resources.getString(R.string.startingprogrem),"云桌面")

            it.text = textTip
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the auto loop started in setNewData once the frame leaves the window.
        findViewById<Banner<*, *>>(R.id.tipmarqueebanner)?.stop()
    }
}
