/*
 * Handles the reply to sharing a keyboard layout to the keyboard hall. On success, a short toast
 * says it awaits review.
 */
package net.dalmefen.view.controlpanel

import android.widget.Toast

import com.lzy.okgo.model.Response

import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback

class ShareGameKeyToGameHomeCallback(val view:PreviewKeyboardView) : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        Toast.makeText(view.context, "已分享至键盘大厅等待审核", Toast.LENGTH_SHORT).show()

    }

}
