package net.dalmefen.view.custedittext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import net.dalmefen.R

/**
 * A code field drawn as a row of boxes, one character a box (4 unless `app:splitContentNumber`
 * says otherwise). Digits only; the typed characters show as dots when `app:splitPassword` is
 * true. Each edit tells [OnInputListener.onInputChanged]; filling the last box tells
 * [OnInputListener.onInputFinished] with the whole entry.
 */
class SplitEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var contentNumber = 4
    private var password = true
    private var onInputListener: OnInputListener? = null
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = Color.parseColor("#CCCCCC")
    }
    private val activePaint = Paint(boxPaint).apply { color = Color.parseColor("#41D058") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#222222")
        textAlign = Paint.Align.CENTER
        textSize = 20 * resources.displayMetrics.scaledDensity
    }
    private val box = RectF()

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SplitEditTextView)
            contentNumber = a.getInt(R.styleable.SplitEditTextView_splitContentNumber, 4).coerceAtLeast(1)
            password = a.getBoolean(R.styleable.SplitEditTextView_splitPassword, true)
            a.recycle()
        }
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(contentNumber))
        isCursorVisible = false
        setTextColor(Color.TRANSPARENT)
        background = null
        isLongClickable = false
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                onInputListener?.onInputChanged(text)
                if (text.length == contentNumber) onInputListener?.onInputFinished(text)
                invalidate()
            }
        })
    }

    fun setOnInputListener(listener: OnInputListener?) {
        onInputListener = listener
    }

    fun getContentNumber(): Int = contentNumber

    /** Sets how many boxes (characters) the entry has. */
    fun setContentNumber(number: Int) {
        contentNumber = number.coerceAtLeast(1)
        filters = arrayOf(InputFilter.LengthFilter(contentNumber))
        invalidate()
    }

    fun setPasswordMode(isPassword: Boolean) {
        password = isPassword
        invalidate()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val end = text?.length ?: 0
        if (selStart != end || selEnd != end) setSelection(end) else super.onSelectionChanged(selStart, selEnd)
    }

    override fun onDraw(canvas: Canvas) {
        val text = text?.toString() ?: ""
        val gap = 8 * density
        val size = minOf((width - paddingLeft - paddingRight - gap * (contentNumber - 1)) / contentNumber,
            (height - paddingTop - paddingBottom).toFloat())
        if (size <= 0) return
        val total = size * contentNumber + gap * (contentNumber - 1)
        var left = (width - total) / 2
        val top = (height - size) / 2
        for (i in 0 until contentNumber) {
            box.set(left, top, left + size, top + size)
            canvas.drawRoundRect(box, 4 * density, 4 * density, if (i == text.length) activePaint else boxPaint)
            if (i < text.length) {
                if (password) canvas.drawCircle(box.centerX(), box.centerY(), 5 * density, textPaint)
                else canvas.drawText(text[i].toString(), box.centerX(),
                    box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
            }
            left += size + gap
        }
    }
}
