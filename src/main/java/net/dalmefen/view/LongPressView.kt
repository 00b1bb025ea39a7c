/*
 * A view that starts hidden and, once show is called, animates a yellow arc growing clockwise from
 * the left (180°) until it closes a full circle, then hides itself. show starts a 10 ms Rx
 * interval that adds 10° per tick and invalidates, and draw paints the arc with the current sweep
 * inside a square of side drawWidth. hide or detaching stops the interval, and reaching 370°
 * resets the sweep and hides the view from within the tick.
 */
package net.dalmefen.view

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.dalmefen.utils.LogUtil

class LongPressView : View {
    private var paint : Paint? = null

    private var startAngle = 180F

    private var swapAngle = 0F

    private var TAG = LongPressView::class.java.simpleName

    private var disposable : Disposable? = null

    /**
     * Side of the square the arc is drawn in, with a 10 px inset on each side; only the Float
     * constructor changes it from 100.
     */
    private var drawWidth = 100f

    constructor(context: Context, dWidth : Float) : super(context){
        paint = Paint()
        paint?.let {
            it.color = Color.parseColor("#FFD300")
            it.strokeWidth = 10f
            it.isAntiAlias = true

            it.style = Paint.Style.STROKE
        }

        // Starts hidden; only show makes it visible.
        visibility = View.GONE
        drawWidth = dWidth
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        paint = Paint()
        paint?.let {
            it.color = Color.parseColor("#FFD300")
            it.strokeWidth = 10f
            it.isAntiAlias = true

            it.style = Paint.Style.STROKE
        }

        visibility = View.GONE
    }

    constructor(context: Context, attributeSet: AttributeSet,defStyleAttr : Int) : super(context, attributeSet,defStyleAttr){
        paint = Paint()
        paint?.let {
            it.color = Color.parseColor("#FFD300")
            it.strokeWidth = 10f
            it.isAntiAlias = true

            it.style = Paint.Style.STROKE
        }

        visibility = View.GONE
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // A sweep of 0 draws nothing; e.g. after 9 ticks the arc spans 90°, from 180° to 270°.
        canvas?.drawArc(10f,10f,drawWidth - 10,drawWidth - 10F,startAngle,swapAngle,false,paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()

    }

    fun show(){
        visibility = View.VISIBLE

        // Drops any running animation; swapAngle is not reset here, so calling show mid-animation
        // continues from the current sweep.
        disposable?.dispose()
        disposable = null

        // About 37 ticks of 10 ms, roughly 370 ms, take the sweep from 0 to 370°.
        disposable = Flowable.interval(10,TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .doOnError {

            }
            .subscribe ({
                swapAngle += 10
                LogUtil.i(TAG,"swapangle = $swapAngle")

                (context as Activity).runOnUiThread {
                    invalidate()
                }

                // Checked after incrementing, so the 37th tick from zero ends the animation and
                // the sweep is reset for the next show.
                if (swapAngle >= 370f){
                    disposable?.dispose()
                    disposable = null
                    swapAngle = 0F
                    this@LongPressView.post {
                        visibility = View.GONE
                    }


                }
            },{

            })

    }

    fun hide(){
        // Resets the sweep so the next show starts from an empty arc.
        swapAngle = 0F
        disposable?.dispose()
        disposable = null
        visibility = View.GONE
    }
}
