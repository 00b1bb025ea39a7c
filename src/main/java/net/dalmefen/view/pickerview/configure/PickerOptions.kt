package net.dalmefen.view.pickerview.configure

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import net.dalmefen.view.pickerview.listener.OnOptionsSelectListener
import net.dalmefen.view.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/** The settings a picker builder collects and its picker view reads. */
class PickerOptions(val context: Context) {
    var optionsSelectListener: OnOptionsSelectListener? = null
    var timeSelectListener: OnTimeSelectListener? = null
    var cancelListener: View.OnClickListener? = null

    var titleText = ""
    var submitText = "确定"
    var cancelText = "取消"
    var titleColor = Color.BLACK
    var titleBgColor = Color.parseColor("#F5F5F5")
    var submitColor = Color.parseColor("#057DFF")
    var cancelColor = Color.parseColor("#057DFF")
    var bgColor = Color.WHITE
    var dividerColor = Color.parseColor("#D5D5D5")
    var textColorCenter = Color.parseColor("#2A2A2A")
    var contentTextSize = 18
    var lineSpacingMultiplier = 1.6f
    var isCenterLabel = true
    var decorView: ViewGroup? = null

    /** Shown columns: year, month, day, hours, minutes, seconds. */
    var type = booleanArrayOf(true, true, true, false, false, false)
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
}
