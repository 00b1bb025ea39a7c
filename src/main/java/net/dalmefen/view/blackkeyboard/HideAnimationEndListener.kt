/*
 * Animation listener for hiding: when the animation ends it clears the view's animation, sets the
 * view GONE and then runs the callback, in that order.
 */
package net.dalmefen.view.blackkeyboard

import android.view.View
import android.view.animation.Animation

import net.dalmefen.utils.AnimationListener

class HideAnimationEndListener (
    private val keyboardView: BlackKeyboardView,
    private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboardView.clearAnimation()
        keyboardView.visibility = View.GONE
        callBack.invoke()
    }

}
