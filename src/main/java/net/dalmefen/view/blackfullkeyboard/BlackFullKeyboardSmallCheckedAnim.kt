/*
 * Acts as a suspend handler taking a scope, a button and its checked state, where only the checked
 * state decides the result. It moves the left key grid and the right layout horizontally by
 * small.smallTransDistance, looking both views up anew on each call. Both animations run together
 * for 100 ms with accelerating speed, and invoke returns as soon as they start, without waiting
 * for them to end.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.animation.AccelerateInterpolator
import android.widget.CompoundButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.R

/**
 * Slides the left key area out and the right layout in when checked, and back when unchecked.
 */
class BlackFullKeyboardSmallCheckedAnim(private val small: BlackFullKeyboardSmall) : suspend (CoroutineScope, CompoundButton, Boolean) -> Unit {

    override suspend fun invoke(scope: CoroutineScope, buttonView: CompoundButton, isChecked: Boolean) {
        // With a distance of 300, the left grid goes to -300, off the left edge, and the right
        // layout returns to 0, its laid-out spot.
        if (isChecked) {
            small.findViewById<RecyclerView>(R.id.blackfull_left)
                .animate()
                .translationX(-small.smallTransDistance)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
            small.findViewById<RelativeLayout>(R.id.blackfull_right_layout)
                .animate()
                .translationX(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
        } else {
            // Undoes the checked case: the left grid returns to 0 and the right layout moves to
            // +300, off the right edge.
            small.findViewById<RecyclerView>(R.id.blackfull_left)
                .animate()
                .translationX(0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
            small.findViewById<RelativeLayout>(R.id.blackfull_right_layout)
                .animate()
                .translationX(small.smallTransDistance)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(100)
                .start()
        }

    }

}
