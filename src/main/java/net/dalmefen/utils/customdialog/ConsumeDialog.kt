/*
 * Shows a two-button confirmation dialog for clearing. showDialog inflates a shared simple-title
 * layout, fills the title and content from string resources, relabels the confirm button and shows
 * an AlertDialog in the MyCommonDialog style. setConfirmClick stores the callback that the confirm
 * button runs. The callback is read at click time, so it can be set after showDialog returns this
 * instance.
 */
package net.dalmefen.utils.customdialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.onClick

import org.jetbrains.anko.setTextResource

class ConsumeDialog {

    private var context: Context? = null
    private var view: View? = null
    var dialog: AlertDialog? = null
    var confirmTv: TextView? = null
    var cancleTv: TextView? = null

    /**
     * Defaults to a no-op, so the confirm button works even if setConfirmClick is never called.
     */
    private var listener: () -> Unit = {}

    fun showDialog(context: Context): ConsumeDialog {
        this.context = context
        val view = View.inflate(context, R.layout.dialog_common_simple_title, null)
        view.findViewById<TextView>(R.id.title).setTextResource(R.string.consume_title)
        view.findViewById<TextView>(R.id.content).setTextResource(R.string.consume_content)

        view.findViewById<TextView>(R.id.cancel).onClick {
            dialog?.cancel()
        }

        view.findViewById<TextView>(R.id.sure).apply {
            text = "立即清除"
            onClick {
                // The dialog is dismissed before the callback runs.
                dialog?.cancel()
                listener.invoke()
            }
        }


        this.view = view

        //初始化弹窗
        dialog = AlertDialog.Builder(context, R.style.MyCommonDialog).setView(this.view).create()
        dialog?.show()
        return this
    }

    /**
     * Replaces any earlier callback, so only the latest one runs.
     */
    fun setConfirmClick(listener: () -> Unit) {
        this@ConsumeDialog.listener = listener
    }

    companion object {
        /**
         * Builds a new holder on every call, so no state is shared between callers.
         */
        @JvmStatic
        fun getInstance(): ConsumeDialog = ConsumeDialog()
    }
}
