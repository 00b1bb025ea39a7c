/*
 * Provides a text view the user can drag around the surface, telling a tap from a drag by elapsed
 * time and distance. A touch down records the grab point and starts a timer that counts 100 ms
 * ticks on the main thread. Moves shift the translation within bounds taken from Consts. Release
 * clicks only for a short, nearly still touch, and release, cancel and detach all dispose the
 * timer.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import kotlin.math.abs

import net.dalmefen.R
import net.dalmefen.application.Consts

class CusLayoutTransView : AppCompatTextView, View.OnTouchListener {

    private val TAG = "CusLayoutTransView"

    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * Number of 100 ms ticks since the last touch down.
     */
    var time = 0

    constructor(context: Context) : super(context) {
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setOnTouchListener(this)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        setOnTouchListener(this)
    }

    var disposable: Disposable? = null


    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y

                // The first tick comes 100 ms after the down event; if the main thread falls
                // behind, ticks are dropped rather than queued.
                disposable = Flowable.interval(100, 100, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { }
                    .subscribe {
                        time++
                    }
            }
            MotionEvent.ACTION_MOVE -> {
                // event.x is in the view's own coordinates, which move with the translation, so
                // event.x - downX is the finger's offset from the grab point. Adding it keeps the
                // grab point under the finger without updating downX.
                if (translationX + event.x - downX < 0) {
                    translationX = 0f
                } else if (translationX + event.x - downX > (Consts.surfaceWidth - width)) {
                    translationX = Consts.surfaceWidth.toFloat() - width.toFloat()
                } else {
                    translationX += (event.x - downX)
                }
                if (translationY + event.y - downY < 0) {
                    translationY = 0f
                } else if (translationY + event.y - downY > Consts.surfaceHeight - height * 2 - context.resources.getDimension(
                        R.dimen.qb_px_44
                    )
                ) {
                    // The vertical limit keeps the view two of its heights plus the qb_px_44
                    // dimension above the surface bottom.
                    translationY = Consts.surfaceHeight - height * 2 - context.resources.getDimension(R.dimen.qb_px_44)
                } else {
                    translationY += (event.y - downY)
                }
            }

            MotionEvent.ACTION_UP -> {
                // A tap needs fewer than two ticks and at most 3 px of travel: a release at 150 ms
                // has time 1 and can click, but one at 250 ms has time 2 and cannot.
                if (time < 2) {
                    if (abs(event.x - downX) <= 3 && abs(event.y - downY) <= 3) {
                        performClick()
                    }
                }
                time = 0
                disposable?.dispose()
                disposable = null
            }
            MotionEvent.ACTION_CANCEL -> {
                time = 0
                disposable?.dispose()
                disposable = null
            }
        }
        // Consuming every event keeps the later move and up events coming to this listener.
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On each attach, the horizontal offset is reset to the qb_px_44 dimension.
        translationX = context.resources.getDimension(R.dimen.qb_px_44)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
        disposable = null
    }

}
