/*
 * When the show animation ends, clears it from the keyboard and runs the callback. Unlike the hide
 * listener, it leaves visibility unchanged.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.Animation
import net.dalmefen.utils.AnimationListener

class ShowKeyboardAnimListener(private val keyboard: BlackFullKeyboard,private val callBack: () -> Unit) :
    AnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        callBack()
    }

}
