/*
 * Lets the user pick one of seven view sizes, indexed 0 to 6, on a segmented bar with a sliding
 * marker and a progress line. Each constructor inflates the layout and, in a posted block, sets
 * the initial segment before attaching the RadioGroup listener, so the preset choice is not
 * reported. After that, each change goes through transImg, which moves the marker and fills the
 * progress line, and then reports the index to listener. checkScale lets callers select a level
 * from code and feeds the same listener once it is attached.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_viewsize_phaprogressbar.view.*
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 画面尺寸选择
 *
 */
class CusViewSizeProgressbar : FrameLayout {
    /**
     * Gets the index 0..6 of each later selection; while it is null, changes only move the marker
     * and progress line.
     */
    var listener: OnViewSizeSegmentChangeListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        // Runs after the constructor returns; checkScale calls made before this block report
        // nothing, since the listener is not attached yet.
        post {
            // Checked before the listener exists, so segment_1 starts selected with no callback
            // and no transImg call; the marker and progress line stay where the layout puts them.
            segment_rg.check(R.id.segment_1)
            // Branches map segment_n to index n - 1; segment_5, for example, calls transImg(4) and
            // reports 4.
            segment_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 -> {
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 -> {
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        post {
            // Check before attaching the listener, as in the first constructor, unless checkScale
            // already chose a segment; then the marker moves to it.
            if (segment_rg.checkedRadioButtonId == -1) segment_rg.check(R.id.segment_1)
            else transImg(segment_rg.indexOfChild(segment_rg.findViewById(segment_rg.checkedRadioButtonId)))
            segment_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 -> {
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 -> {
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_viewsize_phaprogressbar, this, true)
        post {
            segment_rg.check(R.id.segment_1)
            segment_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.segment_1 -> {
                        transImg(0)
                        listener?.onViewSiezeChanged(0)
                    }
                    R.id.segment_2 -> {
                        transImg(1)
                        listener?.onViewSiezeChanged(1)
                    }
                    R.id.segment_3 -> {
                        transImg(2)
                        listener?.onViewSiezeChanged(2)
                    }
                    R.id.segment_4 -> {
                        transImg(3)
                        listener?.onViewSiezeChanged(3)
                    }
                    R.id.segment_5 -> {
                        transImg(4)
                        listener?.onViewSiezeChanged(4)
                    }
                    R.id.segment_6 -> {
                        transImg(5)
                        listener?.onViewSiezeChanged(5)
                    }
                    R.id.segment_7 -> {
                        transImg(6)
                        listener?.onViewSiezeChanged(6)
                    }
                }
            }
        }
    }

    /**
     * Progress uses integer division over six steps: index 1 gives 16, index 3 gives 50 and index
     * 6 gives 100. The marker moves one qb_px_30 per step, so index 4 sits at 4 × qb_px_30.
     */
    private fun transImg(i: Int) {
        barll_segment_progressbar.progress = i * 100 / 6
        segment_img.translationX =
            context.resources.getDimension(R.dimen.qb_px_30) * i
    }

    /**
     * Maps level 0..6 to its segment, and any other level checks nothing. Once the listener is
     * attached, a new selection also runs transImg and reports the level back; rechecking the
     * current segment raises no event.
     */
    fun checkScale(level: Int) {
        when (level) {
            0 -> segment_rg.check(R.id.segment_1)
            1 -> segment_rg.check(R.id.segment_2)
            2 -> segment_rg.check(R.id.segment_3)
            3 -> segment_rg.check(R.id.segment_4)
            4 -> segment_rg.check(R.id.segment_5)
            5 -> segment_rg.check(R.id.segment_6)
            6 -> segment_rg.check(R.id.segment_7)
        }
        // The progress line is set here as well, so it follows the level even before the listener
        // is attached or when the segment was already checked.
        barll_segment_progressbar.progress = level * 100 / 6
    }
}
