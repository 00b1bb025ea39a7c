/*
 * Keeps at most one orientation listener. init drops any earlier one before making a new one, and
 * reports to the caller only when the rounded side changes. unRegister disables it and forgets the
 * last side.
 */
package net.dalmefen.utils

import android.content.Context
import android.view.OrientationEventListener

/** Tells the stream screen when the phone is turned to another side (0, 90, 180 or 270 degrees). */
object ScreenOrientationHelper {

    private var orientationListener: OrientationEventListener? = null
    /**
     * -1 matches no side, so the first reading after init is always reported.
     */
    private var lastOrientation = -1

    fun init(context: Context, listener: ScreenOrientationChangeListener) {
        unRegister()
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 316 gives (361
                // / 90) % 4 = 0.
                val side = ((orientation + 45) / 90 % 4) * 90
                if (side != lastOrientation) {
                    lastOrientation = side
                    listener.onChange(side)
                }
            }
        }.apply { if (canDetectOrientation()) enable() }
    }

    fun unRegister() {
        orientationListener?.disable()
        orientationListener = null
        lastOrientation = -1
    }
}
