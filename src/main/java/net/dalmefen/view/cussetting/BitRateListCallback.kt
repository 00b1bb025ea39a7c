/*
 * Receives a list of BitRate entries from the server and, once the base JsonCallback handling has
 * run, passes the list to the settings view through setBitRateList.
 */
package net.dalmefen.view.cussetting

import com.lzy.okgo.model.Response
import net.dalmefen.adapter.BitRate
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback

class BitRateListCallback(private val view: CusSettingView) : JsonCallback<ComResult<List<BitRate>>>() {
    override fun onSuccess(response: Response<ComResult<List<BitRate>>>?) {
        super.onSuccess(response)
        // A null body or a null result is ignored.
        response?.body()?.result?.let { list ->
            view.setBitRateList(list)
        }
    }
}
