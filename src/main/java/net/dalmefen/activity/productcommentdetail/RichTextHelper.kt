/*
 * Builds a comment reply as styled text: author name, an optional seller badge, an optional reply
 * target, the reply body, then time and place. applyTo is the entry point. It builds the text,
 * enables LinkMovementMethod so ClickableSpans receive taps, and installs a touch listener that
 * times each press. The touch listener, the delayed Runnable and both clickable spans share the
 * isLongPressed flag, so a press held past 800 ms reports a long press instead of a click.
 * Listeners are set through chainable setters and are read at tap time, so they may be set before
 * or after applyTo.
 */
package net.dalmefen.activity.productcommentdetail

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

class RichTextHelper(private val context: Context) {
    /**
     * Bound to the main looper so the long-press Runnable runs on the UI thread, where the touch
     * events arrive.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shared by every TextView this helper is applied to; set by the delayed Runnable and cleared
     * on each down and up.
     */
    private var isLongPressed = false
    private var downTime: Long = 0
    private var clickCount = 0

    // 点击事件监听器
    private var authorClickListener: ((String) -> Unit)? = null
    private var contentClickListener: ((String,String) -> Unit)? = null
    private var longPressListener: (() -> Unit)? = null

    // View引用
    private var textView: TextView? = null
    private fun dpToPx(context: Context, dp: Int): Int {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 5 dp at density 2.75
        // gives 13.75 + 0.5 = 14.25, stored as 14.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
    // 构建SpannableStringBuilder
    fun buildRichContent(
        context: Context,
        author: String, // 作者名
        replier: String, // 回复者名字
        replyText: String, // 评论内容
        timePlace: String, // 时间 地点
        isauthor: String?, // 是否卖家回复
        headportrait: String,
        targetId: String,
        replyTarget: String, // 是否回复的评论
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // 添加发表者名称（可点击）
        var start = builder.length
        builder.append(author)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#41D058")), start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置ClickableSpan
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 独立处理昵称点击事件
                if (!isLongPressed) {
                    authorClickListener?.invoke(author)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去除下划线
            }
        }
        // The true flag makes the size dp-based, so it scales with screen density but ignores the
        // user's font scale.
        builder.setSpan(AbsoluteSizeSpan(12, true), start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
        builder.setSpan(clickableSpan1, start, start + author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//可点击事件

        // 设置4dp间距
        val lineSpacingSpan = net.dalmefen.activity.productcommentdetail.SpaceSpan(dpToPx(context, 4)) // 4dp
        builder.append(" ")
        // The span covers only the space just appended, giving a gap between the name and whatever
        // follows.
        builder.setSpan(lineSpacingSpan, (builder.length - 1), builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 检查用户是否是卖家
        if (isauthor == "1") {
            // 添加卖家标志
            val sellerFlag = ContextCompat.getDrawable(context, R.mipmap.shoper)
            if (sellerFlag != null) {
                // ImageSpan draws the drawable at these bounds, giving a 24 by 14 dp badge aligned
                // to the text baseline.
                sellerFlag.setBounds(0, 0, dpToPx(context, 24), dpToPx(context, 14))
                val imageSpan = ImageSpan(sellerFlag, ImageSpan.ALIGN_BASELINE)
                builder.append(" ")
                builder.setSpan(imageSpan, (builder.length - 1), builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // applyTo turns a null replyTarget into "0", so this segment appears only for an explicit
        // "1".
        if(replyTarget == "1"){
            // 添加回复者名字
            val UserName = " 回复  $replier"
            start = builder.length
            builder.append(UserName)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), start, start + UserName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(12, true), start, start + UserName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
        }
        // 添加评论内容
        builder.append("：")
        start = builder.length
        builder.append(replyText)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#333333")), start, start + replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(12, true), start, start + replyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小

        start = builder.length
        // 添加时间和地点
        builder.append(" $timePlace ")
        // The range length is taken from the same padded string that was appended, so the span
        // covers both surrounding spaces.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), start, start + " $timePlace ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(10, true), start, start + " $timePlace ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小

        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 独立处理内容点击事件
                if (!isLongPressed) {
                    contentClickListener?.invoke(replyText,targetId)
                }
            }

            // Skipping super keeps ClickableSpan's link color off, so the colors from the
            // foreground spans stay visible.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false  // 去除下划线
            }
        }
        // Spans the whole built text, including the author range that already has its own
        // clickable span.
        builder.setSpan(clickableSpan2, 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//可点击事件

        return builder
    }


    // 设置作者点击监听
    fun setOnAuthorClick(listener: (String) -> Unit): RichTextHelper {
        authorClickListener = listener
        return this
    }

    // 设置内容点击监听
    fun setOnContentClick(listener: (String,String) -> Unit): RichTextHelper {
        contentClickListener = listener
        return this
    }

    // 设置长按监听
    fun setOnLongPress(listener: () -> Unit): RichTextHelper {
        longPressListener = listener
        return this
    }

    // 长按检测的Runnable
    private val longPressRunnable = Runnable {
        isLongPressed = true
        // 触发长按事件
        longPressListener?.invoke()
    }

    // 设置TextView触摸事件
    private fun setupTouchEvents(tv: TextView) {
        tv.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    isLongPressed = false
                    // 设置延迟执行长按检测
                    handler.postDelayed(longPressRunnable, 800) // 800毫秒的长按阈值
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Cancels a pending long-press check; longPressRunnable is the only thing this
                    // handler posts.
                    handler.removeCallbacksAndMessages(null)
                    val wasLongPressed = isLongPressed
                    isLongPressed = false
                    if (wasLongPressed) {
                        // Consuming the up after a long press keeps LinkMovementMethod from seeing
                        // it, so no span click fires.
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false lets the TextView and LinkMovementMethod handle the event, which is
            // how ordinary taps reach the spans.
            false
        }
    }

    // 应用到TextView
    fun applyTo(
        textView: TextView,
        author: String, // 作者名
        replier: String, // 回复者名字
        replyText: String, // 评论内容
        timePlace: String, // 时间 地点
        isauthor: String?, // 是否卖家回复
        headportrait: String,
        targetId: String,
        replyTarget: String?, // 是否回复的评论

    ) {
        this.textView = textView
        // The text is rebuilt on every call, and its spans read the listener fields of this helper
        // when tapped, so later setter calls still take effect.
        textView.text = buildRichContent(context, author, replier, replyText, timePlace, isauthor, headportrait, targetId, replyTarget ?: "0")


        // 启用点击效果
        textView.movementMethod = LinkMovementMethod.getInstance()

        // 设置触摸事件处理
        setupTouchEvents(textView)
    }
}
