/*
 * Shows a panel of new-user tutorials as a horizontal list and opens a chosen tutorial through the
 * listener. The list is fetched from the server with the login token and a MAC parameter. The
 * request's start, success and error callbacks switch a shared empty view between loading, normal,
 * no-data and error states. A tap on an item's button is routed through the adapter's child-click
 * listener to the listener's openUserGuide, and an analytics event is logged for it.
 */
package net.dalmefen.view.cushelpcenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

/**
 * 新手教程
 */
class CusNewUserGuideView(context: Context, listener: OnCusNewUserGuideListener) : FrameLayout(context) {
    private val TAG = "CusHelpCenterView"

    /**
     * Created inside the posted setup, so it is null until that runs; the request callbacks use
     * safe calls for that reason.
     */
    var userGuideEmptyView: CommEmptyView? = null

    /**
     * Starts empty and is filled only by listNewUserTeach results via setNewData.
     */
    val userGuideAdapter = NewUserGuideAdapter(mutableListOf())

    init {
        LayoutInflater.from(context).inflate(R.layout.view_cus_userguides, this, true)
        // All wiring is queued with post, so it runs on the UI thread's message queue after
        // construction instead of inline in init.
        post {
            findViewById<TextView>(R.id.newuserguide_back).onClick {
                hideFromLeft(this)
            }
            // The two lambdas reload the same data, so retry and the other action behave
            // identically.
            userGuideEmptyView = CommEmptyView(context, "暂无新手教程", true, "重试", {
                listNewUserTeach {
                    userGuideAdapter.setNewData(it)
                }
            }, {
                listNewUserTeach {
                    userGuideAdapter.setNewData(it)
                }
            })
            userGuideAdapter.setEmptyView(userGuideEmptyView)
            userGuideAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                when (view.id) {
                    R.id.item_newuserguidebtn -> {
                        try {
                            // A bad cast or out-of-range position throws here; the catch only logs
                            // it, so a tap that fails is ignored.
                            val entity = adapter.data[position] as NewUserGuideEntity
                            listener.openUserGuide(entity)
                            // The event name carries the tutorial id, e.g. id 3 gives
                            // cloud_menu_helping_teach_3.
                            addEvent("cloud_menu_helping_teach_${entity.id}")
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message, e)
                        }
                    }
                }
            }
            findViewById<RecyclerView>(R.id.newuserguide_list).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(SpacesItemDecorationtwo(context.resources.getDimension(R.dimen.qb_px_10).toInt(), context.resources.getDimension(R.dimen.qb_px_10).toInt()))
                adapter = userGuideAdapter
            }
            // Initial load; the empty view already exists here, so it shows the loading state.
            listNewUserTeach {
                userGuideAdapter.setNewData(it)
            }
        }
    }

    /**
     * 获取新手教程
     */
    internal fun listNewUserTeach(callback: ((List<NewUserGuideEntity>) -> Unit)) {
        // The callback only gets a non-null result list, and a non-null empty list still reaches
        // it with state normal.
        startRequest("listNewUserTeach",
                ("token" to LoginManager.getToken()).addMac(), null, null, null,
                null, null, null, null, object : JsonCallback<ComResult<List<NewUserGuideEntity>>>() {
            override fun onStart(request: Request<ComResult<List<NewUserGuideEntity>>, out Request<*, *>>?) {
                super.onStart(request)
                userGuideEmptyView?.changeState(CommEmptyView.STATE_LOADING)
            }

            override fun onSuccess(response: Response<ComResult<List<NewUserGuideEntity>>>?) {
                super.onSuccess(response)
                response?.body()?.result?.let {
                    callback.invoke(it)
                    userGuideEmptyView?.changeState(CommEmptyView.STATE_NORMAL)
                } ?: {
                    userGuideEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }()
            }

            override fun onError(response: Response<ComResult<List<NewUserGuideEntity>>>?) {
                super.onError(response)
                // Errors leave the adapter's existing data untouched and only change the empty
                // view's state.
                userGuideEmptyView?.changeState(CommEmptyView.STATE_ERROR)
            }
        })
    }
}
