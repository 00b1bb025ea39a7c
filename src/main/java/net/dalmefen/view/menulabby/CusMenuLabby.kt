/*
 * A slide-in side menu for a remote-play session: it inflates one layout, wires its buttons once
 * its posted block runs, and swaps one lazily built child panel at a time into a shared content
 * container as the user picks a tab. Child panels call back through the listener interfaces it
 * implements. Most setting events pass unchanged to onMenuLabbyListener, while keyboard events
 * drive a preview pane that rebuilds a keyboard or controller panel in a second container. Server
 * calls go through startRequest with addMac parameters, and each callback here overrides only
 * onSuccess. setConfig should run before the posted wiring and before any tab opens, since child
 * views copy client and cptId when built.
 */
package net.dalmefen.view.menulabby

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.adapter.BitRate
import net.dalmefen.adapter.Resulation
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.HeartbeatEntity
import net.dalmefen.entity.RemainTimeEntity
import net.dalmefen.entity.iosKeyboardAttrToAndroid
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.fadeIn
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.utils.toast
import net.dalmefen.view.applabby.CusBuyTimeCardView
import net.dalmefen.view.applabby.OnBuyTimeCardViewListener
import net.dalmefen.view.assetlabby.MyAssetLabbyView
import net.dalmefen.view.assetlabby.OnAssetLabbyListener
import net.dalmefen.view.cushelpcenter.CusHelpCenterView
import net.dalmefen.view.cushelpcenter.CusNewUserGuideView
import net.dalmefen.view.cushelpcenter.NewUserGuideEntity
import net.dalmefen.view.cushelpcenter.OnCusNewUserGuideListener
import net.dalmefen.view.cushelpcenter.OnHelpCenterViewListener
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardSaveDialog
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.ShareGameEntity
import net.dalmefen.view.cussetting.CusSettingView
import net.dalmefen.view.cussetting.OnSettingListener
import net.dalmefen.view.cussetting.SettingDiagnoseView
import net.dalmefen.view.keyboardlabby.KeyboardLobbyPanel
import net.dalmefen.view.keyboardlabby.MyKebyoardView
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.OnMyKeyboarListener
import net.dalmefen.view.tasklabby.OnTaskListener
import net.dalmefen.view.tasklabby.TaskLabbyView
import net.dalmefen.view.userguide.CusUserGuideView
import net.dalmefen.view.userguide.OnUserGuideViewListener

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Acts as the single listener for every child panel it builds: settings, my keyboards, keyboard
 * lobby, tasks, assets, help center, buy time card and new-user guide all receive this instance.
 * Their callbacks either change this menu's own views or pass through to onMenuLabbyListener.
 */
class CusMenuLabby : FrameLayout, OnSettingListener, OnMyKeyboarListener, OnLobbyPanelListener, OnTaskListener
    , OnAssetLabbyListener, OnHelpCenterViewListener, OnBuyTimeCardViewListener, OnCusNewUserGuideListener {
    // Tag passed to every LogUtil call in this class, including the bare log in updateTimeValue's
    // catch block.
    val TAG = "CusMenuLabby"
    // Copied into the settings view, the asset view and the diagnose view when each is set up, so
    // a later assignment does not reach views that already exist; refreshCpiandDelay reads it on
    // each call.
    var client: PlayControl? = null
    // Receives the forwarded settings and keyboard events; while it is null those calls do
    // nothing.
    var onMenuLabbyListener: OnMenuLabbyListener? = null

    // Like the other child panels below, built on the first visit to its tab and then kept and
    // re-added, so its state survives tab switches.
    var cusSettingView: CusSettingView? = null
    var keyboardlabby: KeyboardLobbyPanel? = null
    var mykeyboardView: MyKebyoardView? = null
    var myAssetView: MyAssetLabbyView? = null
    private var taskLabbyView: TaskLabbyView? = null
    var cusUserGuideView: CusUserGuideView? = null
    private var newUserGuidesView: CusNewUserGuideView? = null
    // Reused for every keyboard preview: showKeyboardPanel detaches it and adds it again rather
    // than building a new one per preview.
    private var keyboardPanel: CusKeyboardPanel? = null
    // Counterpart of keyboardPanel for controller-type previews; at most one of the two is
    // attached after each showKeyboardPanel call.
    private var controllerPanel: CusControllerPanel? = null
    // Handed to the settings view when it is created and pushed again through
    // setPeerDataChannelHandler, so it must be kept here for a settings view built later.
    var peerDataChannelHander: PeerDataChannelHander? = null
    // Sent as userCptId, or as cptId in heartRecord; a null value is sent as an empty string in
    // every request that uses it.
    var usercptId: String? = ""
    // Passed to the help center and asset views only at creation; the help center gets an empty
    // string when it is null.
    var cptId: String? = null
    // Only the value "3" is tested: it makes updateTimeValue skip every time label and the
    // countdown.
    var cptType: String = "1"
    // Written by updateTimeValue and read only when the settings view is constructed; an existing
    // settings view is updated through initHookTimeSetting instead.
    var isFree = true
    // Read only when the buy-time-card view is first built.
    var useLimit: String = ""
    var cusHelpCenterView: CusHelpCenterView? = null
    var buyTimeCardView: CusBuyTimeCardView? = null
    // Filled by the heartRecord response; it stays null until that request succeeds.
    var cptInfoBean: HeartbeatEntity? = null
    // Remaining normal minutes from the last updateTimeValue; 0 means the disconnect time is in
    // use.
    var curNormalTime = 0
    // Remaining disconnect minutes from the last updateTimeValue, also the starting value of the
    // countdown when normal time is 0.
    var curDisConnectTime = 0
    // Pending request consumed by the asset tab branch: it opens the disk manager and is then
    // cleared.
    var isReadyShowDiskManager = false
    // Set by showSetting only when no settings view exists yet; every tab change resets it to -1.
    var readyShowSettingType = -1
    // Pending request consumed and cleared by the asset tab branch, like isReadyShowDiskManager.
    var isReadyShowExchangAccountList = false
    // At most one countdown runs: startFreeTimeCountDownTimer cancels the previous one before
    // creating another.
    private var freeTimeCountDownTimer: CountDownTimer? = null
    // Set by onPreviewKeyboard and read by the preview buttons; the collect handler uses it with
    // !!, so it must be set before that checkbox can change.
    var curPreviewKeyboard: ComKeyboardEntity? = null
    // True while onPreviewKeyboard sets the collect box, until its queued change handler has run.
    private var isSettingCollectState = false
    // Game list from findKeyboardType, kept for the select-game dialog.
    var allGames: MutableList<ShareGameEntity> = mutableListOf()

    // Inflates the layout into this view and defers all wiring to a posted block, so fields
    // assigned right after construction, such as client from setConfig, are already in place when
    // that block reads them.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby, this, true)
        post{
            // An empty click handler on the root consumes taps, so touches on the menu's blank
            // area do not reach views behind it.
            onClick {}
            findViewById<ImageView>(R.id.menulabby_close).onClick(CloseMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_exit).onClick(LeaveMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_repairhost).onClick(ReconnectMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_templeave).onClick {
                // This button goes through the confirmation dialog in goGetFreeTime. The
                // getfreetime icon below asks the client directly, with no dialog.
                goGetFreeTime()
            }
            findViewById<ImageView>(R.id.menulabby_getfreetime).onClick {
                GoGetFreeTimeOnceAction(this@CusMenuLabby).invoke()
            }
            findViewById<TextView>(R.id.menulabby_forceexitgame).onClick(QuitGameClickListener(this@CusMenuLabby))
            // useKeyboard hands the previewed entity to the listener and then slides the whole
            // menu out.
            findViewById<Button>(R.id.previewimg_use).onClick {
                curPreviewKeyboard?.let {
                    useKeyboard(it)
                }
            }
            findViewById<TextView>(R.id.previewimg_close).onClick {
                // The preview image is cleared only in the hide animation's completion callback,
                // so it stays visible while the pane slides away.
                findViewById<RelativeLayout>(R.id.previewlayout).hideFromLeft {
                    findViewById<ImageView>(R.id.previewimg).setImageDrawable(null)
                }
            }
            findViewById<Button>(R.id.previewimg_setdefault).onClick {
                curPreviewKeyboard?.let {
                    // A null keyType makes the button do nothing; keyType 1 sets a keyboard
                    // default by id, and any other value sets a controller default.
                    it.keyType?.let {
                        keyType->
                    if (keyType == 1){
                        onSetNewDefault(it.id)
                        XrEvent.addEvent("cloud_menu_Keyboard_setdef")
                        }
                    else {
                        XrEvent.addEvent("cloud_menu_Controller_setdef")
                        // The controller default is sent as typecode parsed to Int; a null
                        // typecode throws from !! and a non-numeric one throws from toInt.
                        setDefaultHandleKey(it.typecode!!.toInt()) {}
                        }
                    }
                }

            }
            // Changes made when onPreviewKeyboard sets isChecked are ignored, so opening a preview
            // sends no collection request. Status 2 blocks collecting: NewKy
            // keyboards get a toast asking for review submission, others get showDevelop, and no
            // request is sent.
            findViewById<CheckBox>(R.id.previewimg_collect).onCheckedChange { _, checked ->
                if (isSettingCollectState) return@onCheckedChange
                // Only checking is screened; unchecking always goes on to the removal request.
                if (checked) {
                    // type is compared as text with the enum ordinal rendered as text, so a type
                    // whose string form is that ordinal's decimal digits counts as NewKy.
                    if (curPreviewKeyboard!!.type.toString() == GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        context.toast("请先提交审核，审核通过后才能被收藏~")
                        return@onCheckedChange
                    } else if (curPreviewKeyboard!!.type.toString() != GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        showDevelop()
                        return@onCheckedChange
                    }
                }
                curPreviewKeyboard?.let {
                    // controllerType was set by showKeyboardPanel for the current preview: 0 for
                    // keyboard layouts, 1 for controller layouts. The branch therefore follows the
                    // kind of item being previewed.
                    if (KeyboardManager.getInstance().controllerType() == 0) {
                        //添加虚拟键盘 addGameKeyCollection 接口
                        if (checked) addGameKeyCollection(it.id.toString()) {}
                        else deleteGameKeyCollection(it.id.toString()) {}
                    } else {
                        //添加虚拟手柄 setOftenUseHandleKey 接口
                        if (checked) setOftenUseHandleKey(it.id ?: 0) {}
                        else setOftenUseHandleKey(0) {}
                    }
                }
            }
            findViewById<TextView>(R.id.previewimg_share).onClick {
                // The tap ends after the in-development toast.
                showDevelop()
                return@onClick
                if (KeyboardManager.getInstance().isMulitGamKeyboard(curPreviewKeyboard!!.type.toString()) || curPreviewKeyboard!!.gameName == null)
                    findKeyboardType {
                        allGames = it.toMutableList()
                        showSelectGameDialog(allGames) { _ ->
                        }
                    }
                else shareKeyboard(curPreviewKeyboard!!.gameType.toString().split(",")[0]) {}
            }
            findViewById<TextView>(R.id.previewimg_comment).onClick {
                showDevelop()
            }
            // Each selection resets readyShowSettingType, logs events, then builds the tab's view
            // once and puts it in the content container. Re-adding happens only when that view is
            // not already the container's child, so reselecting a shown tab does not rebuild it.
            findViewById<RadioGroup>(R.id.menulabby_rg).onCheckedChange { _, checkedId ->
                readyShowSettingType = -1
                when (checkedId) {
                    R.id.menulabby_helpcenter_rb -> {
                        XrEvent.addEvent("cloudplay_system_help_center")
                        XrEvent.addEvent("cloud_menu_HelpCenter_View")
                        if (cusHelpCenterView == null) {
                            cusHelpCenterView = null
                            // Built with cptId as it is at this moment; later changes to cptId do
                            // not reach this view.
                            cusHelpCenterView = CusHelpCenterView(context, cptId ?: "", this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        } else if (cusHelpCenterView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        }
                    }
                    R.id.menulabby_setting_rb -> {
                        XrEvent.addEvent("cloud_setting_View")
                        XrEvent.addEvent("cloudplay_system_setting")
                        if (cusSettingView == null) {
                            cusSettingView = null
                            // isFree and client are read only here; after this, isFree reaches the
                            // view only through initHookTimeSetting in updateTimeValue.
                            cusSettingView = CusSettingView(context, isFree, client, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                            // Only the new view gets the handler here; an existing view already
                            // received it here or through setPeerDataChannelHandler.
                            cusSettingView?.setPeerDataChannelHandler(peerDataChannelHander)
                        } else if (cusSettingView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                        }
                    }
                    R.id.menulabby_myasset_rb -> {

                        XrEvent.addEvent("cloudplay_system_wallet")
                        XrEvent.addEvent("cloud_wallet_View")
                        if (myAssetView == null) {
                            myAssetView = null
                            myAssetView = MyAssetLabbyView(context, this@CusMenuLabby)
                            myAssetView?.cptId = cptId
                            myAssetView?.client = client
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        } else if (myAssetView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        }
                        // Both pending pages are applied in this order when both are set, then
                        // both flags are cleared so a later visit to this tab shows its default
                        // page.
                        if (isReadyShowExchangAccountList) myAssetView?.showExchangAccountList()
                        if (isReadyShowDiskManager) myAssetView?.showDiskManager()
                        isReadyShowDiskManager = false
                        isReadyShowExchangAccountList = false
                    }
                    R.id.menulabby_mykeyboard_rb -> {
                        XrEvent.addEvent("cloudplay_system_keyboard")
                        if (mykeyboardView == null) {
                            mykeyboardView = null
                            mykeyboardView = MyKebyoardView(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        } else if (mykeyboardView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        }
                    }
                    R.id.menulabby_keyboard_rb -> {
                        XrEvent.addEvent("cloud_game_keyboard_Lobby_View")
                        XrEvent.addEvent("cloudplay_system_keyboardmart")
                        XrEvent.addEvent("cloud_KeyboardLobby_View")
                        if (keyboardlabby == null) {
                            keyboardlabby = null
                            keyboardlabby = KeyboardLobbyPanel(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        } else if (keyboardlabby!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        }
                        // Entering the lobby detaches any preview panel from the keyboard
                        // container; the panels are kept and re-added on the next preview.
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(keyboardPanel)
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(controllerPanel)
                    }
                    // The task tab only logs events: no view is swapped, so the container keeps
                    // the previous tab's content.
                    R.id.menulabby_task_rb -> {
                        XrEvent.addEvent("cloudplay_system_task")
                        XrEvent.addEvent("cloud_TaskCenter_View")
                    }
                }
            }
            // The diagnose view gets client as it is when this posted block runs, not when
            // setConfig is called later.
            findViewById<SettingDiagnoseView>(R.id.setnetdiagnoseview).client = client
        }
    }

    // Constructor used for layout inflation; it performs the same inflate and posted wiring as the
    // first constructor.
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby, this, true)
        post{
            onClick {}
            findViewById<ImageView>(R.id.menulabby_close).onClick(CloseMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_exit).onClick(LeaveMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_repairhost).onClick(ReconnectMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_templeave).onClick {
                goGetFreeTime()
            }
            findViewById<ImageView>(R.id.menulabby_getfreetime).onClick {
                GoGetFreeTimeOnceAction(this@CusMenuLabby).invoke()
            }
            findViewById<TextView>(R.id.menulabby_forceexitgame).onClick(QuitGameClickListener(this@CusMenuLabby))
            findViewById<Button>(R.id.previewimg_use).onClick {
                curPreviewKeyboard?.let {
                    useKeyboard(it)
                }
            }
            findViewById<TextView>(R.id.previewimg_close).onClick {
                findViewById<RelativeLayout>(R.id.previewlayout).hideFromLeft {
                    findViewById<ImageView>(R.id.previewimg).setImageDrawable(null)
                }
            }
            findViewById<Button>(R.id.previewimg_setdefault).onClick {
                curPreviewKeyboard?.let {
                    it.keyType?.let {
                        keyType->
                    if (keyType == 1){
                        onSetNewDefault(it.id)
                        XrEvent.addEvent("cloud_menu_Keyboard_setdef")
                        }
                    else {
                        XrEvent.addEvent("cloud_menu_Controller_setdef")
                        setDefaultHandleKey(it.typecode!!.toInt()) {}
                        }
                    }
                }

            }
            // Same checkbox rules as in the first constructor, including ignoring changes made when
            // onPreviewKeyboard sets isChecked.
            findViewById<CheckBox>(R.id.previewimg_collect).onCheckedChange { _, checked ->
                if (isSettingCollectState) return@onCheckedChange
                if (checked) {
                    if (curPreviewKeyboard!!.type.toString() == GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        context.toast("请先提交审核，审核通过后才能被收藏~")
                        return@onCheckedChange
                    } else if (curPreviewKeyboard!!.type.toString() != GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        showDevelop()
                        return@onCheckedChange
                    }
                }
                curPreviewKeyboard?.let {
                    if (KeyboardManager.getInstance().controllerType() == 0) {
                        //添加虚拟键盘 addGameKeyCollection 接口
                        if (checked) addGameKeyCollection(it.id.toString()) {}
                        else deleteGameKeyCollection(it.id.toString()) {}
                    } else {
                        //添加虚拟手柄 setOftenUseHandleKey 接口
                        if (checked) setOftenUseHandleKey(it.id ?: 0) {}
                        else setOftenUseHandleKey(0) {}
                    }
                }
            }
            findViewById<TextView>(R.id.previewimg_share).onClick {
                showDevelop()
                return@onClick
                if (KeyboardManager.getInstance().isMulitGamKeyboard(curPreviewKeyboard!!.type.toString()) || curPreviewKeyboard!!.gameName == null)
                    findKeyboardType {
                        allGames = it.toMutableList()
                        showSelectGameDialog(allGames) { _ ->
                        }
                    }
                else shareKeyboard(curPreviewKeyboard!!.gameType.toString().split(",")[0]) {}
            }
            findViewById<TextView>(R.id.previewimg_comment).onClick {
                showDevelop()
            }
            findViewById<RadioGroup>(R.id.menulabby_rg).onCheckedChange { _, checkedId ->
                readyShowSettingType = -1
                when (checkedId) {
                    R.id.menulabby_helpcenter_rb -> {
                        XrEvent.addEvent("cloudplay_system_help_center")
                        XrEvent.addEvent("cloud_menu_HelpCenter_View")
                        if (cusHelpCenterView == null) {
                            cusHelpCenterView = null
                            cusHelpCenterView = CusHelpCenterView(context, cptId ?: "", this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        } else if (cusHelpCenterView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        }
                    }
                    R.id.menulabby_setting_rb -> {
                        XrEvent.addEvent("cloud_setting_View")
                        XrEvent.addEvent("cloudplay_system_setting")
                        if (cusSettingView == null) {
                            cusSettingView = null
                            cusSettingView = CusSettingView(context, isFree, client, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                            cusSettingView?.setPeerDataChannelHandler(peerDataChannelHander)
                        } else if (cusSettingView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                        }
                    }
                    R.id.menulabby_myasset_rb -> {

                        XrEvent.addEvent("cloudplay_system_wallet")
                        XrEvent.addEvent("cloud_wallet_View")
                        if (myAssetView == null) {
                            myAssetView = null
                            myAssetView = MyAssetLabbyView(context, this@CusMenuLabby)
                            myAssetView?.cptId = cptId
                            myAssetView?.client = client
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        } else if (myAssetView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        }
                        if (isReadyShowExchangAccountList) myAssetView?.showExchangAccountList()
                        if (isReadyShowDiskManager) myAssetView?.showDiskManager()
                        isReadyShowDiskManager = false
                        isReadyShowExchangAccountList = false
                    }
                    R.id.menulabby_mykeyboard_rb -> {
                        XrEvent.addEvent("cloudplay_system_keyboard")
                        if (mykeyboardView == null) {
                            mykeyboardView = null
                            mykeyboardView = MyKebyoardView(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        } else if (mykeyboardView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        }
                    }
                    R.id.menulabby_keyboard_rb -> {
                        XrEvent.addEvent("cloud_game_keyboard_Lobby_View")
                        XrEvent.addEvent("cloudplay_system_keyboardmart")
                        XrEvent.addEvent("cloud_KeyboardLobby_View")
                        if (keyboardlabby == null) {
                            keyboardlabby = null
                            keyboardlabby = KeyboardLobbyPanel(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        } else if (keyboardlabby!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        }
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(keyboardPanel)
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(controllerPanel)
                    }
                    R.id.menulabby_task_rb -> {
                        XrEvent.addEvent("cloudplay_system_task")
                        XrEvent.addEvent("cloud_TaskCenter_View")
                    }
                }
            }
            findViewById<SettingDiagnoseView>(R.id.setnetdiagnoseview).client = client
        }
    }

    // Constructor with a style attribute; same inflate and posted wiring as the other two
    // constructors.
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_labby, this, true)
        post{
            onClick {}
            findViewById<ImageView>(R.id.menulabby_close).onClick(CloseMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_exit).onClick(LeaveMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_repairhost).onClick(ReconnectMenuClickListener(this@CusMenuLabby))
            findViewById<TextView>(R.id.menulabby_templeave).onClick {
                goGetFreeTime()
            }
            findViewById<ImageView>(R.id.menulabby_getfreetime).onClick {
                GoGetFreeTimeOnceAction(this@CusMenuLabby).invoke()
            }
            findViewById<TextView>(R.id.menulabby_forceexitgame).onClick(QuitGameClickListener(this@CusMenuLabby))
            findViewById<Button>(R.id.previewimg_use).onClick {
                curPreviewKeyboard?.let {
                    useKeyboard(it)
                }
            }
            findViewById<TextView>(R.id.previewimg_close).onClick {
                findViewById<RelativeLayout>(R.id.previewlayout).hideFromLeft {
                    findViewById<ImageView>(R.id.previewimg).setImageDrawable(null)
                }
            }
            findViewById<Button>(R.id.previewimg_setdefault).onClick {
                curPreviewKeyboard?.let {
                    it.keyType?.let {
                        keyType->
                        if (keyType == 1){
                            onSetNewDefault(it.id)
                            XrEvent.addEvent("cloud_menu_Keyboard_setdef")
                        }
                        else {
                            XrEvent.addEvent("cloud_menu_Controller_setdef")
                            setDefaultHandleKey(it.typecode!!.toInt()) {}
                        }
                    }
                }

            }
            // With status 2 and the box being checked, this handler sends nothing in either branch
            // and leaves the box checked.
            findViewById<CheckBox>(R.id.previewimg_collect).onCheckedChange { _, checked ->
                if (isSettingCollectState) return@onCheckedChange
                if (checked) {
                    if (curPreviewKeyboard!!.type.toString() == GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        context.toast("请先提交审核，审核通过后才能被收藏~")
                        return@onCheckedChange
                    } else if (curPreviewKeyboard!!.type.toString() != GamKeyboardTypeCode.NewKy.ordinal.toString() && curPreviewKeyboard!!.status == 2) {
                        showDevelop()
                        return@onCheckedChange
                    }
                }
                curPreviewKeyboard?.let {
                    if (KeyboardManager.getInstance().controllerType() == 0) {
                        //添加虚拟键盘 addGameKeyCollection 接口
                        if (checked) addGameKeyCollection(it.id.toString()) {}
                        else deleteGameKeyCollection(it.id.toString()) {}
                    } else {
                        //添加虚拟手柄 setOftenUseHandleKey 接口
                        if (checked) setOftenUseHandleKey(it.id ?: 0) {}
                        else setOftenUseHandleKey(0) {}
                    }
                }
            }
            findViewById<TextView>(R.id.previewimg_share).onClick {
                showDevelop()
                return@onClick
                if (KeyboardManager.getInstance().isMulitGamKeyboard(curPreviewKeyboard!!.type.toString()) || curPreviewKeyboard!!.gameName == null)
                    findKeyboardType {
                        allGames = it.toMutableList()
                        showSelectGameDialog(allGames) { _ ->
                        }
                    }
                else shareKeyboard(curPreviewKeyboard!!.gameType.toString().split(",")[0]) {}
            }
            findViewById<TextView>(R.id.previewimg_comment).onClick {
                showDevelop()
            }
            findViewById<RadioGroup>(R.id.menulabby_rg).onCheckedChange { _, checkedId ->
                readyShowSettingType = -1
                when (checkedId) {
                    R.id.menulabby_helpcenter_rb -> {
                        XrEvent.addEvent("cloudplay_system_help_center")
                        XrEvent.addEvent("cloud_menu_HelpCenter_View")
                        if (cusHelpCenterView == null) {
                            cusHelpCenterView = null
                            cusHelpCenterView = CusHelpCenterView(context, cptId ?: "", this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        } else if (cusHelpCenterView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusHelpCenterView)
                        }
                    }
                    R.id.menulabby_setting_rb -> {
                        XrEvent.addEvent("cloud_setting_View")
                        XrEvent.addEvent("cloudplay_system_setting")
                        if (cusSettingView == null) {
                            cusSettingView = null
                            cusSettingView = CusSettingView(context, isFree, client, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                            cusSettingView?.setPeerDataChannelHandler(peerDataChannelHander)
                        } else if (cusSettingView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(cusSettingView)
                        }
                    }
                    R.id.menulabby_myasset_rb -> {

                        XrEvent.addEvent("cloudplay_system_wallet")
                        XrEvent.addEvent("cloud_wallet_View")
                        if (myAssetView == null) {
                            myAssetView = null
                            myAssetView = MyAssetLabbyView(context, this@CusMenuLabby)
                            myAssetView?.cptId = cptId
                            myAssetView?.client = client
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        } else if (myAssetView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(myAssetView)
                        }
                        if (isReadyShowExchangAccountList) myAssetView?.showExchangAccountList()
                        if (isReadyShowDiskManager) myAssetView?.showDiskManager()
                        isReadyShowDiskManager = false
                        isReadyShowExchangAccountList = false
                    }
                    R.id.menulabby_mykeyboard_rb -> {
                        XrEvent.addEvent("cloudplay_system_keyboard")
                        if (mykeyboardView == null) {
                            mykeyboardView = null
                            mykeyboardView = MyKebyoardView(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        } else if (mykeyboardView!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(mykeyboardView)
                        }
                    }
                    R.id.menulabby_keyboard_rb -> {
                        XrEvent.addEvent("cloud_game_keyboard_Lobby_View")
                        XrEvent.addEvent("cloudplay_system_keyboardmart")
                        XrEvent.addEvent("cloud_KeyboardLobby_View")
                        if (keyboardlabby == null) {
                            keyboardlabby = null
                            keyboardlabby = KeyboardLobbyPanel(context, this@CusMenuLabby)
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        } else if (keyboardlabby!!.parent != findViewById<FrameLayout>(R.id.menulabby_contentcontainer)) {
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).removeAllViews()
                            findViewById<FrameLayout>(R.id.menulabby_contentcontainer).addView(keyboardlabby)
                        }
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(keyboardPanel)
                        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(controllerPanel)
                    }
                    R.id.menulabby_task_rb -> {
                        XrEvent.addEvent("cloudplay_system_task")
                        XrEvent.addEvent("cloud_TaskCenter_View")
                    }
                }
            }
            findViewById<SettingDiagnoseView>(R.id.setnetdiagnoseview).client = client
        }
    }

    // Stores connection identity and the callback target. Views built after this call receive
    // these values, while the settings, asset and diagnose views already built keep the values
    // they copied.
    fun setConfig(client: PlayControl, usercpt: String, cptId: String, listener: OnMenuLabbyListener) {
        this.client = client
        this.usercptId = usercpt
        this.cptId = cptId
        this.onMenuLabbyListener = listener
    }

    // The heartbeat request is its only action on a successful connection.
    fun connectSuccess() {
        heartRecord()
    }

    // Built once with useLimit and the current minutes. Later minute changes reach it through
    // updateTimeValue, while useLimit is never passed again.
    fun showBuyTimeCardView() {
        if (buyTimeCardView == null) {
            buyTimeCardView = CusBuyTimeCardView(context, useLimit, curNormalTime, curDisConnectTime, this)
            findViewById<FrameLayout>(R.id.menulabbyroot).addView(buyTimeCardView)
        }

        buyTimeCardView?.showFromLeft()
    }

    // Cancel does nothing. On confirm only the third callback argument, the chosen game, is passed
    // on, and the !! means a null game throws.
    internal fun showSelectGameDialog(games: List<ShareGameEntity>, sureCallBack: (ShareGameEntity) -> Unit) {
        CusKeyboardSaveDialog(context, true, games, null, cancelCallback = {
        }, sureCallback = { _, _, game ->
            sureCallBack(game!!)
        }).show()
    }

    // A RadioGroup reports -1 when nothing is checked, so the first time the menu becomes visible
    // the keyboard lobby tab is selected. That selection builds the lobby view through the tab
    // listener; later shows keep whichever tab was last selected.
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        LogUtil.i(TAG, "setVisibility :" + visibility)
        if (visibility == View.VISIBLE && findViewById<RadioGroup>(R.id.menulabby_rg).checkedRadioButtonId == -1) {
            findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_keyboard_rb)
        }
    }

    internal fun getDisconnectTipsMessage(callback: (String, Boolean) -> Unit) {
        // IF_NONE_CACHE_REQUEST with a 60000 ms cache time means a second call within one minute
        // gets the cached body instead of a new request.
        startRequest("disConnectionUseReturnCoinCost", addMac("userCptId" to (usercptId
                ?: ""), "token" to LoginManager.token),
                cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 60000L,
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "disConnectionUseReturnCoinCost ${response.body()}")
                        // The callback always gets true as its flag here, and an empty string when
                        // the body is null.
                        callback(response.body() ?: "", true)
                    }
                })
    }

    // Sends usercptId under the key cptId; the parsed heartbeat replaces cptInfoBean on each
    // success.
    private fun heartRecord() {
        startRequest("heartRecord", addMac("token" to LoginManager.token,
                "cptId" to (usercptId ?: "")),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        cptInfoBean = JSON.parseObject(response.body(), HeartbeatEntity::class.java)
                    }
                })
    }

    // timemint is in minutes: 45 gives 45 × 60 × 1000 = 2,700,000 ms with a 60,000 ms tick. A
    // value of 0 gives an empty timer that goes straight to onFinish.
    internal fun startFreeTimeCountDownTimer(timemint: Int) {
        freeTimeCountDownTimer?.cancel()
        // ticks once a minute until the disconnect time is used up
        freeTimeCountDownTimer = object : CountDownTimer(timemint * 60 * 1000L, 1 * 60 * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 2,699,990 ms left shows 44, and the label drops by
                // one each tick.
                findViewById<TextView>(R.id.menulabby_cpttime).text = "${millisUntilFinished / 60000}分钟"
            }

            override fun onFinish() {
                // The last tick can show 1 or 0, so the finish handler sets the label to 0
                // explicitly.
                findViewById<TextView>(R.id.menulabby_cpttime).text = "0分钟"
            }
        }
        freeTimeCountDownTimer?.start()
    }

    // Triggered from the settings view; the diagnose overlay is part of this menu's layout, not of
    // the settings panel.
    override fun onNetDiagnose() {
        findViewById<SettingDiagnoseView>(R.id.setnetdiagnoseview).fadeIn()
    }

    // This and the overrides below it forward the settings event unchanged; nothing is done
    // locally.
    override fun onMouseSizeChanged() {
        onMenuLabbyListener?.onMouseSizeChanged()
    }

    override fun onKeyAlphaChange(progress: Int) {
        onMenuLabbyListener?.onKeyAlphaChange(progress)
    }

    override fun harfScreenRockerChange() {
        onMenuLabbyListener?.harfScreenRockerChange()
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

    fun updateAdaptNotch(curNeedAdaptNotch: Boolean) {

    }

    // Results go straight to the diagnose overlay, whether or not it is currently visible.
    fun updateNetDiagnoseResult(data: Bundle?) {
        findViewById<SettingDiagnoseView>(R.id.setnetdiagnoseview)?.updateNetDiagnoseResult(data)
    }

    // Stores the handler for a settings view built later and pushes it to one that already exists.
    fun setPeerDataChannelHandler(peerDataChannelHander: PeerDataChannelHander?) {
        this.peerDataChannelHander = peerDataChannelHander
        cusSettingView?.setPeerDataChannelHandler(peerDataChannelHander)
    }

    // Width and height are sent as decimal strings; the response is only logged and no local state
    // changes.
    override fun updateCptResolution(resolution: Resulation) {
        startRequest("changeScreenResolution", addMac("token" to LoginManager.token,
                "userCptId" to (usercptId ?: ""),
                "width" to resolution.width.toString(),
                "height" to resolution.height.toString()),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "changeScreenResolution ${response.body()}")
                    }
                })
    }

    // Sends only the bitrate number as text; the response is only logged.
    override fun changeQuality(quality: BitRate) {
        startRequest("changeEncoder", addMac("token" to LoginManager.token,
                "userCptId" to (usercptId ?: ""),
                "bitrate" to quality.bitrate.toString()),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "changeEncoder ${response.body()}")
                    }
                })
    }

    // Cached for 86,400,000 ms, one day, under IF_NONE_CACHE_REQUEST, so repeat calls within that
    // time reuse the stored response.
    private fun listBitrate() {
        startRequest("listBitrate", addMac("token" to LoginManager.token,
                "userCptId" to (usercptId ?: "")),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                    }
                },
                cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 86400000L
        )
    }

    // successCallback runs only after a successful response; the collect checkbox passes an empty
    // one.
    internal fun addGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startRequest("addGameKeyCollection", addMac("token" to LoginManager.token,
                "gameKeyId" to keyboardId),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "addGameKeyCollection ${response.body()}")
                        successCallback()
                    }
                })
    }

    // Mirror of addGameKeyCollection for removal, with the same success-only callback.
    internal fun deleteGameKeyCollection(keyboardId: String, successCallback: () -> Unit) {
        startRequest("deleteGameKeyCollection", addMac("token" to LoginManager.token,
                "gameKeyId" to keyboardId),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "deleteGameKeyCollection ${response.body()}")
                        successCallback()
                    }
                })
    }

    // The controller type is sent as handleType; the log records the type sent, not the response.
    private fun setDefaultHandleKey(defaultControllerType: Int, callback: () -> Unit) {
        startRequest("setDefaultHandleKey", addMac("handleType" to defaultControllerType.toString(),
                "token" to LoginManager.token),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "setDefaultHandleKey $defaultControllerType")
                        callback()
                    }
                })
    }

    // Also used to clear the often-used controller, by passing id 0 from the collect handler.
    private fun setOftenUseHandleKey(keyboardId: Int, callback: () -> Unit) {
        startRequest("setOftenUseHandleKey", addMac("token" to LoginManager.token,
                "gameKeyId" to keyboardId.toString()),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        callback()
                    }
                })
    }

    internal fun shareKeyboard(gameTypeId: String? = "", keyboardId: String? = "", callback: () -> Unit) {
        // share is always sent as "3"; a null keyboardId is sent as an empty string.
        startRequest("gamekeyGameKeyBoard", addMac("token" to LoginManager.token,
                "keyboardId" to (keyboardId ?: ""),
                "share" to "3",
                "gameTypeId" to gameTypeId.toString()),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "gamekeyGameKeyBoard ${response.body()}")
                        callback()
                    }
                })
    }

    // Public entry to the private listBitrate, with the same one-day cache.
    fun setListBitrate() = listBitrate()

    // Delegates to the current client; does nothing while client is null.
    override fun refreshCpiandDelay(showToast: Boolean) {
        client?.refreshCpiandDelay(showToast)
    }

    override fun onChangeDefaultControllerType() {
        onMenuLabbyListener?.onChangeDefaultControllerType()
    }

    override fun onDefaultVMouseChanged() {
        onMenuLabbyListener?.onDefaultVMouseChanged()
    }

    override fun onChangeDefaultMouseMode() {
        onMenuLabbyListener?.onChangeDefaultMouseMode()
    }

    override fun newSpeedfChanged() {
        onMenuLabbyListener?.newSpeedfChanged()
    }

    // Opens the settings tab at page 2 through showSetting's deferred path.
    fun showDevices() {
        showSetting(2)
    }

    // cptType "3" skips the time display and the countdown but still updates isFree. A zero
    // remaining time shows the ctp row and starts the countdown from the disconnect time. For
    // example, remaintimevalue 0 and cptremaintimevalue 45 start a 45-minute timer. isFree is
    // updated first; any exception logs only the tag and skips the time steps after the failing one.
    fun updateTimeValue(entity: RemainTimeEntity) {
        try {
            // Set before any parsing, so it is updated even when a later conversion throws.
            isFree = entity.isFree
            cusSettingView?.initHookTimeSetting(entity.isFree)
            if (cptType != "3") {
                // A zero remaining normal time swaps the normal time row for the ctp row; any
                // other value does the reverse.
                if (entity.remaintimevalue.toInt() == 0) {
                    findViewById<LinearLayout>(R.id.menulabby_time_ctp).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.menulabby_time_normal).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.menulabby_time_ctp).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.menulabby_time_normal).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.menulabby_time).text = "${entity.remaintimevalue}分钟"
                findViewById<TextView>(R.id.menulabby_cpttime).text = "${entity.cptremaintimevalue}分钟"

                // Stored so the buy-time-card view can be built or refreshed with the latest
                // minutes.
                curNormalTime = entity.remaintimevalue.toInt()
                curDisConnectTime = entity.cptremaintimevalue.toInt()
                // Only an already built buy-time-card view is updated here; one built later reads
                // the stored minutes.
                buyTimeCardView?.updateTimeValue(curNormalTime, curDisConnectTime)
                if (entity.remaintimevalue.toInt() == 0)
                    // The countdown starts from the disconnect minutes and then takes over the
                    // cpttime label set just above.
                    startFreeTimeCountDownTimer(entity.cptremaintimevalue.toInt())
            }

        } catch (e: Exception) {
            LogUtil.i(TAG)
        }
    }

    fun showExchangAccountList() {
        // The flag is consumed when the asset tab is next selected. If that tab is already
        // checked, check() does not fire the tab listener, so the flag waits for the next
        // selection of the tab.
        isReadyShowExchangAccountList = true
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_myasset_rb)
    }

    fun showDiskManager() {
        // Same deferred path as showExchangAccountList, consumed by the asset tab branch.
        isReadyShowDiskManager = true
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_myasset_rb)
    }

    // Share shows only for status 1 and comment only for status 2. The collect box is checked only
    // for isCollection 1, and setting it sends no collection request.
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        LogUtil.i(TAG, "onPreviewKeyboard ${keyboard.status}")
        XrEvent.addEvent("cloud_menu_Keyboard_Check")
        curPreviewKeyboard = keyboard
        // The URL-decoded keyboard name becomes the text of the preview close control.
        findViewById<TextView>(R.id.previewimg_close).text = URLDecoder.decode(keyboard.keyboard)
        findViewById<RelativeLayout>(R.id.previewlayout).showFromLeft()
        findViewById<Button>(R.id.previewimg_setdefault).visibility = View.VISIBLE
        // A null status hides both the share and comment controls.
        findViewById<TextView>(R.id.previewimg_share).visibility = if (keyboard.status != null && keyboard.status == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.previewimg_comment).visibility = if (keyboard.status != null && keyboard.status == 2) View.VISIBLE else View.GONE
        isSettingCollectState = true
        findViewById<CheckBox>(R.id.previewimg_collect).isChecked = keyboard.isCollection != null && keyboard.isCollection == 1
        post { isSettingCollectState = false }
        // The static preview image is hidden and the live panel container shown, so the preview is
        // drawn by the panel that showKeyboardPanel builds.
        findViewById<ImageView>(R.id.previewimg).visibility = View.GONE
        findViewById<FrameLayout>(R.id.vkeyboardcontainer).visibility = View.VISIBLE
        showKeyboardPanel(keyboard, true)
    }

    // The menu slides out before the listener is told, so the editor opens with the menu hidden.
    override fun createNewKeyboard() {
        addEvent("cloud_MyKeyboard_MyCreation_Creation")
        hideFromLeft()
        onMenuLabbyListener?.onCreateNewKeyboard()
    }

    // Shared by the lobby panels and the preview's use button; the menu hides after the listener
    // receives the keyboard.
    override fun useKeyboard(keybaord: ComKeyboardEntity) {
        onMenuLabbyListener?.showKeyboard(keybaord)
        hideFromLeft()
    }

    override fun goMycreatedKeyboardPage() {
        // The interface's default implementation runs first, then this class switches tabs.
        super<OnLobbyPanelListener>.goMycreatedKeyboardPage()
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_mykeyboard_rb)
        // The tab listener builds the view later, so on a first call mykeyboardView is still null
        // and this call is skipped.
        mykeyboardView?.goMycreatedKeyboardPage()
    }

    // Removes both panels, then attaches only the one matching the typecode, and records the
    // choice in KeyboardManager. The collect checkbox reads that choice. Parsing errors are
    // logged, leaving the attached panel without content.
    private fun showKeyboardPanel(keyboard: ComKeyboardEntity, isPreview: Boolean? = true) {
        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(keyboardPanel)
        findViewById<FrameLayout>(R.id.vkeyboardcontainer).removeView(controllerPanel)
        // typecode is compared as text with the two controller ordinals; any other value,
        // including null, takes the keyboard path.
        if (keyboard.typecode != GamKeyboardTypeCode.CusController.ordinal.toString() &&
                keyboard.typecode != GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
            KeyboardManager.getInstance().setControllerType(0)
            if (keyboardPanel == null) {
                keyboardPanel = CusKeyboardPanel(context, null)
                // The new keyboard panel starts hidden; its content is filled only in the posted
                // block below.
                keyboardPanel!!.visibility = View.GONE
            }
            findViewById<FrameLayout>(R.id.vkeyboardcontainer).addView(keyboardPanel)

            // Parsing and showKeyboard run after the panel has been attached and its queue runs,
            // unlike the controller branch, which runs at once.
            keyboardPanel?.post {
                try {
                    // The decoded name is written back into the entity, so the caller's object is
                    // changed too.
                    keyboard.keyboard = URLDecoder.decode(keyboard.keyboard)
                    keyboardPanel?.let {
                        // remark "ios" converts keyboardattr with iosKeyboardAttrToAndroid and
                        // uses an empty list when keyboardattr is null. Every other remark parses
                        // URL-decoded JSON into GameKeyEntity items.
                        keyboard.viewList = if (keyboard.remark == "ios") {
                            keyboard.keyboardattr?.let { iosKeyboardAttrToAndroid(it, keyboard.typecode) }
                                    ?: arrayListOf<GameKeyEntity>()
                        } else {
                            JSON.parseArray(URLDecoder.decode(keyboard.keyboardattr), GameKeyEntity().javaClass)
                        }
                        it.showKeyboard(entity = keyboard, isPreview = isPreview)
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        } else {
            // Marks the preview as a controller so the collect checkbox uses the
            // often-used-controller request.
            KeyboardManager.getInstance().setControllerType(1)
            if (controllerPanel == null) {
                controllerPanel = CusControllerPanel(context, listener = null)
            }
            findViewById<FrameLayout>(R.id.vkeyboardcontainer).addView(controllerPanel)
            try {
                keyboard.keyboard = URLDecoder.decode(keyboard.keyboard)
                controllerPanel?.apply {
                    keyboard.viewList = if (keyboard.remark == "ios") {
                        keyboard.keyboardattr?.let { iosKeyboardAttrToAndroid(it, keyboard.typecode) }
                                ?: arrayListOf<GameKeyEntity>()
                    } else {
                        JSON.parseArray(URLDecoder.decode(keyboard.keyboardattr), GameKeyEntity().javaClass)
                    }
                    // Called inside apply, so this is the controller panel's own method and it
                    // receives the entity just filled.
                    showCustomController(keyboard, true)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }

    // The keyboardId argument is sent as gameKeyId and the gameKeyId argument as gameId; the
    // response is only logged.
    internal fun bindGame(keyboardId: String, gameKeyId: String) {
        startRequest("bindGame", addMac("token" to LoginManager.token,
                "gameKeyId" to keyboardId, "gameId" to gameKeyId),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "bindGame ${response.body()}")
                    }
                })
    }

    fun showOfficalKeyboard() {
        // The tab listener runs later, so keyboardlabby is still null on a first call and the
        // official-keyboard page is not opened by this call.
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_keyboard_rb)
        keyboardlabby?.showOfficalKeyboard()
    }

    // check() runs first so the tab listener can build the settings view; that listener runs
    // later, through the main dispatcher, so the page is chosen in a posted block, and there after
    // the settings view's own posted setup, which selects its default page. type is stored in
    // readyShowSettingType only when no settings view exists by then.
    fun showSetting(type: Int) {
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_setting_rb)
        post { (cusSettingView?.post { cusSettingView?.showSetting(type) }) ?: run { readyShowSettingType = type } }
    }

    // Goes through the tab listener, which builds or re-adds the help center view.
    fun showHelpCenter() {
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_helpcenter_rb)
    }

    // The menu slides out when a game is started from a child panel; nothing else happens here.
    override fun onStartGame() {
        hideFromLeft()
    }

    fun onOpenMyCollections(isController: Boolean) {
        // A new view queues the page switch with post; a view that is not yet attached keeps
        // posted work until it is attached. The tab check below then attaches it, after which the
        // collections page opens.
        if (mykeyboardView == null) {
            mykeyboardView = MyKebyoardView(context, this@CusMenuLabby).apply {
                post {
                    goMyCollectionsKeyboardPage(isController = isController)
                }
            }
        } else mykeyboardView?.goMyCollectionsKeyboardPage(isController = isController)
        findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_mykeyboard_rb)
    }


    internal fun findKeyboardType(callback: (List<ShareGameEntity>) -> Unit) {
        startRequest("findKeyboardType", addMac("token" to LoginManager.token),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "findKeyboardType ${response.body()}")
                        // The whole body is parsed as a ShareGameEntity array, and the result is
                        // cached for one day like listBitrate.
                        callback(JSON.parseArray(response.body(), ShareGameEntity::class.java))
                    }
                },
                cacheMode = CacheMode.IF_NONE_CACHE_REQUEST, cacheTime = 86400000L
        )
    }

    // The guide list view is added to the menu root once and slid in again on each later call.
    override fun openNewUserGuide() {
        if (newUserGuidesView == null) {
            newUserGuidesView = CusNewUserGuideView(context, this)
            findViewById<FrameLayout>(R.id.menulabbyroot).addView(newUserGuidesView)
        }
        newUserGuidesView?.showFromLeft()
    }

    // The menu slides out before the listener opens the feedback page.
    override fun openQuestionFeedBack() {
        hideFromLeft()
        onMenuLabbyListener?.openQuestionFeedBack()
    }

    // Cancelling only logs; confirming asks the client for free time.
    override fun goGetFreeTime() {
        // Both the title and the question text are fixed strings shown by the shared confirm
        // dialog helper.
        showcleargameHistoydialog(context, "获取时长",
                "是否暂时离开云电脑前往获取时长？",
                GoGetFreeTimeResultHandler, GoGetFreeTimeOnceAction(this))
    }

    // Example: url ".../guide" with id 7 and group 2 gives
    // ".../guide?source=2&teachId=7&groupNum=2". The view is built once; each call passes the new
    // url through showNewGuide, which keeps it for a retry.
    override fun openUserGuide(entity: NewUserGuideEntity) {
        // The parameters are appended with "?" directly to entity.url.
        var url = entity.url + "?source=2&teachId=${entity.id}&groupNum=${entity.group}"
        if (cusUserGuideView == null) {
            cusUserGuideView = CusUserGuideView(context, url, object : OnUserGuideViewListener {
                override fun onClose() {
                    // Closing hides only the guide view; the menu behind it stays open.
                    cusUserGuideView?.hideFromLeft()
                }
            })
            findViewById<FrameLayout>(R.id.menulabbyroot).addView(cusUserGuideView)
        }
        cusUserGuideView?.showNewGuide(url)
        cusUserGuideView?.showFromLeft()
    }

    // Shared placeholder for the share, comment and blocked-collect actions.
    private fun showDevelop() {
        context.toast("功能开发中，敬请期待")
    }

    // The id is sent through toString under gameKeyId; the response is only logged, and no view is
    // refreshed.
    fun onSetNewDefault(id: Int?) {
        startRequest("setDefaultOfficialAndCollection", addMac("token" to LoginManager.token,
                "gameKeyId" to id.toString()),
                callBack = object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        LogUtil.i(TAG, "setDefaultOfficialAndCollection ${response.body()}")
                    }
                })
    }
}
