/*
 * Shows a modal dialog for opening a Steam library, with a progress panel, a code input panel, and
 * success and failure panels. The host receives the entered code through onInputOver and switches
 * panels with changeState. onOpenSuccess runs only from the success panel's close button.
 */
package net.dalmefen.activity.steaminfo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.toast
import net.dalmefen.view.custedittext.OnInputListener
import net.dalmefen.view.custedittext.SplitEditTextView

/**
 * @Description: Steam库公开审核
 */
class SteamPrivacyDialog(context: Context, val onInputOver: (String) -> Unit, val onOpenSuccess: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_steam_privacy_open_state)

        // The back key and outside taps cannot close the dialog, so only its three buttons end it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.steamopen_cancel).onClick { dismiss() }
        // onOpenSuccess runs before dismiss, while the dialog is still showing.
        findViewById<TextView>(R.id.steamopen_success_close).onClick { onOpenSuccess();dismiss() }
        findViewById<TextView>(R.id.steamopen_fail_close).onClick { dismiss() }
        findViewById<SplitEditTextView>(R.id.steam_open_code_et).setOnInputListener(object : OnInputListener{
            override fun onInputChanged(text: String?) {
            }

            override fun onInputFinished(content: String?) {
                // A null or blank code shows a toast and is not forwarded.
                if (content.isNullOrBlank()) toast(context, "请输入验证码")
                else onInputOver.invoke(content)
            }
        })
    }

    /**
     * States are 0 progress, 1 success, 2 code input and 3 failure; any other value hides all four
     * panels. It uses findViewById, so call it only after onCreate has set the layout.
     */
    fun changeState(state: Int){
        with(findViewById<LinearLayout>(R.id.steam_open_runingll)) { setVisible(state == 0) }//进度中
        with(findViewById<LinearLayout>(R.id.steam_open_success_ll)) { setVisible(state == 1) }//申请成功
        with(findViewById<LinearLayout>(R.id.steam_open_fail_ll)) { setVisible(state == 3) }//申请失败
        with(findViewById<RelativeLayout>(R.id.steam_open_input_ll)) { setVisible(state == 2) }//输入验证码
    }

}
