/*
 * Extension functions on View that run short property animations (scale, slide from the right or
 * top, fade) through the view's own ViewPropertyAnimator. Show variants make the view VISIBLE
 * before animating in. Hide variants set it GONE when the animation ends, and some then run a
 * callback. A view has only one property animator, and a listener set on it stays for later
 * animations. That is why show variants call setListener(null): it drops a listener left by an
 * earlier hide that would otherwise set the freshly shown view GONE.
 */
package net.dalmefen.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator

import net.dalmefen.adapter.AnimationListenerAdapter
import net.dalmefen.application.Consts

/**
 * Grows back to full size, so it assumes the view was shrunk earlier, for example by hideByScale.
 */
fun View.showByScale() {
    this.visibility = View.VISIBLE
    this.animate().scaleX(1f).scaleY(1f).setInterpolator(BounceInterpolator()).setDuration(100).setListener(null).start()
}

fun View.hideByScale() {
    // No start() call here; the animator still begins by itself on the next frame.
    this.animate().scaleX(0f).scaleY(0f).setDuration(100).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    })
}

fun View.hideByScaleY(scaleTo: Float) {
    // Pivot at the top edge, so the view shrinks toward its top; for example, scaleTo 0.5 halves
    // the drawn height while the top stays put. Visibility is left unchanged.
    this.pivotY = 0f
    this.animate().scaleY(scaleTo).setDuration(200).start()
}

fun View.showByScaleY() {
    this.pivotY = 0f
    this.animate().scaleY(1f).setDuration(200).start()
}

fun View.hideByScaleCallBack(endCallBack: () -> Unit) {
    // The callback runs only after the view is GONE, so it can safely depend on the view being
    // hidden.
    this.animate().scaleX(0f).scaleY(0f).setDuration(100).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
            endCallBack()
        }
    })
}

/**
 * 从右侧显示
 */
fun View.showFromRight() {
    // Acts only when the view is GONE; a VISIBLE or INVISIBLE view is left unchanged. It starts
    // one full width to the right, for example 300 px for a 300 px wide view, and slides to 0. A
    // view never laid out has width 0, so it only fades in.
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        alpha = 0F
        translationX = this.width.toFloat()
        animate().translationX(0f).alpha(1f).setListener(null).setDuration(200).start()
    }
}

/**
 * 从右侧显示一定的距离
 */
fun View.showFromRight(tranX: Float) {
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        alpha = 0F
        translationX = this.width.toFloat()
        // tranX is the final offset, not a distance; for example, 100 leaves the view resting 100
        // px right of its layout position.
        animate().translationX(tranX).alpha(1f).setListener(null).setDuration(200).start()
    }
}

/**
 * 从右侧显示
 */
fun View.showFromRight(duration: Long) {
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        alpha = 0F
        translationX = this.width.toFloat()
        animate().translationX(0f).alpha(1f).setListener(null).setDuration(duration).start()
    }
}

/**
 * 右侧隐藏
 */
fun View.hideFromRight(callBack: () -> Unit) {
    // If the view is not VISIBLE, nothing animates and the callback is never invoked.
    if (this.visibility == View.VISIBLE) {
        animate().translationX(this.width.toFloat()).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                callBack()
            }
        }).setDuration(200).start()
    }
}

fun View.hideFromRight() {
    if (this.visibility == View.VISIBLE) {
        animate().translationX(this.width.toFloat()).alpha(0f).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        }).setDuration(200).start()
    }
}

/**
 * 透明度隐藏
 */
fun View.hideByFide() {
    this.animate().alpha(0f).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            visibility = View.GONE
        }
    }).setDuration(200).start()
}

/**
 * Alpha is reset to 0 first, so the fade always starts from fully transparent, whatever the
 * current alpha.
 */
fun View.fadeIn(targetalpha: Float? = null) {
    this.visibility = View.VISIBLE
    this.alpha = 0f
    this.animate().alpha(targetalpha ?: 1f).setListener(null).setDuration(Consts.keyHideAnimatDuration).start()
}

fun View.fadeOut() {
    this.animate().alpha(0f).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).setDuration(Consts.keyHideAnimatDuration).start()
}

fun View.fadeOut(duration: Long) {
    this.animate().alpha(0f).setListener(object : AnimationListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            visibility = View.GONE
        }
    }).setDuration(duration).start()
}


fun View.fade(alpha: Float? = null) {
    // Only changes alpha. Visibility and the animator's listener are not touched.
    this.animate().alpha(alpha ?: 1f).setDuration(Consts.keyHideAnimatDuration).start()
}

/**
 * 从顶部隐藏
 */
fun View.hideFromTop(callBack: () -> Unit) {
    if (this.visibility == View.VISIBLE) {
        // Slides up by the view's own height, so it ends just above its layout position.
        animate().
                translationY(-this.height.toFloat()).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        visibility = View.GONE
                        callBack()
                    }
                })
                .setDuration(200).start()
    }
}

/**
 * 从顶部隐藏
 */
fun View.hideFromTop(trnaY: Float, callBack: () -> Unit) {
    if (this.visibility == View.VISIBLE) {
        // trnaY is the absolute target translation, not an offset added to the current one.
        animate().
                translationY(trnaY).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        visibility = View.GONE
                        callBack()
                    }
                })
                .setDuration(200).start()
    }
}

fun View.showFromTop() {
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        alpha = 0F
        translationY = -this.height.toFloat()
        animate().translationY(0f).alpha(1f).setListener(null).setDuration(200).start()
    }
}

fun View.showFromTop(callBack:()->Unit) {
    if (this.visibility == View.GONE) {
        this.visibility = View.VISIBLE
        alpha = 0F
        translationY = -this.height.toFloat()
        animate().translationY(0f).alpha(1f).setListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Runs once the view has fully slid in and become opaque.
                callBack()
            }
        }).setDuration(200).start()
    }
}

fun View.transOutFromTop(callBack: () -> Unit) {
    if (this.visibility == View.VISIBLE) {
        // withEndAction applies only to this animation, so it is not carried over to later ones on
        // the view.
        animate().translationY(-this.height.toFloat()).alpha(0f).withEndAction {
            visibility = View.GONE
            callBack()
        }
                .setInterpolator(LinearInterpolator()).setDuration(300).start()
    }
}

fun View.transInFromBottom(delay: Long=0) {
    if (this.visibility == View.GONE) {
        // Positioned one height below and transparent. withStartAction makes it VISIBLE only when
        // the animation actually begins, so it stays GONE through the start delay.
        translationY = this.height.toFloat()
        alpha = 0f
        this.animate().translationY(0f).alpha(1f).setInterpolator(LinearInterpolator()).withStartAction { visibility = View.VISIBLE }.setDuration(300).setStartDelay(delay).start()
    }
}
