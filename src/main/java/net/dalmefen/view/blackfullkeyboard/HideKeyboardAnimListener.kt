/*
 * When the hide animation ends, clears it from the keyboard, sets the keyboard to GONE, and only
 * then runs the callback.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View
import android.view.animation.Animation
import net.dalmefen.utils.AnimationListener

class HideKeyboardAnimListener(private val keyboard: BlackFullKeyboard,private val callBack: () -> Unit) : AnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        keyboard.clearAnimation()
        keyboard.visibility = View.GONE
        callBack()
    }
}
