/*
 * Shows a remaining time as zero-padded day, hour and minute fields, counting down from a given
 * number of seconds. The constructor inflates the layout, then posts an initial render and a timer
 * that re-renders once a minute. Detaching from the window cancels that timer.
 */
package net.dalmefen.fragment.using

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class UsingTimeView : FrameLayout {

    private var countdownTimer: CountDownTimer? = null

    constructor(context: Context, totalTime: Long) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_usingtime, this)
        this.post {
            getDurationInString(totalTime)
            // totalTime is in seconds, so 3600 gives a 3 600 000 ms run. Each 60 000 ms tick
            // converts the remaining milliseconds back to whole seconds.
            countdownTimer = object : CountDownTimer(totalTime * 1000, 60 * 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    getDurationInString(
                        millisUntilFinished /
                                1000
                    )

                }

                override fun onFinish() {
                }
            }
            countdownTimer!!.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The timer stays null until the posted block has run.
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
        }
    }

    /**
     * 传入秒 转换天时分
     */
    internal fun getDurationInString(duration: Long) {

        val strDay: String
        val strHour: String
        val strMinute: String
        var day: Long = 0
        var minute: Long = 0
        var hour: Long = 0

        // Leftover seconds are dropped rather than rounded, so 59 shows zero minutes.
        if (duration < 60) {
            minute = 0
            hour = 0
        } else if (duration < 60 * 60) {
            minute = duration / 60
            hour = 0
        } else if (duration < 60 * 60 * 24) {
            hour = duration / (60 * 60)
            minute = duration % (60 * 60) / 60
        } else {
            // For example, 90061 seconds gives 1 day, then 3661 % 86400 / 3600 = 1 hour, then 61 /
            // 60 = 1 minute.
            day = duration / (60 * 60 * 24)
            hour = duration % (60 * 60 * 24) / (60 * 60)
            minute = duration % (60 * 60) / 60
        }
        // days
        strDay = if (day < 10) "0$day" else day.toString()
        strHour = if (hour < 10) "0$hour" else hour.toString()
        strMinute = if (minute < 10) "0$minute" else minute.toString()
        LogUtil.d("UsingNewAdapter", "day:$day,strHour:$hour,strMinute$minute")
        // A field is updated only if the inflated layout contains its id.
        if (findViewById<View>(R.id.using_timg_daydata) != null) {
            (findViewById<View>(R.id.using_timg_daydata) as TextView).text = strDay
        }
        if (findViewById<View>(R.id.using_timg_hourdata) != null) {
            (findViewById<View>(R.id.using_timg_hourdata) as TextView).text = strHour

        }
        if (findViewById<View>(R.id.using_timg_minutesdata) != null) {
            (findViewById<View>(R.id.using_timg_minutesdata) as TextView).text = strMinute
        }
    }
}
