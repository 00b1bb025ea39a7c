package net.dalmefen.view.pickerview.builder

import android.content.Context
import android.graphics.Color
import android.view.View
import java.util.Calendar

/** What a picker builder has been told: texts, colours, sizes, the time wheels and their range. */
class PickerOptions(val context: Context) {
    var titleText: String? = null
    var titleBgColor: Int = Color.WHITE
    var titleColor: Int = Color.BLACK
    var dividerColor: Int = Color.LTGRAY
    var textColorCenter: Int = Color.BLACK
    var contentTextSize: Int = 18
    var submitText: String = "确定"
    var cancelText: String = "取消"
    var submitColor: Int = Color.BLUE
    var cancelColor: Int = Color.BLUE
    var bgColor: Int = Color.WHITE
    var lineSpacingMultiplier: Float = 1.6f
    var cancelListener: View.OnClickListener? = null

    /** Year, month, day, hour, minute and second wheels shown or not. */
    var type: BooleanArray = booleanArrayOf(true, true, true, true, true, true)
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var isCenterLabel: Boolean = true

    /** The view the picker is shown in, at its bottom, in place of a dialog (null: a dialog). */
    var decorView: android.view.ViewGroup? = null
}
