/*
 * Text view that counts down in whole seconds and stays disabled until the count ends, then shows
 * finalText, enables itself again and calls the listener. The length and final text come from XML
 * attributes. initCountDownTime builds and starts a fresh timer; it runs on every window attach
 * and from setDownTime, and detaching cancels it.
 */
package net.dalmefen.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import net.dalmefen.R

class CountTimerTextView : AppCompatTextView {

    constructor(context: Context):super(context){
        initView(null)
    }
    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){
        initView(attributeSet)
    }
    constructor(context: Context, attributeSet: AttributeSet,styleId:Int):super(context,attributeSet,styleId){
        initView(attributeSet)
    }
    private var countDownTimer: CountDownTimer? = null
    private var timerTextListener:OnCountDownTimerTextListener? = null
    private var countDownTime = 3;//3秒
    private var finalText = ""
    fun initView(attributeSet:AttributeSet?){
        val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.CountTimerTextView)
        // Attribute index 0 is the length in seconds; 3 is kept when it is unset.
        countDownTime =obtainStyledAttributes.getInteger(0,countDownTime)
        finalText = obtainStyledAttributes.getString(1) ?: finalText
        obtainStyledAttributes.recycle()
    }
    fun initCountDownTime(){
        // Cancels any running timer so two timers never write the text at once.
        countDownTimer?.cancel()
        countDownTimer = object :CountDownTimer(countDownTime*1000L,1000){
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: with 2999 ms left this gives 2 + 1 and shows 3S.
                text = "${millisUntilFinished/1000+1}S"
            }

            override fun onFinish() {
                isEnabled = true
                text = finalText
                timerTextListener?.let {
                    it.onTimerFinish()
                }
            }
        }
        text = "${countDownTime}s"
        countDownTimer?.start()
        // Stays disabled until onFinish sets isEnabled back to true.
        isEnabled = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initCountDownTime()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }
    fun setDownTime(time:Int){
        this.countDownTime = time
        initCountDownTime()
    }

    fun setTimerListener(listener:OnCountDownTimerTextListener){
        this.timerTextListener = listener
    }


}
