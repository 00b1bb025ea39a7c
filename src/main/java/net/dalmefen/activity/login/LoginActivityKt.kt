/*
 * Extension that pops a view in or out with a 150 ms bounce scale. Show only acts on GONE views:
 * it makes them visible at scale 0 and grows them to 1. Hide only acts on VISIBLE views: it
 * shrinks them to 0 and sets them GONE when the animation ends. INVISIBLE views are left alone
 * either way.
 */
@file:JvmName("LoginActivityKt")

package net.dalmefen.activity.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.BounceInterpolator

fun View.showAnimation(isShow: Boolean) {
    if (isShow) {
        if (this.visibility == View.GONE) {
            this.visibility = View.VISIBLE
            this.scaleX = 0f
            this.scaleY = 0f
            // Clearing the listener stops one left over from an earlier hide from setting GONE
            // after this show.
            this.animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator()).setListener(null).setDuration(150).start()
        }
    } else {
        if (this.visibility == View.VISIBLE) {
            this.animate().scaleX(0f).scaleY(0f).setInterpolator(BounceInterpolator()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@showAnimation.visibility = View.GONE
                }
            }).setDuration(150).start()
        }
    }
}
