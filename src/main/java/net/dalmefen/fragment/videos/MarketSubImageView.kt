/*
 * Reports each touch-up to the listener with the item's index and a zone number worked out from
 * the touch x: 0 left of minWidth, then one more for each dalt beyond it.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.ceil

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class MarketSubImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    private val minWidth by lazy {
        resources.getDimension(R.dimen.qb_px_280)
    }

    private val dalt by lazy {
        resources.getDimension(R.dimen.qb_px_30)//一张图片占据的宽度
    }

    private var listener : OnMarketSubImageClick? = null
    private var realIndex = 0 //真实的index

    fun setOnMarketSubImageClick(listener : OnMarketSubImageClick, index: Int){
        this.listener = listener
        this.realIndex = index
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.d("MarketSubImageView", "onTouchEvent ${event?.action}")
        if(event?.action == MotionEvent.ACTION_DOWN){

        }else if(event?.action == MotionEvent.ACTION_UP){
            if(event.x < minWidth){//切换
                listener?.onClick(realIndex,0)
            }else{//跳转
                // Example: with minWidth 280 and dalt 30, x = 320 gives ceil(40 / 30) = 2.
                listener?.onClick(realIndex,ceil((event.x - minWidth) / dalt).toInt())
            }
        }

        // Returning true for every event keeps the gesture here, so ACTION_UP arrives.
        return true
    }
}
