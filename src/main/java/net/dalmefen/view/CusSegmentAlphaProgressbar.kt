/*
 * A three-step opacity picker that collapses itself. Choosing a segment in the radio group slides
 * the segment_img marker under it and reports 20, 60 or 80 to listener. checkAlpha drives the same
 * path from a value, and toggleShow expands or collapses the view by scaling it from its left
 * edge. autoHideMenu keeps a one-shot 5-second timer in menudisposable that collapses the view
 * unless it is restarted. The timer is disposed on collapse and on detach.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusSegmentAlphaProgressbar : FrameLayout{
    private val TAG = "CusSegmentAlphaProgressbar"
    /**
     * Gets the alpha for each newly checked segment, including changes made through checkAlpha.
     */
    var listener:OnAlphaSelectListener? = null
    constructor(ctx: Context) : super(ctx){
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        post {
            // Only the two-argument constructor reads the layout's checked button; this one always
            // starts the marker at segment 0.
            findViewById<ImageView>(R.id.segment_img)?.translationX = resources.getDimension(R.dimen.qb_px_22)
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onAlphaSelect(20)
                    }
                    R.id.segment_2->{
                        transImg(1)
                        listener?.onAlphaSelect(60)
                    }
                    R.id.segment_3->{
                        transImg(2)
                        listener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }
    constructor(ctx: Context, attributeSet: AttributeSet?) : super(ctx,attributeSet){
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        post {
            // Maps the button checked in the layout to its index so the marker starts under it;
            // with no button checked the id is -1 and the index falls to 0.
            val checkedIndex = when (findViewById<RadioGroup>(R.id.segment_rg)?.checkedRadioButtonId) {
                R.id.segment_2 -> 1
                R.id.segment_3 -> 2
                else -> 0
            }
            findViewById<ImageView>(R.id.segment_img)?.translationX =
                    resources.getDimension(R.dimen.qb_px_22)+resources.getDimension(R.dimen.qb_px_50)*checkedIndex
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onAlphaSelect(20)
                    }
                    R.id.segment_2->{
                        transImg(1)
                        listener?.onAlphaSelect(60)
                    }
                    R.id.segment_3->{
                        transImg(2)
                        listener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }
    constructor(ctx: Context, attributeSet: AttributeSet?,defstyle:Int) : super(ctx,attributeSet,defstyle){
        LayoutInflater.from(context).inflate(R.layout.view_segmentalphaprogressbar,this,true)
        post {
            findViewById<ImageView>(R.id.segment_img)?.translationX = resources.getDimension(R.dimen.qb_px_22)
            findViewById<RadioGroup>(R.id.segment_rg)?.onCheckedChange { radioGroup, id ->
                when (id) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onAlphaSelect(20)
                    }
                    R.id.segment_2->{
                        transImg(1)
                        listener?.onAlphaSelect(60)
                    }
                    R.id.segment_3->{
                        transImg(2)
                        listener?.onAlphaSelect(80)
                    }
                }
            }
            autoHideMenu()
        }
    }
    /**
     * The marker sits at qb_px_22 plus one qb_px_50 step per index, so index 2 is two steps right
     * of the first segment.
     */
    internal fun transImg(i:Int){
        findViewById<ImageView>(R.id.segment_img).translationX =
                resources.getDimension(R.dimen.qb_px_22)+resources.getDimension(R.dimen.qb_px_50)*i
    }
    /**
     * Checking a button triggers the change handler, which moves the marker and calls listener
     * back with the same value; any alpha other than 20, 60 or 80 changes nothing.
     */
    fun checkAlpha(alpha:Int){
        LogUtil.i(TAG,"checkAlpha:$alpha")
        when(alpha){
            20->findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_1)
            60->findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_2)
            80->findViewById<RadioGroup>(R.id.segment_rg).check(R.id.segment_3)
        }
    }

    fun toggleShow(){
        if(visibility == View.GONE){
            visibility = View.VISIBLE
            pivotX = 0f
            // The listener is cleared because the animator keeps the last one set, and the
            // collapse listener would otherwise hide the view again when this expansion ends.
            this.animate().scaleX(1f).setDuration(200).setListener(null).start()
            autoHideMenu()
        }else{
            pivotX = 0f
            this.animate().scaleX(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The view becomes GONE only after the scale-down finishes, and the pending
                    // auto-hide timer is dropped so it cannot fire on a hidden view.
                    visibility = View.GONE
                    menudisposable?.dispose()
                }
            }).start()
        }
    }

    /**
     * Handle of the running auto-hide timer; null until autoHideMenu first runs.
     */
    private var menudisposable: Disposable? = null

    // Collapses the menu after 5 seconds
    private fun autoHideMenu(){
        // Cancelling the previous timer restarts the 5-second countdown instead of stacking a
        // second one.
        menudisposable?.dispose()
        val progressBar = this
        // interval would tick every 5 seconds, but the first tick on the main thread disposes the
        // subscription, so the collapse runs once; errors go to the empty handlers.
        menudisposable = Flowable.interval(5000, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread()).doOnError {
                }
                .subscribe({
                    menudisposable?.dispose()
                    progressBar.pivotX = 0f
                    progressBar.animate().scaleX(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            progressBar.visibility = View.GONE
                        }
                    }).start()
                }, {

                })
    }

    /**
     * Stops the timer so that it does not animate a view that has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        menudisposable?.dispose()
    }
}
