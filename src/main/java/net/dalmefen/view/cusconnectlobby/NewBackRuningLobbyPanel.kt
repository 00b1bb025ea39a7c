/*
 * A FrameLayout panel for choosing how long a session keeps running in the background, switching
 * small-window mode on or off, and sending the session to the background or to a small window.
 * Every constructor inflates the same layout and posts initPanel, so setup runs after the
 * constructor body ends. initPanel builds a grid adapter from five local presets, wires the
 * buttons, then requests the server's list, which replaces the presets. Picking a time goes
 * through setAutoClose, and the adapter and LoginManager.regularShutDownmin change only inside its
 * success callback.
 */
package net.dalmefen.view.cusconnectlobby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.lzy.okgo.model.Response
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.showLabbyinfiniteLeaveDialog
import net.dalmefen.utils.toast
import net.dalmefen.view.cussetting.OnSettingListener
import net.dalmefen.view.cussetting.TimeSelectDialogFragment
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.textColorResource

class NewBackRuningLobbyPanel : FrameLayout {

    private val TAG = "KeyboardLobbyPanel"
    /**
     * Passed to the adapter inside initPanel and read again on each tap of the custom-time icon,
     * so it must be set before the posted initPanel runs.
     */
    var isFree = true
    var listener: OnLobbyPanelListener? = null
    var settingListener: OnSettingListener?=null
    private var client: PlayControl? = null
    /**
     * The value "3" lets the back-running button work even when no time is selected.
     */
    var cptType = "1"
    /**
     * Null until the posted initPanel runs; calls that use it with ?. do nothing before then.
     */
    internal var mBackTimeAdapter:BackTimeAdapter ?= null
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_newbackruninglobby, this, true)
        // Posting defers initPanel to the view's message queue.
        post {
            initPanel(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_newbackruninglobby, this, true)
        post {
            initPanel(this)
        }
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        styleableRes: Int
    ) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newbackruninglobby, this, true)
        post {
            initPanel(this)
        }
    }

    constructor(
        context: Context,
        listener: OnLobbyPanelListener, settingListener: OnSettingListener,
        isFree: Boolean = true,
        cptType: String,
        client: PlayControl?
    ) : super(
        context
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newbackruninglobby, this, true)
        // Because initPanel is posted, the assignments below are already in place when it reads
        // listener, settingListener, isFree and cptType.
        post {
            initPanel(this)
        }
        this.listener = listener
        this.settingListener = settingListener
        this.isFree = isFree
        this.cptType = cptType
        this.client = client
    }


    private fun initPanel(panel: NewBackRuningLobbyPanel) {
        // Placeholder presets shown until getBackNoActionConf returns and replaces them through
        // setBackNoActionConfList.
        val data: List<BackNoActionConf> = listOf(
            BackNoActionConf("5分钟","5","1","0"),
            BackNoActionConf("15分钟","15","0","1"),
            BackNoActionConf("30分钟","30","0","1"),
            BackNoActionConf("45分钟","45","0","1"),
            BackNoActionConf("1小时","60","0","1")
        )
        val backTimeAdapter = BackTimeAdapter(data,isFree)
        backTimeAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as BackNoActionConf
            // A VIP-only item tapped by a free user opens the VIP dialog and sends no request.
            if(item.haveVip == "1" && backTimeAdapter.isFree){
                settingListener?.showVipDesDialog()
            }else {
                // The "无限" item needs confirmation in a dialog first, and only a confirmed choice
                // is sent; other items are sent at once, and both paths use the same success
                // steps.
                if(item.name == "无限"){
                    context.showLabbyinfiniteLeaveDialog {
                        panel.setAutoClose(item.timeValue?:""){
                            // The selection changes only after the server accepts it; a null
                            // timeValue is sent and stored as "".
                            backTimeAdapter.selectItem = item.timeValue ?: ""
                            LoginManager.regularShutDownmin = backTimeAdapter.selectItem

                            // Puts back the shape_5af390 drawable on the custom-time icon, the
                            // counterpart of shape_5af390shaw set when a custom time succeeds.
                            panel.findViewById<ImageView>(R.id.cubacktime_iv).setImageResource(R.drawable.shape_5af390)
                            panel.findViewById<TextView>(R.id.cusbacktime_tv).textColorResource = R.color.blue_c9e2fc

                            backTimeAdapter.notifyDataSetChanged()
                        }
                    }
                }else {
                    panel.setAutoClose(item.timeValue?:""){
                        backTimeAdapter.selectItem = item.timeValue ?: ""
                        LoginManager.regularShutDownmin = backTimeAdapter.selectItem

                        panel.findViewById<ImageView>(R.id.cubacktime_iv).setImageResource(R.drawable.shape_5af390)
                        panel.findViewById<TextView>(R.id.cusbacktime_tv).textColorResource = R.color.blue_c9e2fc

                        backTimeAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        mBackTimeAdapter = backTimeAdapter
        panel.findViewById<VeilRecyclerFrameView>(R.id.backruningtime_rv).apply {
            // The span count of 3 must match the 3 given to the spacing decoration below.
            setLayoutManager(GridLayoutManager(context,3))
            setAdapter(mBackTimeAdapter)
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    context.resources.getDimension(R.dimen.qb_px_8).toInt(),
                    false
                )
            )
            val count = 8
            addVeiledItems(count)
            veil()
        }

        panel.findViewById<VeilRecyclerFrameView>(R.id.backruningtime_rv).unVeil()

        panel.findViewById<android.widget.TextView>(R.id.menulabby_backruning)
                .setOnClickListener {
                    // "-1" means nothing is selected. For example, with selectItem "-1" and
                    // cptType "1" the user gets a toast and the listener is not called.
                    if (mBackTimeAdapter?.selectItem == "-1"&&cptType != "3") {
                        context.toast("请设置挂机时间")
                        return@setOnClickListener
                    }
                    panel.listener?.gotobackgroud()
                }

        //小窗模式
        panel.findViewById<android.widget.RadioGroup>(R.id.smallwindowplan_rg).check(
            if (LoginManager.smallwindowModeOpen) R.id.smallwindowplan_open else R.id.smallwindowplan_close)

        panel.findViewById<android.widget.RadioGroup>(R.id.smallwindowplan_rg).onCheckedChange { group, checkedId ->
            LoginManager.smallwindowModeOpen = checkedId == R.id.smallwindowplan_open
        }


        panel.findViewById<android.widget.TextView>(R.id.backruning_smallwindow)
            .setOnClickListener {
                if (LoginManager.smallwindowModeOpen){
                    panel.listener?.openSmallWindow()
                }else{

                    // When the mode is off, a two-button dialog appears: the first callback does
                    // nothing, and the second turns the mode on, syncs the radio group and opens
                    // the small window.
                    context.showConnectComTwoBtnDialog("小窗模式","您还未开启小窗模式哦！","开启","取消", {

                    }, {
                        LoginManager.smallwindowModeOpen=true
                        // Checking the group here also fires the onCheckedChange handler, which
                        // stores the same true value again.
                        findViewById<android.widget.RadioGroup>(R.id.smallwindowplan_rg).check(
                            if (LoginManager.smallwindowModeOpen) R.id.smallwindowplan_open else R.id.smallwindowplan_close
                        )
                        panel.listener?.openSmallWindow()

                    })

                }
            }

        initViewClick()

        getBackNoActionConf()
    }
    private fun initViewClick() {
        onClick(findViewById<ImageView>(R.id.cubacktime_iv)){
            // Free users get the VIP dialog; all other users get a time picker.
            if(isFree){
                settingListener?.showVipDesDialog()
            }else {
                val fragment = TimeSelectDialogFragment({

                }, { hour,minute->
                    val timeValue = (hour*60+minute).toString()
                    // The preference and label are written at once, before the server answers,
                    // unlike the preset path, which writes them only on success.
                    LoginManager.regularShutDownmin = timeValue
                    findViewById<TextView>(R.id.cusbacktime_tv).text = String.format(context.getString(R.string.custom_shutdown_time1),hour.toString(),minute.toString())
                    findViewById<TextView>(R.id.cusbacktime_tv).textColorResource = R.color.blue_cbfff3
                    setAutoClose(timeValue){
                        // "-2" marks a custom time: no preset matches it, so none is highlighted,
                        // and it passes the "-1" check on the back-running button.
                        mBackTimeAdapter?.selectItem = "-2"
                        mBackTimeAdapter?.notifyDataSetChanged()
                        findViewById<ImageView>(R.id.cubacktime_iv).setImageResource(R.drawable.shape_5af390shaw)
                    }
                })

                // The cast requires the panel's context to be a FragmentActivity, or it throws
                // ClassCastException.
                fragment.show((context as FragmentActivity).supportFragmentManager,"timeSelect")
            }
        }
    }
    private fun getBackNoActionConf() {

        // Sends the login token plus the fields that addMac adds.
        startGetRequest("cloud/getBackNoActionConf.json",
            addMac(
                "token" to LoginManager.token
            ), callback = object : JsonCallback<ComResult<List<BackNoActionConf>>>() {

                override fun onSuccess(response: Response<ComResult<List<BackNoActionConf>>>?) {
                    super.onSuccess(response)
                    // A null response, body or result keeps the current list.
                    response?.body()?.result?.let {
                        setBackNoActionConfList(it)
                    }
                }
            })
    }

    internal fun setAutoClose(minute:String,callBack:()->Unit) {
        // Sends the minute string as given, so "" or "-2"-style values are not filtered here.
        startGetRequest("user/setAutoClose.json",
            addMac(
                "token" to LoginManager.token,"minute" to minute
            ), callback = object : JsonCallback<SimpleResult>() {

                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // callBack runs only when both the response and its body are non-null; nothing
                    // in this class handles a failed request.
                    response?.body()?.let {
                        LogUtil.i("修改挂机时间成功")
                        callBack()
                    }
                }
            })
    }

    private fun setBackNoActionConfList(backNoActionConfList: List<BackNoActionConf>) {
        // Does nothing if the adapter has not been built yet.
        mBackTimeAdapter?.setNewData(backNoActionConfList)
    }
}
