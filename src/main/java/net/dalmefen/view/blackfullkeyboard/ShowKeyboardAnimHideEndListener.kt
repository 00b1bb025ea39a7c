/*
 * When the animation ends, it detaches the animation, sets the small keyboard GONE so it takes no
 * layout space, and then runs the callback.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View
import android.view.animation.Animation

import net.dalmefen.utils.AnimationListener

class ShowKeyboardAnimHideEndListener(private val small: BlackFullKeyboardSmall, private val callBack: () -> Unit) : AnimationListener() {

    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        small.clearAnimation()
        small.visibility = View.GONE
        callBack()
    }

}
