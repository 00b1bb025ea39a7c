/*
 * After a successful upload with a non-null body, the server message is logged and every given
 * file is deleted. A null response, a null body or an error leaves the files in place.
 */
package net.dalmefen.utils.minasocket

import com.lzy.okgo.model.Response
import java.io.File
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.LogUtil

class UploadSvgaCallback(private val files: List<File>) : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {
        super.onSuccess(response)
        response?.body()?.apply {
            LogUtil.i("ConnectService", "uploadsvga ${this.message}")
            for(file in files){
                file.delete()
            }
        }
    }


    override fun onError(response: Response<SimpleResult>?) {
        super.onError(response)
    }
}
