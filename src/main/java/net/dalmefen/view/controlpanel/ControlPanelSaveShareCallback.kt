/*
 * Follows the upload of a keyboard configuration and shows the panel's loading indicator while the
 * request runs. On a valid result, the panel's current entity takes the server's id and config
 * URL, plus the version and conf given at construction. The callback then receives the new id
 * together with the layout list. On failure a toast appears, using the server's message when the
 * exception is a MyException.
 */
package net.dalmefen.view.controlpanel

import android.widget.Toast

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyResult
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

class ControlPanelSaveShareCallback(
    private val panel: ControlPanel,
    private val version: String,
    private val conf: String,
    private val keyboardId: String,
    private val callback: (Int, MutableList<LayoutEntity>) -> Unit,
    private val layoutList: MutableList<LayoutEntity>
) : JsonCallback<ComResult<GameKeyResult>>() {
    override fun onStart(request: Request<ComResult<GameKeyResult>, out Request<Any, Request<*, *>>>?) {
        super.onStart(request)
        this.panel.showLoading()
    }

    override fun onFinish() {
        super.onFinish()
        this.panel.hideLoading()
    }

    override fun onSuccess(response: Response<ComResult<GameKeyResult>>?) {
        super.onSuccess(response)
        val body = response?.body()
        val result = body?.result
        // If the response, body or result is missing, the call ends quietly: there is no entity
        // update, no callback and no toast.
        if (response == null || body == null || result == null) {
            this.panel.hideLoading()
            return
        }

        LogUtil.i(this.panel.TAG, "上传成功 id:" + result.id)

        // These writes are null-safe, so with no current entity they are skipped, but the callback
        // below still runs.
        this.panel.curEntity?.id = result.id
        this.panel.curEntity?.keyConfigUrl = result.keyConfigUrl
        this.panel.curEntity?.version = this.version
        this.panel.curEntity?.downloadurl = this.conf
        // An empty keyboardId switches the show type to TEMP, and any other id keeps the current
        // type.
        this.panel.curShowType =
            if (this.keyboardId == "") KeyboardShowType.TEMP else this.panel.curShowType

        // Passes back the list given at construction, not data taken from the response.
        this.callback(result.id, this.layoutList)
        Toast.makeText(this.panel.context, "已保存至键盘管理", Toast.LENGTH_SHORT).show()
        this.panel.hideLoading()
    }

    override fun onError(response: Response<ComResult<GameKeyResult>>?) {
        super.onError(response)
        LogUtil.i(this.panel.TAG, "上传失败")
        // Any other exception, or a null response, falls back to a generic failure toast.
        if (response?.exception is MyException) {
            Toast.makeText(this.panel.context, (response.exception as MyException).errorBean.message, Toast.LENGTH_SHORT).show()
        }
        else {
            Toast.makeText(this.panel.context, "保存失败", Toast.LENGTH_SHORT).show()
        }
        this.panel.hideLoading()
    }
}
