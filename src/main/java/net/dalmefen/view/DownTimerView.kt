/*
 * Shows hours, minutes and seconds in three labels from an "H:M:S" string. The string is converted
 * to milliseconds, formatted back by toFormatTime and split on colons into the labels. Any parse
 * error is caught, and the labels are left as they were.
 */
package net.dalmefen.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_downtimer.view.*
import net.dalmefen.R
import net.dalmefen.utils.toFormatTime

/**
 *
 * @ClassName:      DownTimerView
 * @Description: 倒计时
 */

class DownTimerView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, styleable: Int) : super(context, attributeSet, styleable)

    init {
        View.inflate(context, R.layout.view_downtimer, this)
    }

    /**
     * This is nullable so onDetachedFromWindow cancels a timer only if one exists.
     */
    private var countDownTimer: CountDownTimer? = null

    fun setNewTimeAndStart(newTime: String) {

        try {
            val formatTimeMills = convertFormatTime(newTime)
            timeFormat(formatTimeMills)

        } catch (e: Exception) {

        }
    }

    /**
     * Example: "01:02:03" gives 1*3600000 + 2*60000 + 3*1000 = 3723000 ms. Fewer than three parts,
     * or a part that is not a number, throws, and the caller swallows the error.
     */
    private fun convertFormatTime(time: String) : Long {

        val listTime = time.split(":")
        return listTime[0].toLong() * 60 * 60 * 1000 +
                listTime[1].toLong() * 60 * 1000  +
                listTime[2].toLong() * 1000 }

    private fun timeFormat(date: Long) {

        // The formatted text needs at least three colon-separated parts; otherwise the indexing
        // throws and the update is dropped.
        val listTime = toFormatTime(date).split(":")
        time_hour.text = listTime[0]
        time_minute.text = listTime[1]
        time_second.text = listTime[2]
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }
}
