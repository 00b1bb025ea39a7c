package net.dalmefen.view.gamekeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.view_keyzones.view.*
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 描述 ：键盘区域选择
 */
class KeyZoneView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    var keyZoneListener: OnKeyZoneSelectListener? = null
    /**
     * 0 selects the left zone and 1 the right. Any other value leaves both unchecked.
     */
    internal var zoneSelectType = 0 //默认左区域

    init {

        LayoutInflater.from(context).inflate(R.layout.view_keyzones, this, true)
        // Deferred so a zoneSelectType assigned after construction is shown. Listeners attach
        // after the initial state is set, so that state is not reported.
        post {
            zone_left.isChecked = zoneSelectType == 0
            zone_right.isChecked = zoneSelectType == 1

            zone_left.onCheckedChange { _, isChecked ->
                if (isChecked) {
                    zone_right.isChecked = false
                    zoneSelectType = 0
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
            zone_right.onCheckedChange { _, isChecked ->
                if (isChecked) {
                    zone_left.isChecked = false
                    zoneSelectType = 1
                    keyZoneListener?.onKeyZoneSelected(zoneSelectType)
                }
            }
        }
    }

    /**
     * On a pad the zones are a strip along the bottom of the screen, so their names sit at its
     * foot; on a phone the zones fill the screen's height and the names sit in their middle.
     */
    fun changeZone(isPad: Boolean) {
        val nameGravity = if (isPad) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.CENTER
        zone_left.gravity = nameGravity
        zone_right.gravity = nameGravity
    }
}
