/*
 * Turns soft-keyboard input on a view into plain string events for one optional callback.
 * Committed text is forwarded whole. Each character deleted before the cursor, and the delete key,
 * becomes "\b". Enter, numpad Enter and action code 6 become "\n". Composing text is swallowed, so
 * only final commits reach the callback, and any event that arrives while no callback is set is
 * not forwarded.
 */
package net.dalmefen.activity.webrtcconnect

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection

import net.dalmefen.utils.LogUtil

class KeyboardInputConnection(private val view: View, fullEditor: Boolean) : 
    BaseInputConnection(view, fullEditor) {
    
    private val currentText = StringBuilder()
    private var inputCallback: ((String) -> Unit)? = null

    fun setInputCallback(callback: ((String) -> Unit)?) {
        inputCallback = callback
    }
    
    override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
        LogUtil.i(tag = "KeyboardInput", msg = "commitText: $text")
        text?.let {
            currentText.append(it)
            inputCallback?.invoke(it.toString())
            
            // 清空EditText，防止累积
            editable.replace(0, editable.length, "")
        }
        // Returns true without calling super, so the base class never inserts the committed text
        // itself.
        return true
    }
    
    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        LogUtil.i(tag = "KeyboardInput", msg = "deleteSurroundingText: before=$beforeLength, after=$afterLength")
        // 发送删除键事件
        for (i in 0 until beforeLength) {
            // Sends one backspace per character before the cursor; for example, beforeLength 3
            // sends three "\b". The afterLength count sends nothing.
            inputCallback?.invoke("\b") // 发送退格
        }
        // Super still deletes from the local editable, which commitText empties after every
        // commit.
        return super.deleteSurroundingText(beforeLength, afterLength)
    }
    
    override fun sendKeyEvent(event: KeyEvent?): Boolean {
        LogUtil.i(tag = "KeyboardInput", msg = "sendKeyEvent: $event")
        // Only key-down is handled, so one Enter press (down plus up) yields a single "\n", while
        // the up event falls through to super.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            // 处理特殊键
            when (event.keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    inputCallback?.invoke("\n")
                    return true
                }
                KeyEvent.KEYCODE_DEL -> {
                    inputCallback?.invoke("\b")
                    return true
                }
            }
        }
        return super.sendKeyEvent(event)
    }
    
    override fun performEditorAction(actionCode: Int): Boolean {
        LogUtil.i(tag = "KeyboardInput", msg = "performEditorAction: $actionCode")
        // 处理完成按钮
        if (actionCode == 6) { // IME_ACTION_DONE
            inputCallback?.invoke("\n")
            return true
        }
        return super.performEditorAction(actionCode)
    }
    
    /**
     * The composition is neither stored nor forwarded; the text reaches the callback only once the
     * keyboard commits it.
     */
    override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
        LogUtil.i(tag = "KeyboardInput", msg = "setComposingText: $text")
        // 不处理组合文本，等待commitText
        return true
    }
}
