/*
 * Shows a year-month-day wheel picker and hands the choice back through setResult under the extra
 * "date". The picker is built in onResume after a 200 ms delay and drawn inside the selectdateroot
 * frame. It is limited to dates from tomorrow to one year after tomorrow. A chosen date comes back
 * as text of the form year年MM月dd日. Tapping the root or pressing the picker's cancel returns an
 * empty string, and both return RESULT_OK, so callers tell them apart only by the text. The back
 * key is swallowed, which leaves these paths as the only ways out.
 */
package net.dalmefen.activity.mynetdisk

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import java.util.Calendar
import net.dalmefen.R
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.utils.onClick
import net.dalmefen.view.pickerview.builder.TimePickerBuilder

/**
 * 时间筛选
 */
class SelectDateActivity : BaseActivityImpl() {

    override var showTopBar: Boolean = false

    /**
     * Guards onResume so that coming back to this activity does not post a second picker.
     */
    private var pickerPosted = false

    /**
     * Consumes the back key, so the activity closes only through the picker or a tap on the root,
     * and both of these set a result first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_selectdate)
        val root = findViewById<FrameLayout>(R.id.selectdateroot)
        // A tap that reaches the root frame closes the screen with an empty date.
        root.onClick {
            setResult(Activity.RESULT_OK, Intent().putExtra("date", ""))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (pickerPosted) return
        pickerPosted = true
        val root = findViewById<FrameLayout>(R.id.selectdateroot)
        // Runs 200 ms later so the picker attaches to an already laid out root; it is built and
        // shown once per activity instance.
        root.postDelayed({
            //日期选择器
            val defaultcalendar2 = Calendar.getInstance()
            // Adds one day to today. Calendar is lenient, so the last day of a month rolls into
            // day 1 of the next month. This date is both the default and the earliest one that can
            // be picked.
            defaultcalendar2.set(
                Calendar.DAY_OF_MONTH,
                defaultcalendar2.get(Calendar.DAY_OF_MONTH) + 1
            ) //设置默认日期
            val startYear = defaultcalendar2.get(Calendar.YEAR)
            val startMonth = defaultcalendar2.get(Calendar.MONTH)
            val startDay = defaultcalendar2.get(Calendar.DAY_OF_MONTH)
            val endcalendar2 = Calendar.getInstance()
            // The upper bound is the same day and month one year later and keeps the current time
            // of day; the lenient calendar turns a leap day that has no match into day 1 of the
            // next month.
            endcalendar2.set(startYear + 1, startMonth, startDay)
            val pvTime = TimePickerBuilder(this@SelectDateActivity) { date, v ->
                val calendar = Calendar.getInstance()
                calendar.time = date
                val year1 = calendar.get(Calendar.YEAR)
                // Calendar months are zero-based, so one is added before padding.
                val month1 = calendar.get(Calendar.MONTH) + 1
                val day1 = calendar.get(Calendar.DAY_OF_MONTH)
                // Pads to two digits, e.g. month 3 and day 5 become "03" and "05", so the result
                // reads year年03月05日.
                val month = if (month1 >= 10) "$month1" else "0$month1"
                val day = if (day1 >= 10) "$day1" else "0$day1"
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("date", "${year1}年${month}月${day}日")
                )
                finish()
            }.setType(booleanArrayOf(true, true, true, false, false, false)) //只显示年月日
                .setTitleBgColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_ffff
                    )
                ) // 标题背景颜色
                .setTitleColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black_333
                    )
                ) // 标题文字颜色
                .setDividerColor(
                    ContextCompat.getColor(
                        this,
                        R.color.gray_606060
                    )
                ) // 分割线的颜色
                .setTextColorCenter(
                    ContextCompat.getColor(
                        this,
                        R.color.green_39db2b
                    )
                ) //设置选中项文字颜色
                .setContentTextSize(15).setSubmitText("完成").setCancelText(resources.getString(R.string.cancel))
                .setSubmitColor(
                    ContextCompat.getColor(
                        this,
                        R.color.green_39db2b
                    )
                ) // 确定按钮文字颜色
                .setCancelColor(
                    ContextCompat.getColor(
                        this,
                        R.color.green_39db2b
                    )
                ) // 取消按钮文字颜色
                .setBgColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white_ffff
                    )
                ) // 背景的颜色
                .setLineSpacingMultiplier(2.4f) //行间距
                .setRangDate(defaultcalendar2, endcalendar2) //设置可选日期范围
                .isCenterLabel(false).addOnCancelClickListener { v ->
                    setResult(Activity.RESULT_OK, Intent().putExtra("date", ""))
                    finish()
                }
                .setDecorView(findViewById<View>(R.id.selectdateroot) as FrameLayout).build()
            pvTime.show()
        }, 200)

    }

}
