/*
 * Provides the slide-in side menu shown during a remote computer session. A left column of entries
 * swaps cached settings panels into one container, while a separate keyboard page, a skin picker
 * and overlays (time card, network diagnosis, user guide) sit on the same root. The host calls
 * setConfig to hand over the PlayControl, the user computer id and an OnMenuLabbyListener, and
 * most panel callbacks that this view implements are forwarded to that listener or to the
 * PlayControl. Billing state (cptType, isFree, isShareCpt, remaining time) comes from heartRecord
 * and updateTimeValue, and it decides which labels are shown and what leaving or disconnecting
 * does. Upgrading runs showVipDesDialog, then getUserTime, then changeUserCptPay, then heartRecord
 * again.
 */
package net.dalmefen.view.menulabby

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.view_newmenu_labby.view.*

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.activity.webrtcconnect.curCptIsMarket
import net.dalmefen.activity.webrtcconnect.curCptIsSelf
import net.dalmefen.activity.webrtcconnect.curUserCptId
import net.dalmefen.adapter.BitRate
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.HeartbeatEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.entity.MyException
import net.dalmefen.entity.RemainTimeEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.showLabbyRepairtHostDialog
import net.dalmefen.utils.showShutdownWarnDialog
import net.dalmefen.utils.showLabbyTempLeaveDialog
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.showFullScreen
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.view.applabby.CusBuyTimeCardView
import net.dalmefen.view.assetlabby.OnAssetLabbyListener
import net.dalmefen.view.controlpanel.OnSkinSelectListener
import net.dalmefen.view.cusconnectlobby.NewBackRuningLobbyPanel
import net.dalmefen.view.cusconnectlobby.NewCusSetLobbyPanel
import net.dalmefen.view.cusconnectlobby.NewKeyboardLobbyPanel
import net.dalmefen.view.cusconnectlobby.NewQuickOperationLobbyPanel
import net.dalmefen.view.cushelpcenter.NewUserGuideEntity
import net.dalmefen.view.cushelpcenter.OnCusNewUserGuideListener
import net.dalmefen.view.cussetting.OnSettingListener
import net.dalmefen.view.cussetting.SettingDiagnoseView
import net.dalmefen.view.keyboardlabby.KeyboardLobbyPanel
import net.dalmefen.view.keyboardlabby.MyKebyoardView
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.OnMyKeyboarListener
import net.dalmefen.view.tasklabby.OnTaskListener
import net.dalmefen.view.userguide.CusUserGuideView
import net.dalmefen.view.userguide.OnUserGuideViewListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Every view id used here is a synthetic accessor into the layout inflated by the constructors, so
 * the view-touching methods depend on that inflate having run. Setup is posted, so it runs after
 * the constructor has returned.
 */
class NewCusMenuLabby : FrameLayout, OnSettingListener, OnMyKeyboarListener, OnLobbyPanelListener, OnTaskListener,  OnAssetLabbyListener,OnCusNewUserGuideListener, OnSkinSelectListener {

    var client: PlayControl? = null
    /**
     * Set by setConfig and empty until then. heartRecord, changeUserCptPay and
     * getDisconnectTipsMessage send it as the computer id.
     */
    var usercptId = ""
    /**
     * heartRecord replaces this with the heartbeat type, falling back to "1". The value "3" swaps
     * the time label for an end date, limits updateTimeValue to the free state, and changes the
     * shutdown and leave paths.
     */
    var cptType = "1"// 3 包月独享
    private var onMenuLabbyListener: OnMenuLabbyListener? = null
    /**
     * Starts true and is overwritten by heartRecord and updateTimeValue. Panels and the VIP dialog
     * copy it when they are built, so later changes reach them only through changeFreeSetting or a
     * rebuild.
     */
    private var isFree = true  // false 收费用户
    private var buyTimeCardView: CusBuyTimeCardView? = null
    /**
     * Taken from the heartbeat, sent by getUserTime, and handed to the time card when that card is
     * first built.
     */
    private var useLimit = ""
    /**
     * Remaining minutes, pushed into the time card whenever it changes.
     */
    private var curNormalTime = 0
    /**
     * Filled asynchronously by listBitrate and null until the reply arrives. NewCusSetLobbyPanel
     * receives whatever list is held at the moment it is constructed.
     */
    private var curBitRateList: List<BitRate>? = null
    private var cptId: String? = null
    /**
     * The last heartbeat result that was not null.
     */
    private var cptInfoBean: HeartbeatEntity? = null

    /**
     * Only the most recently created diagnosis view, which is the one that receives results.
     */
    private var setnetdiagnoseview: SettingDiagnoseView? = null
    private var keyboardlabby: KeyboardLobbyPanel? = null
    private var mykeyboardView: MyKebyoardView? = null
    private var vipDesDialog: VipDesDialog? = null
    /**
     * Created by initView, so it exists once the posted setup has run.
     */
    private var newkeyboardlabby: NewKeyboardLobbyPanel? = null

    private var newCusSetLobbyPanel: NewCusSetLobbyPanel? = null
    private var newBackRuningLobbyPanel: NewBackRuningLobbyPanel? = null
    private var newQuickOperationLobbyPanel : NewQuickOperationLobbyPanel? = null

    private var cusUserGuideView : CusUserGuideView? = null

    private var isReadyShowExchangAccountList = false
    private var isReadyShowDiskManager = false
    private var readyShowSettingType = -1

    private val TAG = "NewCusMenuLabby"

    override fun mouseModeChange(option: MouseOption) {
        super.mouseModeChange(option)
    }

    override fun openAudio(isOpen: Boolean) {
        super.openAudio(isOpen)
    }

    override fun showhidekb(isShow: Boolean) {
        super.showhidekb(isShow)
    }


    /**
     * Inflates the layout into this frame, then posts the rest of the setup. The click handler on
     * the frame itself is set first, then the bitrate request starts, then the default view state
     * is built and the handlers are wired.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_newmenu_labby, this, true)
        post {
            this.onClick {
                //添加空白处消耗点击事件避免穿透
            }
            listBitrate()
            initView()
            initViewClick()
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newmenu_labby, this, true)
        post {
            this.onClick {
                //添加空白处消耗点击事件避免穿透
            }
            listBitrate()
            initView()
            initViewClick()
        }
    }

    /**
     * Same setup again, for callers that pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newmenu_labby, this, true)
        post {
            this.onClick {
                //添加空白处消耗点击事件避免穿透
            }
            listBitrate()
            initView()
            initViewClick()
        }
    }

    /**
     * Wires every click and check handler. It is called once from the posted setup, after
     * initView. Most left entries follow one pattern: newMenuLabbyStatus marks the entry, three
     * labels are recoloured, the container is cleared, and a cached panel is built on first use
     * and then added.
     */
    private fun initViewClick() {
        newmenuviewemptycontainer.onClick {
            LogUtil.d("wefe","newmenuviewemptycontaineronClick")
            hideFromLeft()
        }//空白区域点击关闭菜单
        // Leaves the keyboard page and restores the left menu layout, using the same four
        // visibility changes as initView, useKeyboard, createNewKeyboard and previewUseKeyboard.
        newmenulabby_kbclose.onClick {
            newmenuleftcontainer_root.visibility = View.VISIBLE
            newmenuviewemptycontainer.visibility = View.VISIBLE
            newmenuviewkbcontainer.visibility = View.GONE
            newmenulabby_skin.setVisibility(View.GONE)
        }

        keyboardset_container.onClick {//键盘设置
            showKeyboardSet()
        }

        generalset_container.onClick {//常规设置
            newMenuLabbyStatus(
                R.mipmap.keyboardset_iconnor, R.mipmap.generalset_iconsel,
                R.mipmap.shortcutset_iconnor, R.mipmap.feedbackset_iconnor, R.mipmap.backgroudset_iconnor,
                R.mipmap.resetconnectset_iconnor, R.mipmap.closeconnectset_iconnor, 1
            )
            // Only the keyboard, general and background labels change colour here; the other
            // labels keep their colour whatever is selected.
            keyboardset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
            generalset_tv.setTextColor(resources.getColor(R.color.blue_cbfff3))
            backgroudset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
            // Cached panels are added again on every visit. Clearing first detaches the previous
            // panel, because Android's addView throws for a child that still has a parent.
            newmenuviewcontainer.removeAllViews()
            // Built only on the first visit, so isFree, client and curBitRateList are the values
            // held at that moment. Free-state changes reach the panel later through
            // changeFreeSetting.
            if (newCusSetLobbyPanel == null) {
                newCusSetLobbyPanel =
                    NewCusSetLobbyPanel(
                        context,
                        this as OnLobbyPanelListener,
                        this as OnSettingListener,
                        isFree,
                        client,
                        curBitRateList
                    )
            }
            newmenuviewcontainer.addView(newCusSetLobbyPanel)
        }

        feedbackset_container.onClick {//用户反馈
            // Changes no highlight; it only opens the help center and closes the menu.
            client?.openHelpCenter()
            LogUtil.d("wefe","openHelpCenter")
            hideFromLeft()
        }

        backgroudset_container.onClick {//后台运行
            newMenuLabbyStatus(
                R.mipmap.keyboardset_iconnor, R.mipmap.generalset_iconnor,
                R.mipmap.shortcutset_iconnor, R.mipmap.feedbackset_iconnor, R.mipmap.backgroudset_iconsel,
                R.mipmap.resetconnectset_iconnor, R.mipmap.closeconnectset_iconnor, 4
            )
            keyboardset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
            generalset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
            backgroudset_tv.setTextColor(resources.getColor(R.color.blue_cbfff3))
            newmenuviewcontainer.removeAllViews()
            // cptType and client are also fixed at build time for this panel.
            if (newBackRuningLobbyPanel == null) {
                newBackRuningLobbyPanel =
                    NewBackRuningLobbyPanel(
                        context,
                        this as OnLobbyPanelListener,
                        this as OnSettingListener,
                        isFree,
                        cptType,
                        client
                    )
            }
            newmenuviewcontainer.addView(newBackRuningLobbyPanel)
        }


        resetconnectset_container.onClick {//重启
            // The host is reset only if the user confirms the dialog, but the event below is
            // logged on every click.
            context.showLabbyRepairtHostDialog {
                client?.repairtHost()
            }
            addEvent("cloud_menu_reconnect")// 三级菜单 重连
        }


        closeconnectset_container.onClick {// 关闭连接
            XrEvent.addEvent("cloud_menu_leave")
            it.postEnable()
            // Shared computers go straight to the desktop with no dialog and no disconnect. Others
            // see a shutdown warning that is told whether cptType is "3", and they disconnect only
            // on confirmation.
            if (isShareCpt){
                client?.showDesktop()
            }else{
                XrEvent.addEvent("cloud_menu_leave_disconnect")
                context.showShutdownWarnDialog(cptType == "3"){
                    client?.disConnectAndShowHot()
                }

            }
        }

        // Switches the keyboard page between the keyboard panel and the custom keyboard view, each
        // built once and kept. Any other checkedId leaves the container empty.
        newmenulabby_rg.onCheckedChange { group, checkedId ->
            newmenulabbykb_container.removeAllViews()
            when (checkedId) {
                R.id.newmenulabby_keyboard_rb -> {//键盘
                    newmenulabbykb_container.removeAllViews()
                    if (keyboardlabby == null) {
                        keyboardlabby = KeyboardLobbyPanel(
                            context,
                            this@NewCusMenuLabby as OnLobbyPanelListener
                        )
                    }
                    newmenulabbykb_container.addView(keyboardlabby)
                }
                R.id.newmenulabby_mykeyboard_rb -> {//自定义键盘
                    addEvent("cloud_menu_Keyboard_GamePad")// 三级菜单 选中游戏手柄
                    newmenulabbykb_container.removeAllViews()
                    if (mykeyboardView == null) {
                        mykeyboardView = MyKebyoardView(context, this@NewCusMenuLabby as OnMyKeyboarListener)
                        // Checked only when the view is first created. If openGeneralPage ran
                        // while this view was missing, it left gotothegroup set, and calling it
                        // again now lets it open the custom keyboard list.
                        if (gotothegroup) {
                            openGeneralPage()
                        }
                    }
                    newmenulabbykb_container.addView(mykeyboardView)
                }
            }
        }
        newmenu_freechange_tv.onClick {
            // Only free users get the VIP description; for paying users the click does nothing.
            if (isFree) {
                showVipDesDialog()
            }
        }

        newmenu_timerl.onClick {
            // Opens, in a web activity, the page that Apis returns for the "payarea" key.
            context?.let { it1 -> Apis.getHwUrlNew("payarea").startWebActivity(it1) }
        }


    }


    /**
     * Highlights the keyboard entry (index 0) and shows the panel created in initView. showcommSet
     * reaches it too.
     */
    private fun showKeyboardSet() {
        newMenuLabbyStatus(
            R.mipmap.keyboardset_iconsel, R.mipmap.generalset_iconnor,
            R.mipmap.shortcutset_iconnor, R.mipmap.feedbackset_iconnor, R.mipmap.backgroudset_iconnor,
            R.mipmap.resetconnectset_iconnor, R.mipmap.closeconnectset_iconnor, 0
        )
        keyboardset_tv.setTextColor(resources.getColor(R.color.blue_cbfff3))
        generalset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
        backgroudset_tv.setTextColor(resources.getColor(R.color.blue_c9e2fc))
        newmenuviewcontainer.removeAllViews()
        if (newkeyboardlabby == null) {
            newkeyboardlabby =
                NewKeyboardLobbyPanel(
                    context,
                    this as OnLobbyPanelListener,
                    this as OnSettingListener
                )
        }
        newmenuviewcontainer.addView(newkeyboardlabby)
    }


    /**
     * Puts the menu in its default state: left menu shown, keyboard page hidden, keyboard settings
     * panel in the container. Entry icons and highlights are not set here, so they stay as the
     * layout defines them until an entry is clicked.
     */
    private fun initView() {
        newmenuleftcontainer_root.visibility = View.VISIBLE
        newmenuviewemptycontainer.visibility = View.VISIBLE
        newmenuviewkbcontainer.visibility = View.GONE
        newmenulabby_skin.setVisibility(View.GONE)
        newmenuviewcontainer.removeAllViews()
        if (newkeyboardlabby == null) {
            newkeyboardlabby =
                NewKeyboardLobbyPanel(
                    context,
                    this as OnLobbyPanelListener,
                    this as OnSettingListener
                )
        }
        newmenuviewcontainer.addView(newkeyboardlabby)
        newmenulabby_skin.setSkinSelectlistener(this)

        // Assigning flags replaces every paint flag with underline alone, so anti-aliasing is
        // switched back on right after.
        newmenu_freechange_tv.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        // The time area is hidden when curCptIsSelf is true.
        newmenulabby_timeframe.setVisible(!curCptIsSelf)
    }


    /**
     * Sets each label's left icon from the given drawable ids. Each icon gets explicit bounds at
     * its minimum size, which setCompoundDrawables needs in order to draw it. index picks the
     * single container drawn with the selection background: 0 keyboard, 1 general, 3 feedback, 4
     * background, 5 reset, 6 close. The rest get the transparent background, so for example 2
     * highlights none of them.
     */
    private fun newMenuLabbyStatus(
        keyset: Int, geset: Int, fkset: Int, genset: Int, suset: Int, resetset: Int,
        stopset: Int, index: Int
    ) {
        var drawableLeft: Drawable? = ContextCompat.getDrawable(context, keyset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        keyboardset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        drawableLeft = ContextCompat.getDrawable(context, geset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        generalset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        drawableLeft = ContextCompat.getDrawable(context, fkset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        drawableLeft = ContextCompat.getDrawable(context, genset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        feedbackset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        drawableLeft = ContextCompat.getDrawable(context, suset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        backgroudset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        drawableLeft = ContextCompat.getDrawable(context, resetset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        resetconnectset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        drawableLeft = ContextCompat.getDrawable(context, stopset)
        drawableLeft?.setBounds(0, 0, drawableLeft!!.minimumWidth, drawableLeft!!.minimumHeight);
        closeconnectset_tv.setCompoundDrawables(drawableLeft, null, null, null)
        keyboardset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 0) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
        generalset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 1) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
        feedbackset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 3) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
        backgroudset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 4) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
        resetconnectset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 5) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
        closeconnectset_container.background = ContextCompat.getDrawable(
            context,
            if (index == 6) R.mipmap.menulabby_select else R.drawable.transparent_bg
        )
    }


    /**
     * The host must call this before any action that needs the client or the computer id. It
     * stores them and starts heartRecord at once. Panels built before this call keep a null
     * client.
     */
    fun setConfig(
        client: PlayControl,
        usercpt: String,
        cptId: String,
        listener: OnMenuLabbyListener
    ) {
        this.client = client
        usercptId = usercpt
        this.cptId = cptId
        onMenuLabbyListener = listener
        heartRecord()


    }


    fun showOfficalKeyboard() {
        //不在打开官方键盘
    }

    override fun refreshCpiandDelay(showToast: Boolean) {
        client?.refreshCpiandDelay(showToast)
    }

    /**
     * Runs the interface default first, then slides this menu out.
     */
    override fun hideLeft() {
        super.hideLeft()
        hideFromLeft()
    }


    override fun onChangeDefaultMouseMode() {
        onMenuLabbyListener?.onChangeDefaultMouseMode()

    }

    override fun newSpeedfChanged() {
        onMenuLabbyListener?.newSpeedfChanged()
    }

    override fun openSmallWindow() {
        onMenuLabbyListener?.openSmallWindow()
    }


    /**
     * Hands the chosen keyboard to the host, restores the left menu layout, and closes the menu.
     */
    override fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {
        onMenuLabbyListener?.showKeyboard(keybaord, showType)
        newmenuleftcontainer_root.visibility = View.VISIBLE
        newmenuviewemptycontainer.visibility = View.VISIBLE
        newmenuviewkbcontainer.visibility = View.GONE
        newmenulabby_skin.setVisibility(View.GONE)
        hideFromLeft()
    }

    /**
     * The menu is hidden and reset before the host is told to open the keyboard creator.
     */
    override fun createNewKeyboard() {
        addEvent("cloud_MyKeyboard_MyCreation_Creation")
        hideFromLeft()
        newmenuleftcontainer_root.visibility = View.VISIBLE
        newmenuviewemptycontainer.visibility = View.VISIBLE
        newmenuviewkbcontainer.visibility = View.GONE
        newmenulabby_skin.setVisibility(View.GONE)
        onMenuLabbyListener?.onCreateNewKeyboard()

    }

    /**
     * Forwarded only if the custom keyboard view has been built; otherwise nothing happens.
     */
    override fun goMycreatedKeyboardPage() {
        super.goMycreatedKeyboardPage()
        mykeyboardView?.goMycreatedKeyboardPage()
    }

    /**
     * Shows the skin picker in keyboard or non-keyboard mode; choices come back through
     * onSkinSelected.
     */
    override fun onShowSkin(iskb: Boolean, ) {
        super.onShowSkin(iskb,)
        newmenulabby_skin?.show(iskb)
    }


    /**
     * Replaces the left menu with the keyboard page. Checking the radio drives the onCheckedChange
     * handler, which fills the container.
     */
    override fun goKeyBoardPage() {
        newmenulabby_skin.setVisibility(View.GONE)
        newmenuleftcontainer_root.visibility = View.GONE
        newmenuviewemptycontainer.visibility = View.GONE
        newmenuviewkbcontainer.visibility = View.VISIBLE
        newmenulabby_rg.check(R.id.newmenulabby_keyboard_rb)

    }

    /**
     * Opens the keyboard page on the custom keyboard tab. If the custom view already exists, it is
     * sent straight to its list and gotothegroup is cleared. If not, gotothegroup is set, and the
     * checked-change handler calls back here once it has built the view.
     */
    override fun openGeneralPage() {
        newmenulabby_skin.setVisibility(View.GONE)
        newmenuleftcontainer_root.visibility = View.GONE
        newmenuviewemptycontainer.visibility = View.GONE
        newmenuviewkbcontainer.visibility = View.VISIBLE
        newmenulabby_rg.check(R.id.newmenulabby_mykeyboard_rb)
        if (mykeyboardView != null) {
            repeat(1) {
                mykeyboardView?.gotomykeyboard()
                gotothegroup = false

            }
        } else {
            gotothegroup = true
        }
    }

    /**
     * Carries a pending "open custom keyboard list" request across the moment the custom keyboard
     * view is first built.
     */
    var gotothegroup = false

    fun showcommSet() {
        showKeyboardSet()
    }

    /**
     * Added to the root only once, built with the useLimit and curNormalTime held at that time.
     * Later calls only slide it in again, and its time is kept current through
     * buyTimeCardView.updateTimeValue.
     */
    fun showBuyTimeCardView() {
        if (buyTimeCardView == null) {
            buyTimeCardView = CusBuyTimeCardView(context, useLimit, curNormalTime)
            newmenulabbyroot.addView(buyTimeCardView)
        }
        buyTimeCardView?.showFromLeft()

    }

    override fun openMicrophone(wantOpen: Boolean) {
        onMenuLabbyListener?.onMicrophoneOpen(wantOpen)
    }

    /**
     * Logs every visibility change of the menu.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        LogUtil.i(TAG, "setVisibility :$visibility")
    }

    /**
     * Each call adds a new diagnosis view on top of this layout and repoints the field to it, so
     * updateNetDiagnoseResult reaches only the newest one.
     */
    override fun onNetDiagnose() {//网络诊断
        setnetdiagnoseview = SettingDiagnoseView(context, client)
        addView(setnetdiagnoseview)
    }


    /**
     * Runs the OnLobbyPanelListener default before forwarding the key code to the host.
     */
    override fun onAssistKeyClick(keycode: Int) {
        super<OnLobbyPanelListener>.onAssistKeyClick(keycode)
        onMenuLabbyListener?.onAssistKeyClick(keycode)
    }

    override fun onMouseSizeChanged() {
        onMenuLabbyListener?.onMouseSizeChanged()
    }

    override fun onKeyAlphaChange(progress: Int) {
        onMenuLabbyListener?.onKeyAlphaChange(progress)
    }

    override fun onCursorOptionChanged(curMouseOption: MouseOption) {
        onMenuLabbyListener?.onMenuCusorOptionChanged(curMouseOption)
    }

    override fun checkMenuSetVController() {
        onMenuLabbyListener?.checkMenuSetVController()
    }

    override fun onFindNewDevices() {
        onMenuLabbyListener?.onFindNewDevices()
    }

    override fun screenChanged(adaptScreen: Boolean, adaptNotchScreen: Boolean) {
        onMenuLabbyListener?.screenChanged(adaptScreen, adaptNotchScreen)
    }

    /**
     * Does nothing until onNetDiagnose has created a view.
     */
    fun updateNetDiagnoseResult(data: Bundle) {
        setnetdiagnoseview?.updateNetDiagnoseResult(data)
    }

    fun updateAdaptNotch(curNeedAdaptNotch: Boolean) {


    }

    /**
     * Creates the settings panel if needed, so the skin name is stored even when the general
     * settings page has never been opened.
     */
    override fun onSkinSelected(isKeyboard: Boolean, skinName: String) {
        onMenuLabbyListener?.onSelectSkinChanged()
        if (newCusSetLobbyPanel == null) {
            newCusSetLobbyPanel =
                NewCusSetLobbyPanel(
                    context,
                    this as OnLobbyPanelListener,
                    this as OnSettingListener,
                    isFree,
                    client,
                    curBitRateList
                )
        }

        newCusSetLobbyPanel?.skinName(isKeyboard, skinName)

    }

    /**
     * Maps BitRate ids 0 to 3 onto fixed definitions from 896x504 up to 1920x1080, all at 60. For
     * example, id 1 sends setDeinition(1280, 720, 60, 720). Any other id sends nothing to the
     * client.
     */
    override fun changeDefinition(it: BitRate) {
        when (it.id) {
            0 -> {
                client?.setDeinition(896, 504, 60, 480);
            }
            1 -> {
                client?.setDeinition(1280, 720, 60, 720);
            }
            2 -> {
                client?.setDeinition(1600, 900, 60, 900);
            }
            3 -> {
                client?.setDeinition(1920, 1080, 60, 1080);
            }
        }


    }

    override fun showConnectInfoChange() {
        onMenuLabbyListener?.showConnectInfoChange()

    }

    fun showDevices() {
        showSetting(2)
    }

    fun showSetting(type: Int) {

    }

    /**
     * Applies a remaining-time update. When cptType is "3", only the free state changes. Otherwise
     * the label shows cloudCoin on market computers; elsewhere it shows minutes when
     * onlyRemainTimeValue parses above zero (for example "45" gives minutes, "0" falls back to
     * cloudCoin).
     */
    fun updateTimeValue(entity: RemainTimeEntity) {
        try {
            // 包月独享只更新免费状态
            if (cptType != "3") {
                // If onlyRemainTimeValue does not parse as an Int, this inner catch leaves the
                // label as it was, and the rest of the update still runs.
                try {
                    if (curCptIsMarket) {
                        menulabbby_surtime.text = "${entity.cloudCoin}云豆"
                    } else {
                        if (entity.onlyRemainTimeValue.toInt() > 0) {
                            menulabbby_surtime.text = "${entity.onlyRemainTimeValue}分钟"
                        } else {
                            menulabbby_surtime.text = "${entity.cloudCoin}云豆"
                        }
                    }
                } catch (e: Exception) {
                }

                // These use isFree as it stood before this call; it is refreshed from the entity
                // further down.
                newmenu_vip_tv.visibility = if (isFree) View.GONE else View.VISIBLE
                newmenu_free_ll.visibility = if (isFree) View.VISIBLE else View.GONE
                // A value that cannot be parsed keeps the previous curNormalTime.
                curNormalTime = entity.onlyRemainTimeValue.toIntOrNull() ?: curNormalTime
                buyTimeCardView?.updateTimeValue(curNormalTime)
            }
            isFree = entity.isFree()
            // isFree is fixed inside the dialog, so dropping the dialog makes the next
            // showVipDesDialog build a new one with the current value.
            vipDesDialog = null
            newCusSetLobbyPanel?.changeFreeSetting(entity.isFree())
        } catch (e: Exception) {
            LogUtil.i(TAG)
        }
    }

    fun showExchangAccountList() {
        isReadyShowExchangAccountList = true
    }

    fun showDiskManager() {
        isReadyShowDiskManager = true
    }


    /**
     * Fetches the text for the temporary-leave dialog. IF_NONE_CACHE_REQUEST with a 60 000 ms
     * cache time makes OkGo answer from a held cached reply and ask the server only when none is
     * held. Both outcomes pass isFree as the second argument; an error or a null result yields an
     * empty string.
     */
    private fun getDisconnectTipsMessage(callback: (String, Boolean) -> Unit) {
        startGetRequest(
            "game/disConnectionUseReturnCoinCost.json",
            addMac(
                "userCptId" to usercptId,
                "token" to LoginManager.token,
                "market" to (if (curCptIsMarket) "1" else "0")
            ),
            cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 60 * 1000L,
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback(response?.body()?.result ?: "", isFree)
                }

                override fun onError(response: Response<ComResult<String>>?) {
                    super.onError(response)
                    callback("", isFree)
                }
            }
        )
    }

    //更新可用时间信息
    fun heartRecord() {
        // Fetches the heartbeat that drives billing state. It is started by setConfig and again
        // after changeUserCptPay succeeds.
        startGetRequest(
            "tool/heartRecord.json",
            addMac(
                "token" to LoginManager.token,
                "cptId" to usercptId,
                "market" to (if (curCptIsMarket) "1" else "0")
            ),
            callback = object : JsonCallback<ComResult<HeartbeatEntity>>() {
                override fun onSuccess(response: Response<ComResult<HeartbeatEntity>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    // A null result leaves every field and label unchanged.
                    if (result != null) {
                        cptInfoBean = response?.body()?.result
                        cptType = cptInfoBean?.type ?: "1"
                        // The heartbeat's isFree value is compared with the string "1" here,
                        // whereas updateTimeValue assigns entity.isFree() directly.
                        isFree = cptInfoBean?.isFree() == "1"
                        useLimit = cptInfoBean?.useLimit ?: ""
                        isShareCpt = cptInfoBean?.isShare()==1
                        // Drops the dialog so it is rebuilt with the new free state.
                        vipDesDialog = null
                        newCusSetLobbyPanel?.changeFreeSetting(isFree)
                        LogUtil.i(TAG, "cptType:$cptType")

                        // Only an unshared cptType "3" computer shows the end time and hides the
                        // remaining-time label. A shared "3" computer takes the else branch like
                        // any other.
                        if (cptType == "3"&&!isShareCpt) {
                            //包月独享用户只展示到期时间
                            newmenu_free_ll.visibility = View.GONE
                            newmenu_vip_tv.visibility = View.VISIBLE
                            newmenu_vip_tv.text = "包月独享到期时间"
                            menulabbby_surplus.text = cptInfoBean?.buyEndTime.toString()
                            menulabbby_surtime.visibility = View.GONE
                        } else {
                            cptInfoBean?.let {
                                // A null remaining time counts as 0, which also selects the
                                // cloudCoin text below.
                                curNormalTime = it.onlyRemainTimeValue ?: 0
                                buyTimeCardView?.updateTimeValue(curNormalTime)
                                if (curCptIsMarket) {
                                    menulabbby_surtime.text = "${it.cloudCoin}云豆"
                                } else {
                                    if ((it.onlyRemainTimeValue ?: 0) > 0) {
                                        menulabbby_surtime.text =
                                            "${it.onlyRemainTimeValue}分钟"
                                    } else {
                                        menulabbby_surtime.text = "${it.cloudCoin}云豆"
                                    }
                                }

                                newmenu_vip_tv.visibility = if (isFree) View.GONE else View.VISIBLE
                                newmenu_free_ll.visibility = if (isFree) View.VISIBLE else View.GONE
                            }
                        }


                    }

                }
            }
        )
    }



    /**
     * Switches the computer's payment mode. On success it re-fetches the heartbeat, so labels and
     * panels pick up the new billing. On failure a toast appears only for a MyException, using its
     * message; other errors pass silently.
     */
    internal fun changeUserCptPay() {
        startGetRequest(
            "game/changeUserCptPay.json",
            addMac(
                "token" to LoginManager.token,
                "userCptId" to usercptId,
                "market" to (if (curCptIsMarket) "1" else "0")
            ),
            callback = object : JsonCallback<ComResult<HeartbeatEntity>>() {
                override fun onSuccess(response: Response<ComResult<HeartbeatEntity>>?) {
                    super.onSuccess(response)
                    heartRecord()
                }

                override fun onError(response: Response<ComResult<HeartbeatEntity>>?) {
                    super.onError(response)
                    val exception = response?.exception
                    if ((exception is MyException)) {
                        CusToast.show(context, exception.errorBean.message)
                    }
                }
            })
    }

    /**
     * Sends isFree fixed to "0" together with useLimit. The callback receives true for any
     * successful response, without looking at the body, and false on error.
     */
    fun getUserTime(callback: (Boolean) -> Unit) {
        startGetRequest(
            "timeTicket/getUserTime.json",
            addMac(
                "token" to LoginManager.token,
                "isFree" to "0",
                "useLimit" to useLimit,
                "market" to (if (curCptIsMarket) "1" else "0")
            ),
            callback = object : JsonCallback<ComResult<*>>() {
                override fun onSuccess(response: Response<ComResult<*>>?) {
                    super.onSuccess(response)
                    callback(true)
                }

                override fun onError(response: Response<ComResult<*>>?) {
                    super.onError(response)
                    callback(false)
                }
            }
        )
    }

    /**
     * Uses the shared curUserCptId and Consts.curConnectCodePattern rather than usercptId, so it
     * does not depend on setConfig having run. On error, or with a null result, curBitRateList
     * stays as it was.
     */
    private fun listBitrate() {
        startGetRequest("game/listBitrate.json",
            addMac(
                "token" to LoginManager.token,
                "userCptId" to curUserCptId,
                "codePattern" to Consts.curConnectCodePattern,
                "market" to (if (curCptIsMarket) "1" else "0")
            ),
            callback = object : JsonCallback<ComResult<*>>() {
                override fun onSuccess(response: Response<ComResult<*>>?) {
                    super.onSuccess(response)
                    val result = response?.body()?.result
                    if (result != null) {
                        curBitRateList = result as List<BitRate>?
                    }
                }
            })
    }

    /**
     * Forwarded to the keyboard settings panel, which exists once initView has run.
     */
    fun onCursorOptionShowChanged(option: MouseOption) {
        newkeyboardlabby?.onCursorOptionShowChanged(option)
    }

    override fun comConfigChange() {
        onMenuLabbyListener?.comConfigChange()
    }


    /**
     * Reuses the dialog while it is held; heartRecord and updateTimeValue drop it when the free
     * state changes. Confirming inside the dialog runs getUserTime and, only if that succeeds,
     * changeUserCptPay. The dialog is shown only when it is not already showing.
     */
    override fun showVipDesDialog() {
        if (vipDesDialog == null) {
            vipDesDialog = VipDesDialog(context, isFree) {
                getUserTime { success ->
                    if (success) {
                        changeUserCptPay()
                    }
                }
            }
        }
        if (vipDesDialog?.isShowing == false) {
            vipDesDialog?.showFullScreen()
        }

    }

    /**
     * Logs the view event and passes the keyboard to the host for preview.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {
        LogUtil.i(TAG, "onPreviewKeyboard $showType ")
        XrEvent.addEvent("cloud_menu_Keyboard_Check")  // 三级菜单 点击查看键盘
        onMenuLabbyListener?.showPreviewKeyboard(keyboard, showType)

    }

    /**
     * Restores the left menu layout but, unlike useKeyboard, leaves the menu open.
     */
    fun previewUseKeyboard() {
        newmenuleftcontainer_root.visibility = View.VISIBLE
        newmenuviewemptycontainer.visibility = View.VISIBLE
        newmenuviewkbcontainer.visibility = View.GONE
        newmenulabby_skin.setVisibility(View.GONE)
    }



    fun onAudioRecordingStateChanged() {
        newkeyboardlabby?.onAudioRecordingStateChanged()
    }

    override fun mouseWheelSpeedChanged() {
        onMenuLabbyListener?.mouseWheelSpeedChanged()
    }

    fun onWindowFullScreen(isWindowFullScreen: Boolean) {
        newQuickOperationLobbyPanel?.onWindowFullScreen(isWindowFullScreen)
    }

    fun exitFullScreen() {
        newQuickOperationLobbyPanel?.onWindowFullScreen(false)
    }

       /**
        * Set from the heartbeat when isShare() is 1. Shared computers leave to the desktop without
        * any dialog.
        */
       var isShareCpt = false


    /**
     * For computers that are neither cptType "3" nor shared, it fetches the tip text, which may
     * come from cache, fills in default text if the text is blank, and returns to the desktop only
     * when the dialog is confirmed. Other computers go straight to the desktop.
     * "cloud_menu_temporary" is logged in both cases, before the tip request answers.
     */
    override fun gotobackgroud() {
        super.gotobackgroud()
        if (cptType != "3" && !isShareCpt) {
            getDisconnectTipsMessage { content, autoDisconnect ->
                LogUtil.i(TAG, "getDisconnectTipsMessage $content")
                var message = content
                // 接口未返回提示时使用默认文案
                if (message.isBlank()) {
                    // autoDisconnect carries isFree, so the free state picks the default text and
                    // is also passed on to the dialog.
                    message = if (autoDisconnect) {
                        "<html><body>后台挂机<font color='#0dedb6'>三分钟</font>后将<font color='#5af390'>自动断开</font></body></html>"
                    } else {
                        "<html><body>后台挂机将继续计费</html>"
                    }
                }
                context.showLabbyTempLeaveDialog(message, autoDisconnect) {
                    client?.showDesktop()
                }
            }
        } else {
            XrEvent.addEvent("cloud_menu_leave_temporary")
            client?.showDesktop()
        }
        addEvent("cloud_menu_temporary")
    }



    /**
     * Builds the guide URL from the entity; for example, url "base", id 12 and group 3 give
     * "base?source=2&teachId=12&groupNum=3". The guide view is created and added to the root once.
     * Later calls load the new URL through showNewGuide, and exiting only slides the view out
     * without removing it.
     */
    override fun openUserGuide(entity: NewUserGuideEntity) {
        val url = entity.url + "?source=2&teachId=" + entity.id + "&groupNum=" + entity.group
        if (cusUserGuideView==null){
            cusUserGuideView = CusUserGuideView(context,url,object : OnUserGuideViewListener {
                override fun onUserGuideExit() {
                    cusUserGuideView?.hideFromLeft()
                }
            })
            menulabbyroot.addView(cusUserGuideView)
        }
        cusUserGuideView?.showNewGuide(url)
        cusUserGuideView?.showFromLeft()

    }

    /**
     * Starting a game from a panel closes the menu.
     */
    override fun onStartGame(){
        hideFromLeft()
    }

    /**
     * Passes the quality message on to the client.
     */
    override fun onQualityChanged(message: String) {
        client?.onQualityChanged(message)
    }

    override fun scaleEnableChanged() {
        onMenuLabbyListener?.scaleEnableChanged()
    }



}
