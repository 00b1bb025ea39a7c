package net.dalmefen.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/*  Panels that slide in and out of the screen edges. */

/** Slides the view up from below its own height into place; [onFinish] runs at the end. */
fun View.showFromBottom(onFinish: () -> Unit = {}) {
    visibility = View.VISIBLE
    val distance = if (height > 0) height.toFloat() else resources.displayMetrics.heightPixels.toFloat()
    translationY = distance
    animate().translationY(0f).setDuration(250).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animate().setListener(null)
            onFinish()
        }
    }).start()
}

@JvmName("showFromBottomOf")
fun showFromBottom(view: View, onFinish: () -> Unit = {}) = view.showFromBottom(onFinish)

/** Slides the view down out of sight, then takes it away (GONE); [onFinish] runs at the end. */
fun View.hideFromBottom(onFinish: () -> Unit) {
    animate().translationY(height.toFloat()).setDuration(250).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animate().setListener(null)
            visibility = View.GONE
            translationY = 0f
            onFinish()
        }
    }).start()
}

@JvmName("hideFromBottomOf")
fun hideFromBottom(view: View, onFinish: () -> Unit) = view.hideFromBottom(onFinish)

/** Slides the view in from the right whatever its visibility was. */
fun showFromRightNovis(view: View) {
    view.visibility = View.VISIBLE
    view.alpha = 0f
    view.translationX = view.width.toFloat()
    view.animate().translationX(0f).alpha(1f).setListener(null).setDuration(200).start()
}

@JvmName("hideFromRightOf")
fun hideFromRight(view: View) = view.hideFromRight()

/**
 * Slides a page of a paged panel in ([show]) or out: it enters from, or leaves to, the left side
 * when [left], else the right side.
 */
fun View.slideAnim(show: Boolean, left: Boolean) {
    val width = (if (this.width > 0) this.width else resources.displayMetrics.widthPixels).toFloat()
    val side = if (left) -width else width
    if (show) {
        visibility = View.VISIBLE
        translationX = side
        animate().translationX(0f).setListener(null).setDuration(250).start()
    } else {
        animate().translationX(side).setListener(null).setDuration(250).start()
    }
}

@JvmName("slideAnimOf")
fun slideAnim(view: View, show: Boolean, left: Boolean) = view.slideAnim(show, left)

/**
 * With one argument, gives the view that visibility. With [toVisibility], a view that has
 * [visibility] slides out towards [direction] (-1 left, 1 right, 0 in place) while fading over
 * [duration] ms and then takes [toVisibility].
 */
fun View.checkVisible(visibility: Int, toVisibility: Int? = null, direction: Int = 0, duration: Long = 0) {
    if (toVisibility == null) {
        if (this.visibility != visibility) this.visibility = visibility
        return
    }
    if (this.visibility != visibility) return
    animate().translationX(direction * width.toFloat()).alpha(0f).setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animate().setListener(null)
                this@checkVisible.visibility = toVisibility
                translationX = 0f
                alpha = 1f
            }
        }).start()
}

/*  The AnimFun and ExtendFun animations, for callers that name the view first. */

@JvmName("hideFromTopOf")
fun hideFromTop(view: View, callBack: () -> Unit) = view.hideFromTop(callBack)

@JvmName("showFromTopOf")
fun showFromTop(view: View) = view.showFromTop()

@JvmName("showFromTopOf")
fun showFromTop(view: View, callBack: () -> Unit) = view.showFromTop(callBack)

@JvmName("hideFromLeftOf")
fun hideFromLeft(view: View) = view.hideFromLeft()

@JvmName("fadeoutOf")
fun fadeout(view: View, callBack: () -> Unit) = view.fadeout(callBack = callBack)

/** Slides the view [distance] pixels to the right, leaving it shown (its edge stays in reach). */
fun hideFromRight(view: View, distance: Int) {
    view.animate().translationX(distance.toFloat()).setListener(null).setDuration(200).start()
}
