/*
 * Shows a series of guide images in one frame, moving through them on tap and hiding itself when
 * the series ends or skip is pressed. showGuidImgs loads the images and listener, and both click
 * handlers read imgs and curIndex and report completion to that listener.
 */
package net.dalmefen.activity.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_guid.view.*
import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible

class GuidView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var listener: OnGuidViewListener? = null
    private var imgs:List<Int> = arrayListOf()
    private var curIndex:Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guid, this, true)

        post {
            tv_guid_skip.onClick {
                visibility = View.GONE
                listener?.onGuidViewComplete()
            }
            // Tapping the image advances to the next guide page, or finishes after the last one
            iv_guid_img.onClick {
                // With three images, taps move the index from 0 to 1 to 2, and the third tap hides
                // the view.
                if(curIndex<imgs.size-1){
                    curIndex+=1
                    iv_guid_img.setImageResource(imgs[curIndex])
                }else{
                    visibility = View.GONE
                    listener?.onGuidViewComplete()
                }
            }
        }
    }

    fun showGuidImgs(imgs:List<Int>,listener: OnGuidViewListener,showSkip:Boolean = true){
        this.listener = listener

        // An empty list returns after storing the listener, so the previous images, index and
        // visibility are kept.
        if(imgs.isEmpty()) return
        this.imgs = imgs
        curIndex = 0
        iv_guid_img.setImageResource(imgs[curIndex])

        visibility = View.VISIBLE
        tv_guid_skip.setVisible(showSkip)
    }

}
