/*
 * A popup window for entering a comment that passes the trimmed text and the current comment level
 * to onSend. A send tap with a blank login token raises a show-login event instead of sending;
 * blank text is ignored; otherwise onSend runs, the field is cleared and the popup dismisses.
 * Typing switches the send icon between enabled and disabled images. showInput sets the level,
 * focuses the field and dims the host activity window to alpha 0.7, and every dismissal clears the
 * field and restores alpha 1.0. Both paths cast context to Activity, so a non-Activity context
 * throws there.
 */
package net.dalmefen.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.annotation.LayoutRes

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class CommentInputWindow(var context: Context,width: Int, height: Int, @LayoutRes layoutId: Int = R.layout.view_comment_input_window,onSend: (String,Int)->Unit) : PopupWindow(width, height){
    /**
     * Set by showInput before each display and read at send time, so a send uses the level from
     * the last showInput call.
     */
    var commentLevel = 0
    private lateinit var editText: EditText
    init {

        val view: View = View.inflate(context, layoutId, null)
        view.findViewById<ImageView>(R.id.comment_send).onClick {
            // Not logged in: ask for login instead of sending
            if (LoginManager.token.isBlank()){
                EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
                return@onClick
            }
            val commentText = view.findViewById<EditText>(R.id.comment_edit).text.toString().trim()
            if (commentText.isBlank()){
                return@onClick
            }
            onSend(commentText, commentLevel)
            view.findViewById<EditText>(R.id.comment_edit).text = Editable.Factory.getInstance().newEditable("")
            dismiss()
        }
        view.findViewById<EditText>(R.id.comment_edit).textChange {
            view.findViewById<ImageView>(R.id.comment_send).setImageResource(if (it.isBlank()) R.mipmap.icon_comment_send_disable else R.mipmap.icon_comment_send_enable)
        }
        editText = view.findViewById<EditText>(R.id.comment_edit)
        contentView = view
        // Focusable lets the EditText receive keyboard input inside the popup; outside touches
        // then dismiss it, which runs the dismiss listener.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        // ADJUST_RESIZE lets the window resize when the soft keyboard opens.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))
        setOnDismissListener {
            contentView.findViewById<EditText>(R.id.comment_edit).text  = Editable.Factory.getInstance().newEditable("")
            val lp: WindowManager.LayoutParams = (context as Activity).getWindow().attributes
            lp.alpha = 1.0f
            (context as Activity).getWindow().attributes = lp
        }
    }

     fun showInput(level: Int) {
        this.commentLevel = level
        editText.requestFocus()
        val lp: WindowManager.LayoutParams = (context as Activity).getWindow().attributes
        lp.alpha = 0.7f
        (context as Activity).getWindow().attributes = lp
    }

}
