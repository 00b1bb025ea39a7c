/*
 * Shows a popup for typing a video comment. The send button passes the trimmed text to onSend and
 * closes the popup, and tapping the root layout also closes it. The dismiss listener clears the
 * text and resets the host window's alpha to 1, which needs the context to be an Activity.
 */
package net.dalmefen.activity.videoplayer.videocomment

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

class VideoCommentInputWindow(
    var context: Context,
    width: Int,
    height: Int,
    onSend: (content: String) -> Unit
) : PopupWindow(width, height) {

    private var sendBtn: Button
    private var contentEdit: EditText
    private var contentLatterCount: TextView
    private var videocommentinputroot: RelativeLayout

    init {
        val view = View.inflate(context, R.layout.view_videocomment_input_window, null)
        sendBtn = view.findViewById(R.id.videocomment_send) as Button
        contentEdit = view.findViewById(R.id.videocomment_edit) as EditText
        contentLatterCount = view.findViewById(R.id.videocomment_lattercount) as TextView
        videocommentinputroot = view.findViewById(R.id.videocommentinputroot) as RelativeLayout
        videocommentinputroot.onClick {
            dismiss()
        }
        sendBtn.onClick {
            // With a blank login token, it only sends the show-login event, and the popup stays
            // open.
            if (LoginManager.token.isNotBlank()) {
                val content = contentEdit.text.toString().trim()
                // Text that is blank after trimming is ignored, and the popup stays open.
                if (content.isBlank()) {
                    return@onClick
                }
                onSend(content)
                contentEdit.setText("")
                dismiss()
            } else {
                EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
            }
        }

        // The send button is enabled only while the text is non-blank. The counter shows the
        // untrimmed length against 308, e.g. "12/308".
        contentEdit.textChange {
            sendBtn.isEnabled = it.isNotBlank()
            contentLatterCount.text = "${it.length}/308"
        }

        contentEdit.requestFocus()

        contentView = view
        isFocusable = true
        isTouchable = true
        // Focusable lets the EditText take the soft keyboard, and outside-touchable lets taps
        // outside dismiss it. ADJUST_RESIZE keeps the popup above the keyboard.
        isOutsideTouchable = true
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
        setOnDismissListener {
            contentEdit.setText("")
            ((context ?: return@setOnDismissListener) as Activity).window.let { w ->
                w.attributes = w.attributes.apply { alpha = 1f }
            }
        }
    }

}
