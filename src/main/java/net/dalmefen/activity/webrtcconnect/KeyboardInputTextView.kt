/*
 * Presents itself to the system as a text editor and hands the keyboard a KeyboardInputConnection
 * wired to this view's callback. It asks for plain multi-line text without suggestions and a Done
 * action, which that connection turns into "\n". The callback is copied into each connection when
 * it is created, so setInputCallback must run before the keyboard attaches. Otherwise an existing
 * connection keeps the older or null callback until a new one is created.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.widget.AppCompatTextView

import net.dalmefen.utils.LogUtil

class KeyboardInputTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var inputCallback: ((String) -> Unit)? = null

    fun setInputCallback(callback: (String) -> Unit) {
        inputCallback = callback
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        LogUtil.i(tag = "KeyboardInput", msg = "onCreateInputConnection")

        // 设置输入类型
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE

        // 设置IME选项
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE or
                EditorInfo.IME_FLAG_NO_EXTRACT_UI

        // 不提供初始选区
        outAttrs.initialSelStart = -1
        outAttrs.initialSelEnd = -1

        // 创建自定义InputConnection
        val connection = KeyboardInputConnection(this, true)
        // This is a copy of the current callback; changing inputCallback later does not reach this
        // connection.
        connection.setInputCallback(inputCallback)
        
        return connection
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // 处理硬件键盘输入
        if (event != null && event.action == KeyEvent.ACTION_UP) {
            // Printable hardware keys are consumed on key-up without being forwarded, so they
            // never reach super; other keys do.
            if (event.isPrintingKey) {
                val unicodeChar = event.unicodeChar
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onCheckIsTextEditor(): Boolean {
        // 告诉系统这是一个文本编辑器
        return true
    }
}
