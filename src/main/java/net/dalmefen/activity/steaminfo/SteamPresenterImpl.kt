/*
 * Issues GET requests for a company's Steam game list, play chart and achievement info, and
 * forwards each parsed result to the attached SteamView. Every call follows the same path:
 * parameters go through addMac, startGetRequest sends them, and a JsonCallback typed to the
 * expected body delivers the result. The view receives null both on a request error and when the
 * body or its result field is missing, so it must treat null as no data.
 */
package net.dalmefen.activity.steaminfo

import com.lzy.okgo.model.Response
import net.dalmefen.base.BasePresenterImpl
import net.dalmefen.entity.ComPageResult
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addMac

class SteamPresenterImpl : BasePresenterImpl<SteamView>(), SteamPresenter {
    override fun getUserPlaySteamGameInfo(companyId: String, rankType: Int, searchKey: String, gamePage: Int) {
        // The page size is fixed at 9. The caller advances gamePage, and searchKey is sent as
        // gameName to filter the list.
        startGetRequest("user/getUserPlaySteamGameInfo.json", addMac(
            "authorCompanyId" to companyId,
            "rankType" to rankType.toString(),
            "gameName" to searchKey,
            "page" to gamePage.toString(),
            "pageSize" to "9",
        ), callback = object : JsonCallback<ComPageResult<List<MyGameEntity>>>() {
            override fun onSuccess(response: Response<ComPageResult<List<MyGameEntity>>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                // Both branches call showSteamGameList; the split only makes null explicit when
                // the body or result is absent. mView is null-checked, so nothing is shown if no
                // view is attached.
                when(result != null){
                    true -> mView?.showSteamGameList(result)
                    else -> mView?.showSteamGameList(null)
                }
            }

            override fun onError(response: Response<ComPageResult<List<MyGameEntity>>>?) {
                super.onError(response)
                // An error reports null, the same as an empty body, so the view cannot tell a
                // failure from missing data.
                mView?.showSteamGameList(null)
            }

        })
    }

    override fun getUserSteamNumChart(companyId: String) {
        startGetRequest("user/getUserSteamNumChart.json", addMac(
            "authorCompanyId" to companyId,
        ), callback = object : JsonCallback<ComResult<ChartEntity>>() {
            override fun onSuccess(response: Response<ComResult<ChartEntity>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                when(result != null){
                    true -> mView?.showChartInfo(result)
                    else -> mView?.showChartInfo(null)
                }
            }

            override fun onError(response: Response<ComResult<ChartEntity>>?) {
                super.onError(response)
                // A failed chart request goes through the same null path as a missing result.
                mView?.showChartInfo(null)
            }

        })
    }

    override fun getUserSteamGameAchievementInfo(companyId: String) {
        startGetRequest("user/getUserSteamGameAchievementInfo.json", addMac(
            "authorCompanyId" to companyId,
        ), callback = object : JsonCallback<ComResult<SteamAchiveInfoEntity>>() {
            override fun onSuccess(response: Response<ComResult<SteamAchiveInfoEntity>>?) {
                super.onSuccess(response)
                val result = response?.body()?.result
                when(result != null){
                    true -> mView?.showSteamAchiveInfo(result)
                    else -> mView?.showSteamAchiveInfo(null)
                }
            }

            override fun onError(response: Response<ComResult<SteamAchiveInfoEntity>>?) {
                super.onError(response)
                // Achievement errors likewise reach showSteamAchiveInfo as null.
                mView?.showSteamAchiveInfo(null)
            }

        })
    }
}
