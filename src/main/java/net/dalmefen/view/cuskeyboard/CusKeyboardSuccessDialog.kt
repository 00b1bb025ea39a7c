package net.dalmefen.view.cuskeyboard

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.onClick

/**
 * Told after a keyboard was shared: the title and the text given, or "分享成功" and the shared
 * keyboard's number when they are blank. The button closes it.
 */
class CusKeyboardSuccessDialog(
    context: Context,
    private val keyboardUuid: String?,
    private val title: String,
    private val content: String
) : Dialog(context, R.style.MyCommonDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cuskeyboard_success)
        findViewById<TextView>(R.id.success_title).text = title.ifBlank { "分享成功" }
        findViewById<TextView>(R.id.success_content).text = content.ifBlank {
            if (keyboardUuid.isNullOrBlank()) "键盘已分享到游戏" else "键盘编号：$keyboardUuid"
        }
        findViewById<TextView>(R.id.success_sure).onClick { dismiss() }
    }
}
