/*
 * Shows a five-step scale picker that slides open and shut from its right edge and hides itself
 * five seconds after opening. Each constructor inflates the layout and starts the view GONE. In a
 * posted block, each one places the marker image, selects a segment and only then attaches the
 * RadioGroup listener, so the preset choice is not reported. Each later change moves the marker
 * through transImg and reports one of the scales 1.0, 1.1, 1.25, 1.5 or 2.0 to listener.
 * toggleShow and autoHideMenu share menudisposable, the pending auto-hide timer, which hiding and
 * detaching dispose.
 */
package net.dalmefen.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.view_segmentprogressbar.view.*
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CusSegmentProgressbar : FrameLayout {
    /**
     * Receives the chosen scale; while it is null, changes still move the marker but report
     * nothing.
     */
    var listener: OnScaleSelectListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        // The setup runs after the constructor returns, on a later pass of the UI queue. A
        // checkScale call made before then raises no callback, because the listener is not
        // attached yet.
        post {
            // Puts the marker at its starting offset before any segment change has moved it.
            segment_img.translationX = context.resources.getDimension(R.dimen.qb_px_1)
            segment_rg.check(R.id.segment_1)
            // Each branch pairs a segment index with a scale; segment_3, for example, moves the
            // marker to index 2 and reports 1.25f.
            segment_rg.onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onScaleSelect(1.0f)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onScaleSelect(1.1f)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onScaleSelect(1.25f)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onScaleSelect(1.5f)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onScaleSelect(2.0f)
                    }
                }
            }
        }
        // Starts hidden; toggleShow is what makes it visible.
        this.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        post {
            segment_img.translationX = context.resources.getDimension(R.dimen.qb_px_1)
            // Maps the segment already checked, by the layout or an earlier checkScale, to its
            // index 0..4, or to -1 if none is checked.
            val presetIndex = listOf(R.id.segment_1, R.id.segment_2, R.id.segment_3, R.id.segment_4, R.id.segment_5)
                    .indexOf(segment_rg.checkedRadioButtonId)
            // Only a positive index moves the marker; index 0 keeps the starting offset set just
            // above.
            if (presetIndex > 0) transImg(presetIndex)
            // Check before attaching the listener, as in the first constructor, unless a segment is already chosen.
            if (presetIndex < 0) segment_rg.check(R.id.segment_1)
            segment_rg.onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onScaleSelect(1.0f)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onScaleSelect(1.1f)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onScaleSelect(1.25f)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onScaleSelect(1.5f)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onScaleSelect(2.0f)
                    }
                }

            }
        }
        this.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_segmentprogressbar, this, true)
        post {
            segment_img.translationX = context.resources.getDimension(R.dimen.qb_px_1)
            segment_rg.check(R.id.segment_1)

            segment_rg.onCheckedChange { group, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onScaleSelect(1.0f)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onScaleSelect(1.1f)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onScaleSelect(1.25f)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onScaleSelect(1.5f)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onScaleSelect(2.0f)
                    }
                }

            }
        }
        this.visibility = View.GONE
    }

    /**
     * Places the marker at qb_px_4 plus one qb_px_54 step per segment; index 3 gives qb_px_4 + 3 ×
     * qb_px_54.
     */
    private fun transImg(i: Int) {
        segment_img.translationX =
                 context.resources.getDimension(R.dimen.qb_px_4) + context.resources.getDimension(R.dimen.qb_px_54) * i
    }

    /**
     * Selects a segment by exact float comparison, so only the five listed values match; anything
     * else, such as 1.2f, changes nothing. Once the listener is attached, a new selection runs
     * through it, so the marker moves and listener hears the same scale back. Checking the segment
     * already selected raises no event.
     */
    fun checkScale(scale: Float) {
        when {
            scale == 1.0f -> segment_rg.check(R.id.segment_1)
            scale == 1.1f -> segment_rg.check(R.id.segment_2)
            scale == 1.25f -> segment_rg.check(R.id.segment_3)
            scale == 1.5f -> segment_rg.check(R.id.segment_4)
            scale == 2.0f -> segment_rg.check(R.id.segment_5)
        }
    }

    /**
     * Opens the view when it is GONE and starts the five-second auto-hide; in any other state it
     * shrinks the view and then hides it.
     */
    fun toggleShow() {
        if (this.visibility == View.GONE) {
            visibility = View.VISIBLE
            // A pivot at the right edge makes the view grow from that edge and shrink toward it.
            pivotX = this.width.toFloat()
            // setListener(null) clears the hide listener that an earlier close left on this
            // animator, which would otherwise set GONE at the end of this opening animation.
            this.animate().scaleX(1f).setDuration(200).setListener(null).start()
            autoHideMenu()
        } else {
            pivotX = this.width.toFloat()
            this.animate()
                    .scaleX(0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        // GONE is set only after the shrink ends, and the pending auto-hide is
                        // disposed so it does not start a second close.
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            this@CusSegmentProgressbar.visibility = View.GONE
                            menudisposable?.dispose()
                        }
                    })
                    .start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the timer so it does not animate a view that has left the window.
        menudisposable?.dispose()
    }

    private var menudisposable: Disposable? = null
    /**
     * Restarts the countdown by disposing the previous timer first. Opening again within five
     * seconds leaves a single pending hide, due five seconds after the latest open.
     */
    private fun autoHideMenu() {
        menudisposable?.dispose()
        // interval emits its first tick after 5000 ms, and the tick is handled on the main thread,
        // where view animation must run.
        menudisposable = Flowable
                .interval(5000, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {

                }.subscribe({
                    // Disposing on the first tick turns the repeating interval into a one-shot
                    // timer.
                    menudisposable?.dispose()
                    pivotX = this.width.toFloat()
                    this.animate()
                            .scaleX(0f)
                            .setDuration(200)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    this@CusSegmentProgressbar.visibility = View.GONE
                                }
                            })
                            .start()
                }, {

                })
    }
}
