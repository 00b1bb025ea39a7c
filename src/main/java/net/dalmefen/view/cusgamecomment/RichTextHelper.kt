/*
 * Builds one styled comment line as a SpannableStringBuilder: the author name, an optional author
 * badge, an optional reply tag, a colon, the reply text, and the time and place. It also wires
 * taps and long presses on the TextView that shows it. Callers first register callbacks through
 * the chained setters, then call applyTo. applyTo builds the text, turns on LinkMovementMethod so
 * the ClickableSpans get taps, and installs a touch listener. That listener starts an 800 ms
 * long-press timer on ACTION_DOWN, and it shares the isLongPressed flag with the click spans so
 * that a long press suppresses their callbacks.
 */
package net.dalmefen.view.cusgamecomment

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import net.dalmefen.R
import net.dalmefen.activity.productcommentdetail.SpaceSpan

/**
 * 富文本与点击事件处理类
 */
class RichTextHelper(private val context: Context) {




        // 回调接口
        private var authorClickListener: ((String) -> Unit)? = null
        /**
         * Receives the reply text, target id, author and headportrait, in that order, from the
         * span that covers the whole text.
         */
        private var contentClickListener: ((String, String, String, String) -> Unit)? = null
        private var longPressListener: (() -> Unit)? = null

        // 手势检测
        private val handler = Handler(Looper.getMainLooper())
        /**
         * Only longPressRunnable sets this to true. It is reset on the next ACTION_DOWN and on the
         * UP or CANCEL that ends a long press.
         */
        private var isLongPressed = false
        private var downTime = 0L
        private var clickCount = 0

        // 当前 TextView
        private var textView: TextView? = null
        /**
         * dp 转 px（工具方法）
         */
        private fun dpToPx(context: Context, dp: Int): Int {
            // Rounds to the nearest pixel. For example, 4 dp at density 2.75 gives 11.0 + 0.5 =
            // 11.5, which truncates to 11.
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }

        // =================== 1. 长按检测 ===================
        private val longPressRunnable = Runnable {
            isLongPressed = true
            longPressListener?.invoke()
        }

        // =================== 2. 触摸事件（手势识别） ===================
        private fun setupTouchEvents(tv: TextView) {
            tv.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downTime = System.currentTimeMillis()
                        isLongPressed = false
                        // If UP or CANCEL arrives within 800 ms, the removal below cancels this
                        // runnable before it fires.
                        handler.postDelayed(longPressRunnable, 800)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Clears every pending message on this helper's own handler, which
                        // includes the long-press runnable.
                        handler.removeCallbacksAndMessages(null)
                        if (isLongPressed) {
                            isLongPressed = false
                            // Consuming the UP keeps LinkMovementMethod from seeing it, so no span
                            // click follows a long press.
                            return@setOnTouchListener true // 消费长按
                        }
                    }
                }
                // Returning false passes the event on to the TextView, whose movement method
                // dispatches ClickableSpan clicks.
                false // 不消费，交给 MovementMethod
            }
        }

        // =================== 3. 构建富文本 ===================
        fun buildRichContent(
            context: Context,
            author: String,
            replier: String,
            replyText: String,
            timePlace: String,
            isauthor: String?,
            headportrait: String,
            targetId: String,
            replyTarget: String,
            isDarkStyle: Boolean = false,
            styleColor: String = "#41d058"
        ): SpannableStringBuilder {
            val builder = SpannableStringBuilder()

        // 作者名
        var start = builder.length
        builder.append(author)
        // Color.parseColor throws IllegalArgumentException if styleColor is not a valid color
        // string.
        builder.setSpan(ForegroundColorSpan(Color.parseColor(styleColor)), start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val authorSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Skips the author callback while a long press is active.
                if (isLongPressed) return
                authorClickListener?.invoke(author)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // The true flag makes the size 12 dp rather than 12 px.
        builder.setSpan(AbsoluteSizeSpan(12, true), start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(authorSpan, start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Appends one space and attaches a SpaceSpan built with 4 dp converted to pixels.
        val tagSpace = SpaceSpan(dpToPx(context, 4))
        builder.append(" ")
        builder.setSpan(tagSpace, builder.length - 1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 作者标识图标
        if (isauthor == "1") {
            val adId = R.mipmap.cr_author
            ContextCompat.getDrawable(context, adId)?.let { drawable ->
                drawable.setBounds(0, 0, dpToPx(context, 24), dpToPx(context, 14))
                val adImage = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                builder.append(" ")
                builder.setSpan(adImage, builder.length - 1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // 回复标签
        if (replyTarget == "0") {
            // With replier "A" this string is six characters long, so the gray 12 dp spans cover
            // start to start + 6.
            val replyTip = " 回复  $replier"
            start = builder.length
            builder.append(replyTip)
            val colorTip = if (isDarkStyle) "#8c9196" else "#999999"
            builder.setSpan(ForegroundColorSpan(Color.parseColor(colorTip)), start, start + replyTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(12, true), start, start + replyTip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 冒号
        start = builder.length
        // The colon is a single character, so its color span ends at start + 1.
        builder.append("：")
        val colorCon = if (isDarkStyle) "#ffffff" else "#333333"
        builder.setSpan(ForegroundColorSpan(Color.parseColor(colorCon)), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 评论内容
        start = builder.length
        builder.append(replyText)
        val colorReplyText = if (isDarkStyle) "#ffffff" else "#333333"
        builder.setSpan(ForegroundColorSpan(Color.parseColor(colorReplyText)), start, start + replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(12, true), start, start + replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This is a zero-length span at the end of the reply text, placed before the time and
        // place are appended.
        builder.setSpan(SpaceSpan(dpToPx(context, 4)), builder.length, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 时间/地点
        start = builder.length
        // The time and place are padded with a space on each side and drawn gray at 10 dp.
        val timePlaceStr = " $timePlace "
        builder.append(timePlaceStr)
        val colorTime = if (isDarkStyle) "#8c9196" else "#666666"
        builder.setSpan(ForegroundColorSpan(Color.parseColor(colorTime)), start, start + timePlaceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(10, true), start, start + timePlaceStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 整体点击
        val contentSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (isLongPressed) return
                contentClickListener?.invoke(replyText, targetId, author, headportrait)
            }
            // Not calling super leaves out the default link color, so the colors from the
            // ForegroundColorSpans stay in effect.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        // This span covers the whole text, including the author range, which therefore carries two
        // ClickableSpans.
        builder.setSpan(contentSpan, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return builder
    }

    // =================== 对外 API ===================
        fun setOnAuthorClick(listener: (String) -> Unit): RichTextHelper {
            authorClickListener = listener
            return this
        }

        fun setOnContentClick(listener: (replyText: String, targetId: String, author: String, headportrait: String) -> Unit  ): RichTextHelper {
            contentClickListener = listener
            return this
        }

        fun setOnLongPress(listener: () -> Unit): RichTextHelper {
            longPressListener = listener
            return this
        }

        fun applyTo(
            textView: TextView,
            author: String,
            replier: String,
            replyText: String,
            timePlace: String,
            isauthor: String?,
            headportrait: String,
            targetId: String,
            replyTarget: String?,// 为 null 时按 "0" 处理
            isDarkStyle: Boolean = false,
            styleColor: String = "#41d058"
        ) {
            this.textView = textView
            // A null replyTarget becomes "0" before the text is built.
            val content = buildRichContent(context,author, replier, replyText, timePlace, isauthor,headportrait,targetId,replyTarget ?: "0",isDarkStyle,styleColor)
            textView.text = content
            // ClickableSpan.onClick fires only when the TextView uses a movement method such as
            // LinkMovementMethod.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Each call sets a new touch listener on the view, replacing any listener set earlier.
            setupTouchEvents(textView)
        }
    }
