/*
 * When the activity's SVGA animation ends, hides its image view and then asks the activity to
 * check whether to show the poster.
 */
package net.dalmefen.activity.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.opensource.svgaplayer.SVGAImageView

import net.dalmefen.R

class SvgaAnimatorListener(private val activity: MainActivity) : AnimatorListenerAdapter() {


    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Hides the view with GONE, so it no longer takes layout space, before the poster check
        // runs.
        activity.findViewById<SVGAImageView>(R.id.svgaimageview).visibility = View.GONE
        activity.checkPosterShow()
    }
}
