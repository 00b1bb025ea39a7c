/*
 * Shows a floating shopping-cart badge built on the magnet-style floating view base, and a tap
 * opens the cart web page. The background image changes when the view is pressed, and again on
 * release according to which side it settled on. The last position and side are kept in the
 * companion object. Every instance therefore shares them, and a new instance returns to where the
 * previous one was left.
 */
package net.dalmefen.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import net.dalmefen.R
import net.dalmefen.floatview.FloatingMagnetView
import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

class UserCartFloatView(context: Context) : FloatingMagnetView(context) {

    companion object {
        /**
         * A value of -1f marks that no position has been recorded yet.
         */
        var lastX = -1f
        var lastY = -1f

        var isLeft = false
    }


    override fun initView() {
        inflate(context, R.layout.view_userchart_floatview_global, this)
    }

    override fun dealClickEvent() {
        val url = Apis.getHwUrl("shoppingCart")
        // When the URL is null, the tap does nothing.
        url?.let {
            it.startWebActivity(context)
        }
    }

    override fun ondownAction() {
        super.ondownAction()
        findViewById<RelativeLayout>(R.id.userchartroot)?.setBackgroundResource(R.mipmap.float_userchart_center)
    }

    override fun onupAction(isLeft: Boolean) {
        super.onupAction(isLeft)
        if (isLeft) {
            findViewById<RelativeLayout>(R.id.userchartroot)?.setBackgroundResource(R.mipmap.float_userchart_left)
        } else {
            findViewById<RelativeLayout>(R.id.userchartroot)?.setBackgroundResource(R.mipmap.float_userchart_right)
        }

    }

    override fun movetoLastLocation() {
        super.movetoLastLocation()
        // If a position has been saved, the side background is restored and the move animator runs
        // there. Otherwise, after layout, the view is pushed down by qb_px_120 and that spot
        // becomes the saved position.
        if (lastX != -1f && lastY != -1f) {
            onupAction(isLeft)
            mMoveAnimator?.start(
                lastX,
                lastY
            )
        } else {
            post {
                translationY =
                    translationY + context.resources.getDimension(R.dimen.qb_px_120)
                lastX = x
                lastY = y
            }
        }
    }

    override fun updateLastLocation(left: Boolean, _lastX: Float, _lastY: Float) {
        super.updateLastLocation(left, _lastX, _lastY)
        isLeft = left
        lastX = _lastX
        lastY = _lastY
    }

    fun updateUserChartCount(userchartcount: Int) {
        // Any count, including zero, makes the badge visible with that number in a fixed color.
        findViewById<MessageCountView>(R.id.userchart_count).visibility = View.VISIBLE
        findViewById<MessageCountView>(R.id.userchart_count).setNewTextAndColor(
            userchartcount.toString(),
            "#EA0000"
        )
    }
}
