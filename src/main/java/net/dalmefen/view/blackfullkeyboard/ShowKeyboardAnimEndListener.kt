/*
 * When the animation ends, it detaches the animation from the small keyboard, which stays visible,
 * then runs the callback.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.Animation

import net.dalmefen.utils.AnimationListener

class ShowKeyboardAnimEndListener(private val small: BlackFullKeyboardSmall, private val callBack: () -> Unit) : AnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        small.clearAnimation()
        callBack()
    }

}
