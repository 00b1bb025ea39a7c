/*
 * Builds slide animations measured in fractions of the animated view's own height, so they fit a
 * keyboard of any size.
 */
package net.dalmefen.utils

import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Slide animations of the keyboards: in from below their own height, out below it. */
object AnimationUtils {

    /**
     * Starts one full own height below (Y fraction 1) and ends at its laid-out place (0); X does
     * not move.
     */
    @JvmStatic
    fun translateAnimationIn(duration: Long): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        ).apply { this.duration = duration }

    /**
     * The reverse of the slide in: it ends one own height below its place.
     */
    @JvmStatic
    fun translateAnimationOut(duration: Long): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        ).apply { this.duration = duration }
}
