/*
 * Receives a list of Resulation entries from the server and, after the base JsonCallback handling
 * has run, passes the list to the settings view's setResulations.
 */
package net.dalmefen.view.cussetting

import com.lzy.okgo.model.Response
import net.dalmefen.adapter.Resulation
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class ResolutionListCallback(private val view: CusSettingView) : JsonCallback<ComResult<List<Resulation>>>() {

    override fun onSuccess(response: Response<ComResult<List<Resulation>>>?) {
        super.onSuccess(response)
        // A null body or a null result is ignored.
        response?.body()?.result?.let { list ->
            view.setResulations(list)
        }
    }
}
