/*
 * Animation listener for showing: when the animation ends it clears the view's animation and then
 * runs the callback, leaving visibility unchanged.
 */
package net.dalmefen.view.blackkeyboard

import android.view.animation.Animation

import net.dalmefen.utils.AnimationListener

class ShowAnimationEndListener (
    private val keyboardView: BlackKeyboardView,
    private val callBack: () -> Unit) : AnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboardView.clearAnimation()
        callBack.invoke()
    }

}
