/*
 * Asks the server for zone lists and hands each result to the attached view, if one is attached.
 * The full list goes to initAllZoneData. The suggested list is requested with the caller's delay
 * measurements, gets their times copied in, and goes to initRecommecdZoneData along with those
 * same measurements. Errors and missing results send null instead.
 */
package net.dalmefen.fragment.zonedialog

import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import net.dalmefen.activity.connectdetail.ZoneTestResult
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac

class ZoneDialogPresenterImpl : BasePresenterImpl<ZoneDialogContract.ZoneDialogView>(),
    ZoneDialogContract.ZoneDialogPresenter {

    override fun listAllZone() {
        startRequest(method = "listZone", params = addMac(), callback = object : JsonCallback<ComResult<List<ZoneResult>>>() {
            override fun onSuccess(response: Response<ComResult<List<ZoneResult>>>) {
                super.onSuccess(response)
                val data = response.body()?.result
                // A missing body or result reaches the view as null.
                mView?.initAllZoneData(data)
            }

            override fun onError(response: Response<ComResult<List<ZoneResult>>>) {
                super.onError(response)
                mView?.initAllZoneData(null)
            }
        })
    }

    override fun listSuggestZone(pingResult: List<ZoneTestResult>, useLimit: String?) {
        // The delay list is sent as one JSON string, and a null useLimit is sent as an empty
        // string.
        startRequest(method = "listSuggestZone", params = addMac(
            "zoneDelay" to JSON.toJSONString(pingResult),
            "token" to LoginManager.getToken(),
            "useLimit" to (useLimit ?: "")
        ), callback = object : JsonCallback<ComResult<List<ZoneResult>>>() {
            override fun onSuccess(response: Response<ComResult<List<ZoneResult>>>) {
                super.onSuccess(response)
                val data = response.body()?.result
                if (data != null) {
                    // Copies each measured time onto the zone with the same id. For example, zone
                    // "a" with measurements a=30 and b=40 gets time 30. Zones without a match keep
                    // the server's time, and with duplicate ids the last measurement wins.
                    data.forEach { regin ->
                        pingResult.forEach { zone ->
                            if (regin.zoneid == zone.zoneId) {
                                regin.time = zone.time
                            }
                        }
                    }
                    mView?.initRecommecdZoneData(data, pingResult)
                } else {
                    mView?.initRecommecdZoneData(null, pingResult)
                }
            }

            override fun onError(response: Response<ComResult<List<ZoneResult>>>) {
                super.onError(response)
                // The measurements still go to the view when the request fails.
                mView?.initRecommecdZoneData(null, pingResult)
            }
        })
    }

}
