/*
 * Slides the keyboard's left key grid and its right-hand layout sideways by smallTransDistance
 * over 100 ms, with the direction set by the checked state.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

internal class KeyboardSlideListener(private val keyboard: BlackFullKeyboard) {

    fun onCheckedChanged(isChecked: Boolean) {
        // When checked, the left grid moves left by smallTransDistance while the right layout
        // returns to its resting position.
        if (isChecked) {
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate().translationX(-keyboard.smallTransDistance)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate().translationX(0F)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
        } else {
            // When unchecked, the reverse happens: the left grid returns to its resting position
            // and the right layout shifts right by smallTransDistance.
            keyboard.findViewById<RecyclerView>(R.id.blackfull_left).animate().translationX(0F)
                .setInterpolator(AccelerateInterpolator()).setDuration(100).start()
            keyboard.findViewById<RelativeLayout>(R.id.blackfull_right_layout).animate()
                .translationX(keyboard.smallTransDistance).setInterpolator(AccelerateInterpolator()).setDuration(100).start()
        }
    }

}
