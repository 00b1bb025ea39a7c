/*
 * The Builder stores the message, the cancelable flag, the button texts and their callbacks. show
 * inflates the layout, builds an AlertDialog in the app's dialog style, wires both buttons and
 * shows the dialog. The wrapper it returns can only dismiss that dialog.
 */
package net.dalmefen.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.onClick

/** A message with a cancel and a confirm button, built step by step. */
class CommonDialog private constructor(private val dialog: Dialog) {

    fun dismiss() = dialog.dismiss()

    class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var cancelable = true
        private var negativeText: String? = null
        private var positiveText: String? = null
        private var onNegative: (Dialog) -> Unit = {}
        private var onPositive: (Dialog) -> Unit = {}

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /** A blank [text] keeps the default "取消". */
        fun setNegativeButton(text: String?, listener: (Dialog) -> Unit) = apply {
            negativeText = text
            onNegative = listener
        }

        /** A blank [text] keeps the default "确定". */
        fun setPositiveButton(text: String?, listener: (Dialog) -> Unit) = apply {
            positiveText = text
            onPositive = listener
        }

        fun show(): CommonDialog {
            val view = View.inflate(context, R.layout.dialog_common_simple, null)
            // cancelable decides whether the back key can close the dialog. If the dialog closes
            // that way, neither callback runs.
            val dialog = AlertDialog.Builder(context, R.style.MyCommonDialog).setView(view).setCancelable(cancelable).create()
            view.findViewById<TextView>(R.id.content).text = message
            view.findViewById<TextView>(R.id.cancel).apply {
                // A null or blank text leaves the layout's own label.
                if (!negativeText.isNullOrBlank()) text = negativeText
                onClick {
                    // The dialog is dismissed before the callback runs, so the callback gets a
                    // dialog that is already closing.
                    dialog.dismiss()
                    onNegative(dialog)
                }
            }
            view.findViewById<TextView>(R.id.sure).apply {
                if (!positiveText.isNullOrBlank()) text = positiveText
                onClick {
                    dialog.dismiss()
                    onPositive(dialog)
                }
            }
            // The window animation is set before show so that it also applies to the opening.
            dialog.window?.setWindowAnimations(R.style.Dialog_anim)
            dialog.show()
            return CommonDialog(dialog)
        }
    }
}
