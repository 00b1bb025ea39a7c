/*
 * Builds a settings panel for a remote desktop stream, with grids for resolution, image quality
 * (bitrate), frame rate and resolution scaling, plus radio groups and buttons for screen fit,
 * connection info, skins and network diagnosis. Each constructor inflates the same layout and
 * posts one setup pass: initView builds the four grids, initViewDataClick restores saved choices
 * and wires the other controls, and then lists are loaded, three from the server and bitrates from
 * the list passed in. A grid tap first checks the paid flag against isFree, then sends a change
 * request, and updates the highlight only on success. Picking a resolution refetches the scaling
 * list for it, which also clears the scaling highlight. Server replies go back through client
 * (hiding loading and showing warnings) and errors appear as toasts.
 */
package net.dalmefen.view.cusconnectlobby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.lzy.okgo.model.Response
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.activity.webrtcconnect.curCptIsMarket
import net.dalmefen.activity.webrtcconnect.curUserCptId
import net.dalmefen.adapter.BitRate
import net.dalmefen.adapter.Persentdata
import net.dalmefen.adapter.Resulation
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.view.cussetting.FrameEntity
import net.dalmefen.view.cussetting.OnSettingListener
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.OnOfficeKeyboardListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Also forwards the keyboard preview, use and created-keyboard events from
 * OnOfficeKeyboardListener straight to listener, doing nothing when listener is null.
 */
class NewCusSetLobbyPanel : FrameLayout , OnOfficeKeyboardListener{
    private val TAG = "KeyboardLobbyPanel"

    /**
     * View.post never runs its block inline, so setup starts only after the constructor returns,
     * and any fields assigned in the constructor body are already in place by then.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_newsetlobby, this, true)
        post {
            initView()
            initViewDataClick()
            listResolution()
            listFrameRate()
            listBitrate()
        }
    }

    /**
     * Checked at click time in every grid except scaling. While true, items with onlyneedpay == 1
     * open the VIP dialog instead of sending a request. For example, onlyneedpay = 1 with isFree =
     * false sends the request as normal.
     */
    var isFree = true

    /**
     * Same setup as the two-argument constructor, with a default style passed to FrameLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newsetlobby, this, true)
        post {
            initView()
            initViewDataClick()
            listResolution()
            listFrameRate()
            listBitrate()
        }
    }

    /**
     * Receives skin-picker and keyboard events. It is null unless the third constructor or a
     * caller sets it, and every call on it is skipped while it is null.
     */
    var listener : OnLobbyPanelListener? = null
    /**
     * Receives VIP-dialog, quality, screen-fit, connection-info and diagnosis events from the
     * panel.
     */
    var settingListener : OnSettingListener? = null
    /**
     * Used only after server replies, to hide the loading state and show the server's message as a
     * warning. When null, both steps are skipped.
     */
    private var client: PlayControl? = null
    /**
     * Given by the third constructor and read by listBitrate in the posted setup, so the first
     * bitrate grid comes from this field rather than from a request. setBitRateList replaces it.
     */
    private var curBitRateList: List<BitRate>? = null

    /**
     * isFree has a default but sits before parameters that have none, so callers can leave it out
     * only by naming the arguments that follow.
     */
    constructor(
        context: Context,
        listener : OnLobbyPanelListener,
        settingListener : OnSettingListener,
        isFree:Boolean = true,
        client : PlayControl?,
        curBitRateList : List<BitRate>?
    ):super(context){
        LayoutInflater.from(context).inflate(R.layout.view_newsetlobby, this, true)
        post {
            initView()
            initViewDataClick()
            listResolution()
            listFrameRate()
            listBitrate()
        }
        // These assignments come after post() but still run before the posted setup, so
        // listBitrate sees curBitRateList and click handlers see both listeners.
        this.listener = listener
        this.settingListener = settingListener
        this.isFree = isFree
        this.client = client
        this.curBitRateList = curBitRateList
    }

    private var mResolvplanAdapter : ResolvplanAdapter? = null
    private var mImagequalityAdapter : ImagequalityAdapter? = null
    private var mFramerateAdapter : FramerateAdapter? = null
    private var mScalingplanAdapter : ScailingplanAdapter? = null

    /**
     * Hold the most recent lists handed to setResulations and to the list form of
     * setResolutionReduceRate.
     */
    private var curResoluationList : List<Resulation>? = null
    private var mScalingplanList : List<Persentdata>? = null



    /**
     * Every grid starts with an empty adapter and is filled later by a request or a setter. The
     * column counts are 4 for resolution, 5 for quality, 3 for frame rate and 4 for scaling, and
     * each spacing decoration uses the same count as its layout manager.
     */
    private fun initView(){
        mResolvplanAdapter =
                ResolvplanAdapter(arrayListOf())
        // A tap casts the item to Resulation, logs an event with its id, and then either opens the
        // VIP dialog or asks the server for the new width and height. Only after success does it
        // fetch the scaling list for this resolution and highlight the item by its message.
        mResolvplanAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Resulation
            XrEvent.addEvent("cloud_SetUp_resolution_" + item.id)
            if (item.onlyneedpay == 1 && isFree) {
                settingListener?.showVipDesDialog()
            } else {
                updateCptResolution(item) {
                    // The resolution message is the key for the scaling request. A null message
                    // sends an empty string.
                    listResolutionReduceRate(item.message ?: "")
                    mResolvplanAdapter?.selectItem = item.message ?: ""
                    mResolvplanAdapter?.notifyDataSetChanged()
                }
            }
        }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_resolvplan_rv)
            .run {
                // The column count here must match the first argument of GridSpacingItemDecoration
                // below, or the spacing will not line up with the columns.
                this.setLayoutManager(GridLayoutManager(context, 4))
                this.setAdapter(mResolvplanAdapter)
                getRecyclerView().addItemDecoration(
                    GridSpacingItemDecoration(
                        4,
                        resources.getDimension(R.dimen.qb_px_8).toInt(),
                        false
                    )
                )
                this.addVeiledItems(8)
                this.veil()
            }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_resolvplan_rv).run {
            this.unVeil()
        }

        mImagequalityAdapter = ImagequalityAdapter(
                arrayListOf()
            )
        mImagequalityAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as BitRate
            if (item.onlyneedpay == 1 && isFree) {
                settingListener?.showVipDesDialog()
            } else {
                // The highlight and onQualityChanged wait for the server's success. On failure the
                // old highlight stays.
                changeQuality(item) {
                    mImagequalityAdapter?.selectItem = item.message ?: ""
                    mImagequalityAdapter?.notifyDataSetChanged()
                    settingListener?.onQualityChanged(item.message ?: "")
                }
                // Logged as the request is sent, before any reply, so the event is recorded even
                // when the change later fails.
                XrEvent.addEvent("cloud_SetUp_definition_" + item.id)
            }
        }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_imagequality_rv)
            .run {
                this.setLayoutManager(GridLayoutManager(context, 5))
                this.setAdapter(mImagequalityAdapter)
                getRecyclerView().addItemDecoration(
                    GridSpacingItemDecoration(
                        5,
                        resources.getDimension(R.dimen.qb_px_8).toInt(),
                        false
                    )
                )
                this.addVeiledItems(8)
                this.veil()
            }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_imagequality_rv).run {
            this.unVeil()
        }
        mFramerateAdapter =
                FramerateAdapter(
                    arrayListOf()
                )
        mFramerateAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as FrameEntity
            if (item.onlyneedpay == 1 && isFree) {
                settingListener?.showVipDesDialog()
            } else {
                // A frame-rate item with a null value does nothing when tapped: no request, no
                // dialog and no highlight change.
                val frame = item.value
                frame?.let {
                    setFrameRate(it) {
                        // Frame-rate selection is keyed by the item's name, while the request
                        // sends its value.
                        mFramerateAdapter?.selectItem = item.name ?: ""
                        mFramerateAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_frame_rv)
            .run {
                this.setLayoutManager(GridLayoutManager(context, 3))
                this.setAdapter(mFramerateAdapter)
                getRecyclerView().addItemDecoration(
                    GridSpacingItemDecoration(
                        3,
                        resources.getDimension(R.dimen.qb_px_8).toInt(),
                        false
                    )
                )
                this.addVeiledItems(8)
                this.veil()
            }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_frame_rv).run {
            this.unVeil()
        }
        mScalingplanAdapter =
                ScailingplanAdapter(
                    arrayListOf()
                )
        // This grid has no paid check, so isFree never blocks a scaling change. Its event uses the
        // same prefix as the resolution grid.
        mScalingplanAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Persentdata
            XrEvent.addEvent("cloud_SetUp_resolution_" + item.id)
            // Sends the item's own resolution (empty string if null) and its id as rateId. The
            // highlight uses the persent text.
            setResolutionReduceRate(item.resolution ?: "", item.id.toString()) {
                mScalingplanAdapter?.selectItem = item.persent ?: ""
                mScalingplanAdapter?.notifyDataSetChanged()
            }
        }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_scalingplan_rv)
            .run {
                this.setLayoutManager(GridLayoutManager(context, 4))
                this.setAdapter(mScalingplanAdapter)
                getRecyclerView().addItemDecoration(
                    GridSpacingItemDecoration(
                        4,
                        resources.getDimension(R.dimen.qb_px_8).toInt(),
                        false
                    )
                )
                this.addVeiledItems(8)
                this.veil()
            }

        findViewById<VeilRecyclerFrameView>(R.id.setlobby_scalingplan_rv).run {
            this.unVeil()
        }
        // Starts the skin labels from the names stored in LoginManager. skinName() replaces them
        // later.
        findViewById<TextView>(R.id.item_kbskintype__minimalism).text = LoginManager.keyboardSkinName

        findViewById<TextView>(R.id.item_kbskintype_tv).text = LoginManager.controllerSkinName

    }

    private fun initViewDataClick() {
        // Maps the two stored flags to one button. adaptScreen with adaptNotchScreen gives
        // stretch, adaptScreen alone gives full, and anything else gives default. check() runs
        // before the listener is attached, so restoring the state fires no event or callback.
        findViewById<RadioGroup>(R.id.nsetlobby_screenplan_rg).check(when {
            LoginManager.adaptScreen -> {
                if (LoginManager.adaptNotchScreen) {
                    R.id.nsetlobby_screenplan_stretch
                } else {
                    R.id.nsetting_screen_full
                }
            }
            else -> {
                R.id.nsetting_screen_default
            }
        })
        // Each choice writes both LoginManager flags before notifying settingListener, which keeps
        // the three combinations the restore step above reads back.
        findViewById<RadioGroup>(R.id.nsetlobby_screenplan_rg).onCheckedChange { _, resId ->
            when (resId) {
                R.id.nsetting_screen_default -> {
                    XrEvent.addEvent("cloud_SetUp_adapt_original")
                    LoginManager.adaptScreen = false
                    LoginManager.adaptNotchScreen = false
                    settingListener?.screenChanged(false, false)
                }

                R.id.nsetting_screen_full -> {
                    XrEvent.addEvent("cloud_SetUp_adapt_FullScreen")
                    LoginManager.adaptScreen = true
                    LoginManager.adaptNotchScreen = false
                    settingListener?.screenChanged(true, false)
                }

                R.id.nsetlobby_screenplan_stretch -> {
                    XrEvent.addEvent("cloud_SetUp_adapt_recommend")
                    LoginManager.adaptScreen = true
                    LoginManager.adaptNotchScreen = true
                    settingListener?.screenChanged(true, true)
                }
            }
        }

        // The default skin row passes false and the minimalism row passes true.
        findViewById<RelativeLayout>(R.id.kbskinplan_def).onClick {
            listener?.onShowSkin(false)
        }

        findViewById<RelativeLayout>(R.id.kbskinplan_minimalism).onClick {
            listener?.onShowSkin(true)
        }

        findViewById<RadioGroup>(R.id.connectmessageplan_rg).let { radioGroup ->
            radioGroup.check(if (LoginManager.showConnectInfo) R.id.connectmessageplan_open else R.id.connectmessageplan_close)
            radioGroup.onCheckedChange { _, resId ->
                val isShow = resId == R.id.connectmessageplan_open
                // Stored before showConnectInfoChange() is called, so a listener that reads
                // LoginManager.showConnectInfo sees the new value.
                LoginManager.showConnectInfo = isShow
                settingListener?.showConnectInfoChange()
                if (isShow) {
                    addEvent("Cloud desktop_Menu_Setting_General_ClickShow")
                } else {
                    addEvent("Cloud desktop_Menu_Setting_General_ClickHide")
                }
            }
        }

        findViewById<TextView>(R.id.netqualityplan_play).onClick {
            addEvent("cloud_SetUp_currency_diagnose")
            settingListener?.onNetDiagnose()
        }



    }

    /**
     * Public, and also called from the listResolution reply. An empty list is stored, but the
     * adapter keeps its old items. Each item with isdefault == 1 starts its own scaling-list
     * request, so with several defaults the reply that arrives last fills the scaling grid.
     */
    fun setResulations(resulationList : List<Resulation>){
        this.curResoluationList = resulationList
        if (resulationList.isNotEmpty()) {
            resulationList.forEach {
                if (it.isdefault == 1) {
                    listResolutionReduceRate(it.message ?: "")
                }
            }
            // No resolution highlight is set here, only the data.
            mResolvplanAdapter?.setNewData(resulationList)
        }
    }

    /**
     * An empty list is stored, but the grid keeps whatever it was showing.
     */
    fun setBitRateList(bitRateList : List<BitRate>){
        this.curBitRateList = bitRateList
        if (bitRateList.isNotEmpty()) {
            mImagequalityAdapter?.setNewData(bitRateList)
        }
    }

    /**
     * 获取分辨率列表
     */
    private fun listResolution() {
        // Lists the resolutions for the current computer. The market flag is sent as "1" or "0"
        // from curCptIsMarket, as in every request here. A null body or null result leaves the
        // grid unchanged.
        startGetRequest(
            url = "game/listResolution.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<ComResult<List<Resulation>>>() {
                override fun onSuccess(response: Response<ComResult<List<Resulation>>>?) {
                    super.onSuccess(response)
                    response?.body()?.run {
                        result?.run {
                            setResulations(this)
                        }
                    }

                }
            }
        )
    }

    /**
     * 获取分辨率缩放比例列表
     */
    private fun listResolutionReduceRate(resolution: String) {
        // Loads the scaling options for one resolution. A null body or null result leaves the
        // scaling grid as it was.
        startGetRequest(
            url = "web/listResolutionReduceRate.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "resolution" to resolution,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<ComResult<List<Persentdata>>>() {
                override fun onSuccess(response: Response<ComResult<List<Persentdata>>>?) {
                    super.onSuccess(response)
                    response?.body()?.run {
                        result?.run {
                            setResolutionReduceRate(this)
                        }
                    }

                }
            }
        )
    }

    /**
     * The list form of the overloaded name. The old highlight is cleared before the new items go
     * in, so a scaling choice never carries over to another resolution. An empty list is stored,
     * but the grid and its highlight stay untouched.
     */
    private fun setResolutionReduceRate(it: List<Persentdata>) {
        this.mScalingplanList = it
        if (it.isNotEmpty()) {
            mScalingplanAdapter?.selectItem = ""
            mScalingplanAdapter?.setNewData(it)
        }
    }
    //设置缩放比例
    private fun setResolutionReduceRate(resolution: String, rateId : String, callBack: () -> Unit) {
        // Sends a scaling choice. On success it hides loading and runs callBack. On error it hides
        // loading and shows a toast only when the exception is a MyException; other errors skip
        // both the toast and callBack.
        startGetRequest(
            url = "web/setResolutionReduceRate.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "resolution" to resolution,
                "rateId" to rateId,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i("修改缩放比例成功")
                    client?.hideLoading()
                    callBack.invoke()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    client?.hideLoading()
                    (response?.exception as? MyException)?.apply {
                        CusToast.show(this@NewCusSetLobbyPanel.context, this.errorBean.message)
                    }
                }
            }
        )

    }

    /**
     * Sends the width and height as strings. On success, a non-null message in the body is shown
     * as a warning before callBack runs, so the user sees it even as the grid updates.
     */
    private fun updateCptResolution(resolution: Resulation, callBack: () -> Unit) {
        startGetRequest(
            url = "game/changeScreenResolution.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "width" to resolution.width.toString(),
                "height" to resolution.height.toString(),
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i("修改分辨率成功")
                    client?.hideLoading()
                    response?.body()?.message?.apply {
                        client?.showWarning(this)
                    }
                    callBack.invoke()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    client?.hideLoading()
                    (response?.exception as? MyException)?.apply {
                        CusToast.show(this@NewCusSetLobbyPanel.context, this.errorBean.message)
                    }
                }
            }
        )
    }

    /**
     * 切换画质
     */
    private fun changeQuality(quality: BitRate, callBack: () -> Unit) {
        // Sends the chosen bitrate with the current encode pattern from
        // Consts.curConnectCodePattern. Success and error are handled the same way as in
        // updateCptResolution.
        startGetRequest(
            url = "game/changeEncoder.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "bitrate" to quality.bitrate.toString(),
                "codePattern" to Consts.curConnectCodePattern,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    LogUtil.i("修改画质成功")
                    client?.hideLoading()
                    response?.body()?.message?.apply {
                        client?.showWarning(this)
                    }
                    callBack.invoke()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    client?.hideLoading()
                    (response?.exception as? MyException)?.apply {
                        CusToast.show(this@NewCusSetLobbyPanel.context, this.errorBean.message)
                    }
                }
            }
        )
    }

    /**
     * fps
     */
    fun listFrameRate() {
        // Public and also run in the posted setup. Unlike the resolution and bitrate setters, the
        // result goes to the adapter without an empty check and is not stored in a field.
        startGetRequest(
            url = "game/listAllFps.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<ComResult<List<FrameEntity>>>() {
                override fun onSuccess(response: Response<ComResult<List<FrameEntity>>>?) {
                    super.onSuccess(response)
                    response?.body()?.run {
                        result?.run {
                            mFramerateAdapter?.setNewData(this)
                        }
                    }

                }
            }
        )
    }

    /**
     * 切换fps
     */
    fun setFrameRate(fps: String, callBack: () -> Unit) {
        // The reply is read as ComResult<Any>, so only its message is used, shown as a warning
        // before callBack runs. Errors show a toast only for MyException.
        startGetRequest(
            url = "game/changeFps.json",
            params = addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "codePattern" to Consts.curConnectCodePattern,
                "value" to fps,
                "market" to if (curCptIsMarket) "1" else "0"
            ),
            callback = object : JsonCallback<ComResult<Any>>() {
                override fun onSuccess(response: Response<ComResult<Any>>?) {
                    super.onSuccess(response)
                    response?.body()?.run {
                        message?.apply {
                            client?.showWarning(this)
                        }
                    }
                    callBack.invoke()
                }

                override fun onError(response: Response<ComResult<Any>>?) {
                    super.onError(response)
                    (response?.exception as? MyException)?.apply {
                        CusToast.show(this@NewCusSetLobbyPanel.context, this.errorBean.message)
                    }
                }
            }
        )
    }

    /**
     * Makes no request. It fills the quality grid from curBitRateList and does nothing while that
     * list is null.
     */
    private fun listBitrate() {
        this.curBitRateList?.run {
            setBitRateList(this)
        }
    }

    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.onPreviewKeyboard(keyboard,showType)
    }

    override fun goMycreatedKeyboardPage() {
        listener?.goMycreatedKeyboardPage()
    }

    override fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.useKeyboard(keybaord,showType)
    }

    /**
     * Affects only later taps, since each click handler reads isFree when the tap happens. Items
     * already shown keep their look.
     */
    fun changeFreeSetting(free:Boolean){
        isFree = free
    }


    fun showOfficalKeyboard() {
    }

    /**
     * true updates the keyboard-skin label and false updates the controller-skin label, the same
     * two views initView fills from LoginManager.
     */
    fun skinName(keyboard:Boolean,skinName:String){
        if(keyboard){
            findViewById<TextView>(R.id.item_kbskintype__minimalism).text = skinName
        }else{
            findViewById<TextView>(R.id.item_kbskintype_tv).text = skinName
        }
    }



}
