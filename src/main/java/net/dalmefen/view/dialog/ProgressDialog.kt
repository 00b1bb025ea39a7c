/*
 * Shows a centred loading dialog built from the dialog_loading layout and keeps a reference to its
 * WinLoading view while it is visible; dismissing the dialog hides that view and drops the
 * reference.
 */
package net.dalmefen.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import net.dalmefen.R
import net.dalmefen.view.customloading.WinLoading

class ProgressDialog(context: Context) : Dialog(context,R.style.MyprograssDialog) {
    protected var isLoadingCancelOutside = false
    var winloading: WinLoading? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.loadingdialoganim)
        setContentView(R.layout.dialog_loading)
        winloading=findViewById<WinLoading>(R.id.loadingview)
        setCancelable(true)
    }

    override fun show() {

        super.show()
        // The view is looked up again on each show because dismiss clears the reference, so a
        // dialog that is shown again gets it back.
        winloading=findViewById<WinLoading>(R.id.loadingview)
    }

    override fun dismiss() {
        super.dismiss()
        winloading?.hide()
        winloading=null
    }
}
