/*
 * Hosts a lobby panel that inflates one layout and, on a posted init pass, wires up four grids:
 * recommended, temporary, common keyboards and peripherals. It also wires the mouse, key and
 * microphone settings controls. The panel registers itself with KeyboardShowManager and
 * ExternalDeviceManager, so keyboard-selection and device-change callbacks come back into it and
 * redraw the lists. Item clicks are turned into calls on listener, tagged with a KeyboardShowType.
 * Which show type a recommended item gets depends on hasRecomOfficer, which onShowRecomKeyboards
 * keeps in step with the adapter contents. Common keyboards load in two requests, group id first
 * and then that group's list, and loadComGroup enforces that order.
 */
package net.dalmefen.view.cusconnectlobby

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.view_newkeyboardlobby.view.*

import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardManagerListener
import net.dalmefen.activity.webrtcconnect.KeyboardShowManager
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.Consts
import net.dalmefen.application.ExternalDeviceManager
import net.dalmefen.application.LoginManager
import net.dalmefen.application.OnControllerBindListener
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.MouseOption
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.view.ControllerBean
import net.dalmefen.view.cussetting.OnSettingListener
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.OnOfficeKeyboardListener

@Suppress("UNCHECKED_CAST")
class NewKeyboardLobbyPanel : FrameLayout,
    OnOfficeKeyboardListener, OnControllerBindListener
    , KeyboardManagerListener {
    // Log tag passed to LogUtil in the keyboard callbacks below.
    internal val TAG = "NewKeyboardLobbyPanel"
    // Receives every keyboard use, preview and navigation request; while it is null those clicks
    // are dropped, because each call goes through ?.
    var listener: OnLobbyPanelListener? = null
        set(value) {
            field = value
        }


    var settingListener: OnSettingListener? = null
        set(value) {
            field = value
        }


    // Stays null until init runs, and onAttachedToWindow uses that to tell whether init has
    // happened yet.
    private var mPeripheralAdapter: PeripheralAdapter? = null   //外设键位适配


    // Holds at most two entries, filled by onShowRecomKeyboards: the officer recommendation first,
    // then the user's own.
    private var mRecommKeyAdapter = RecommKeyAdapter(ArrayList())  //推荐类adapter

    // Every list this code gives it ends with an isManager entry, either alone or after one
    // keyboard; clicking that entry opens the keyboard page.
    private var mTemporaryKeyAdapter = TemporaryKeyAdapter(ArrayList())  //适用类adapter
    // Seeded in init with a single isManager entry, whose click opens the general page.
    internal var mGeneralKeyAdapter = GeneralKeyAdapter(ArrayList())
    // Set in onShowRecomKeyboards just before the list is replaced. With both recommendations
    // present the user's own sits at index 1; without an officer entry it sits at 0.
    private var hasRecomOfficer = false   //推荐列表首项是否为官方推荐


    // Replaced by initMouseSet each time an option is applied, so it always reflects the option
    // last shown in the controls.
    internal var curMouseOption = MouseOption()
    // Empty until a group id has been loaded; loadComGroup treats a blank value as not loaded yet.
    internal var comGroupId = ""    //常用键位组id,查询用

    // Bound to the main looper, so any messages it handles run on the UI thread.
    internal var mouseHandler = NewKeyboardLobbyPanelMouseHandler(this, Looper.getMainLooper())


    // Each constructor inflates with attachToRoot true, so the layout's views become children of
    // this FrameLayout. init is posted, so it runs later on the main thread rather than inside the
    // constructor.
    constructor(context: Context) : super(context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_newkeyboardlobby, this, true)

        post {
            view.init()
        }
    }


    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_newkeyboardlobby, this, true)

        post {
            view.init()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_newkeyboardlobby, this, true)

        post {
            view.init()
        }
    }

    // The listeners are assigned after post is called but before the posted init runs, so they are
    // already in place by the time item clicks can be received.
    constructor(context: Context, listener: OnLobbyPanelListener, setListener: OnSettingListener) : super(context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_newkeyboardlobby, this, true)
        post {
            view.init()
        }
        this.listener = listener
        this.settingListener = setListener
    }


    // Runs as an extension on the inflated view, so the synthetic view references resolve against
    // it. Order matters: adapters and grids are set up before the panel registers for device
    // callbacks, and the keyboard load and settings display come last.
    private fun View.init() {

        initViewClick()
        // The "more keyboard" button gets its own click handler object, which is built with a
        // reference to this panel.
        keyboardlobby_morekeyboard.onClick(SuggestGameKeyClick(this@NewKeyboardLobbyPanel))


        mRecommKeyAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_recommendedplan_root -> {
                    // Position 0 is reported as the officer recommendation when one is shown; any
                    // other item is reported as the user's own.
                    val keyboard = mRecommKeyAdapter.data[position]
                    if (keyboard !== null) listener?.useKeyboard(
                        keyboard,
                        if (position == 0 && hasRecomOfficer) KeyboardShowType.RECOM_OFFICER else KeyboardShowType.RECOM_MINE
                    )
                }
                // The settings icon previews the same item, using the same index-to-type mapping
                // as a click on the item itself.
                R.id.item_kbset_icon -> {
                    val keyboard = mRecommKeyAdapter.data[position]
                    if (keyboard !== null) listener?.onPreviewKeyboard(
                        keyboard,
                        if (position == 0 && hasRecomOfficer) KeyboardShowType.RECOM_OFFICER else KeyboardShowType.RECOM_MINE
                    )
                }
            }
        }


        // Seeds the temporary list with only its trailing manager entry until a TEMP keyboard is
        // in use.
        mTemporaryKeyAdapter.setNewData(
            mutableListOf(
                ComKeyboardEntity(keyboard = "更多键盘").apply { isManager = true }
            )
        )
        // In this list, a click on the manager entry navigates, and a click on any other entry
        // uses or previews that keyboard as TEMP.
        mTemporaryKeyAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_generalplan_root -> {
                    val keyboard = mTemporaryKeyAdapter.data[position]
                    if (keyboard !== null) {
                        if (keyboard.isManager == true) {
                            listener?.goKeyBoardPage()
                        } else {
                            listener?.useKeyboard(keyboard, KeyboardShowType.TEMP)
                        }
                    }
                }

                R.id.item_generalkbset_icon -> {
                    val keyboard = mTemporaryKeyAdapter.data[position]
                    if (keyboard !== null) {
                        listener?.onPreviewKeyboard(keyboard, KeyboardShowType.TEMP)
                    }
                }
            }
        }

        mGeneralKeyAdapter.setNewData(
            mutableListOf(
                ComKeyboardEntity(keyboard = "管理").apply { isManager = true }
            )
        )
        // Same pattern as the temporary list, except that the manager entry opens the general page
        // and keyboards are reported as COMMON.
        mGeneralKeyAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item_temporaryplan_root -> {
                    val keyboard = mGeneralKeyAdapter.data[position]
                    if (keyboard !== null) {
                        if (keyboard.isManager == true) {
                            listener?.openGeneralPage()
                        } else {
                            listener?.useKeyboard(keyboard, KeyboardShowType.COMMON)
                        }
                    }
                }

                R.id.item_temporarykbset_icon -> {
                    val keyboard = mGeneralKeyAdapter.data[position]
                    if (keyboard !== null) {
                        listener?.onPreviewKeyboard(keyboard, KeyboardShowType.COMMON)
                    }
                }
            }
        }

        //外设列表
        mPeripheralAdapter = PeripheralAdapter(listOf(),
            BindDeviceChange(this@NewKeyboardLobbyPanel)
        )

        // Each grid has two columns, with spacing taken from a dimension resource.
        recommendedplan_rv.let {
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.setAdapter(mRecommKeyAdapter)
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    it.context.resources.getDimension(R.dimen.qb_px_8).toInt(),
                    false
                )
            )

            // Eight placeholder items are added and veiled, and unVeil is called straight after,
            // so the real adapter content is what ends up visible.
            it.addVeiledItems(8)
            it.veil()
        }
        recommendedplan_rv.unVeil()
        temporaryplan_rv.let {
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.setAdapter(mTemporaryKeyAdapter)
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    it.context.resources.getDimension(R.dimen.qb_px_12).toInt(),
                    false
                )
            )

            it.addVeiledItems(8)
            it.veil()

        }
        temporaryplan_rv.unVeil()
        generalplan_rv.let {
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.setAdapter(mGeneralKeyAdapter)
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    it.context.resources.getDimension(R.dimen.qb_px_12).toInt(),
                    false
                )
            )

            it.addVeiledItems(8)
            it.veil()

        }
        generalplan_rv.unVeil()
        //外设管理
        peripheralplan_rv.let {
            it.setLayoutManager(GridLayoutManager(it.context, 2))
            it.setAdapter(mPeripheralAdapter)
            it.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    it.context.resources.getDimension(R.dimen.qb_px_8).toInt(),
                    false
                )
            )

            it.addVeiledItems(8)
            it.veil()

        }
        peripheralplan_rv.unVeil()

        // The refresh, open-microphone and close-microphone buttons each get a handler object
        // built with this panel.
        peripheral_refstatus.onClick(RefreshDevicesClick(this@NewKeyboardLobbyPanel))
        microphoneplan_open.onClick(OpenMicrophoneClick(this@NewKeyboardLobbyPanel))
        microphoneplan_close.onClick(CloseMicrophoneClick(this@NewKeyboardLobbyPanel))

        // Registration comes after mPeripheralAdapter is created, so the first devicesChanged
        // callback has an adapter to fill.
        ExternalDeviceManager.registerControllerChangeListener(this@NewKeyboardLobbyPanel)
        KeyboardShowManager.register(this@NewKeyboardLobbyPanel)


        // Starts the common-keyboard load; if no group id is known yet, this takes two requests.
        loadComGroup()


        // Applies a default MouseOption, so the controls and section visibility start from its
        // values.
        initMouseSet(curMouseOption)


        // Sets the microphone buttons from the stored state so that they match it from the start.
        onAudioRecordingStateChanged()

        setupPeripheralTipsText()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A panel added again after its removal listens again; the first time, init registers it.
        // Registering hands it the current devices at once.
        mPeripheralAdapter?.let { ExternalDeviceManager.registerControllerChangeListener(this) }
    }

    // Pairs with the registration in onAttachedToWindow, so a detached panel stops receiving
    // device changes.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ExternalDeviceManager.unRegisterControllerChangeListener(this)
    }

    /**
     * 设置"外设键鼠管理"提示文字的点击事件
     */
    private fun setupPeripheralTipsText() {
        // Each quoted word is five characters including its quotes, e.g. "Win" in quotes spans
        // winIndex to winIndex + 5. Each indexOf is checked against -1, so if the text changes and
        // a word is missing, that span is skipped.
        val tipsText = "注：部分机型可能出现按键冲突，使用\"Win\"或\"Tab\"等特殊按键时，请使用示例应用提供的虚拟按键，点我查看帮助"
        val spannableString = SpannableString(tipsText)
        
        // 设置"Win"和"Tab"为绿色
        val winIndex = tipsText.indexOf("\"Win\"")
        if (winIndex >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#5AF390")),
                winIndex,
                winIndex + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        val tabIndex = tipsText.indexOf("\"Tab\"")
        if (tabIndex >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#5AF390")),
                tabIndex,
                tabIndex + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // 设置"点我查看帮助"为可点击状态
        val clickText = "点我查看帮助"
        val clickIndex = tipsText.indexOf(clickText)
        if (clickIndex >= 0) {
            // The span's handler object is built with a reference to this panel.
            val clickableSpan = NewKeyboardLobbyPanelSetupPeripheralTipsTextClickableSpan(this)
            spannableString.setSpan(
                clickableSpan,
                clickIndex,
                clickIndex + clickText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        periphera_tips_tv.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the help text would not react to taps.
        periphera_tips_tv.movementMethod = LinkMovementMethod.getInstance()
    }

    //加载常用键位，没有组id时先获取组id
    internal fun loadComGroup() {
        // With a known id the list is fetched directly; otherwise the id is fetched first, and its
        // callback carries on with the keyboard load.
        if (comGroupId.isNotBlank()) {
            getComkeyListOfGroup(NewKeyboardLobbyPanelShowComKeyboards(this))
        } else {
            loadComGroupId(NewKeyboardLobbyPanelLoadComGroupKeyboards(this))
        }

    }


    // Maps each option field to a checked radio button: optMode 0 is game, slidmouseMode 0 is
    // touch, clickEnable 1 is nouse_no, gamemode 0 is closed.
    private fun initMouseSet(option: MouseOption) {
        //鼠标选项初始化
        curMouseOption = option

        optmode_rg.check(if (option.optMode == 0) R.id.optmode_game else R.id.optmode_desktop)
        mousemode_rg.check(if (option.slidmouseMode == 0) R.id.mousemode_touch else R.id.mousemode_mouse)
        nouse_rg.check(if (option.clickEnable == 1) R.id.nouse_no else R.id.nouse_yes)
        gamemode_rg.check(if (option.gamemode == 0) R.id.gamemode_close else R.id.gamemode_open)
        // A null clickDelay defaults to 200 ms, so the delay bar is set to 20 (progress counts
        // tens of ms) and the label shows "200ms".
        mousespeed_delaybar.progress = (option.clickDelay ?: 200) / 10
        mousespeed_delaytext.text = (option.clickDelay ?: 200).toString() + "ms"
        mousespeed_seekbar.progress = option.mouseSpeed ?: LoginManager.getAndroidmousespeed()
        // The speed label is speed / 150 cut to three characters. For example, 225 gives "1.5" and
        // 200 gives 1.3333334, shown as "1.3".
        mousespeed_text.text = ((option.mouseSpeed
            ?: LoginManager.getAndroidmousespeed()) / 150f).toString()
            .substring(0, 3)

        // Runs last, so section visibility follows the option just applied.
        mouseSetchange(option)

    }

    internal fun mouseSetchange(option: MouseOption) {
        // Every mouse section shows only in game mode (optMode 0). The left-click delay row also
        // needs touch mode (slidmouseMode 0), so desktop mode hides all of them.
        mouseframe_mousemodelayout.setVisible(option.optMode == 0)
        mouseframe_mousespeedlayout.setVisible(option.optMode == 0)
        mouseframe_gamemodelayout.setVisible(option.optMode == 0)
        mouseframe_leftdelaylayout.setVisible(option.optMode == 0 && option.slidmouseMode == 0)
        mouseframe_nouselayout.setVisible(option.optMode == 0)
    }


    private fun initViewClick() {

        // Each radio button gets its own click handler object built with this panel.
        optmode_game.onClick(OptModeClick(this))
        optmode_desktop.onClick(NewKeyboardLobbyPanelDesktopOptModeClick(this))
        mousemode_touch.onClick(NewKeyboardLobbyPanelTouchModeClick(this))
        mousemode_mouse.onClick(NewKeyboardLobbyPanelMouseModeClick(this))
        gamemode_open.onClick(NewKeyboardLobbyPanelGameModeOpenClick(this))
        gamemode_open.onClick(NewKeyboardLobbyPanelGameModeOpenClick(this))
        gamemode_close.onClick(NewKeyboardLobbyPanelGameModeCloseClick(this))
        nouse_no.onClick(NewKeyboardLobbyPanelClickEnabledClick(this))
        nouse_yes.onClick(NewKeyboardLobbyPanelClickDisabledClick(this))

        mousespeed_delaybar.setOnSeekBarChangeListener(ClickDelaySeekBarListener(this))
        mousespeed_seekbar.setOnSeekBarChangeListener(MouseSpeedSeekBarListener(this))

        // Each seekbar gets its stored value before its listener is attached, so setting the
        // initial progress does not go through that listener.
        kb_transparencyset_seekbar.progress = LoginManager.getAllKeyAlpha()
        // Transparency is shown as a percentage with a leading space, e.g. 80 becomes " 80%".
        transparencynum_tv.text = " " + LoginManager.getAllKeyAlpha().toString() + "%"
        kb_transparencyset_seekbar.setOnSeekBarChangeListener(KeyAlphaSeekBarListener(this))

        mousesize_seekbar.progress = LoginManager.getMouseSizeRate()
        mousesizenum_tv.text = LoginManager.getMouseSizeRate().toString()
        mousesize_seekbar.setOnSeekBarChangeListener(MouseSizeSeekBarListener(this))


        kbvioceplan_rg.check(if (LoginManager.getKeySound()) R.id.kbvioceplan_open else R.id.kbvioceplan_close)
        // Sound and vibration choices are saved to LoginManager as soon as the checked button
        // changes, with no confirm step.
        kbvioceplan_rg.onCheckedChange { _, checkedId -> LoginManager.setKeySound(checkedId == R.id.kbvioceplan_open) }

        kbshockplan_rg.check(if (LoginManager.getKeyVibrate()) R.id.kbshockplan_open else R.id.kbshockplan_close)
        kbshockplan_rg.onCheckedChange { _, checkedId -> LoginManager.setKeyVibrate(checkedId == R.id.kbshockplan_open) }

        clickdelay_seekbar.progress = LoginManager.getClickSleepTime()
        clickdelaynum_tv.text = "${LoginManager.getClickSleepTime()}ms"
        clickdelay_seekbar.setOnSeekBarChangeListener(ClickSleepSeekBarListener(this))

        rollernum_tv.text = "${LoginManager.getTouchWheelSpeed()}"
        roller_seekbar.progress = LoginManager.getTouchWheelSpeed()
        roller_seekbar.setOnSeekBarChangeListener(RollerSpeedSeekBarListener(this))

        cpimouse_speed_seekbar.progress = LoginManager.getCpiMouseSpeed()
        // The stored CPI speed is shown divided by 100, e.g. 150 is shown as 1.5.
        cpimouse_speed_tv.text = "${LoginManager.getCpiMouseSpeed() / 100f}"
        cpimouse_speed_seekbar.setOnSeekBarChangeListener(CpiMouseSpeedSeekBarListener(this))
    }


    // These three overrides pass the call on to listener unchanged.
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.onPreviewKeyboard(keyboard, showType)
    }

    override fun goMycreatedKeyboardPage() {
        listener?.goMycreatedKeyboardPage()
    }

    override fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.useKeyboard(keybaord, showType)
    }



    // Adds a single "外设键鼠" entry (deviceId 2000) to a copy of the list when at least one keyboard
    // or mouse is connected and no entry with that id exists yet.
    override fun devicesChanged(
        beans: List<ControllerBean>, keyboardList: Set<String>,
        mouseList: Set<String>,
        index1: Int, index2: Int
    ) {
        // Works on a copy, so adding the extra entry leaves the caller's list unchanged.
        val controllerBeans = beans.toMutableList()
        // The refresh button's label is reset on every device update.
        peripheral_refstatus.text="刷新设备"

        LogUtil.d("DFSEF", "controllerBeans" + controllerBeans.size.toString())

        // For example, one keyboard and no mice gives a sum of 1, so the entry is added unless one
        // with id 2000 is already in the list.
        if ((keyboardList.size + mouseList.size) > 0) {
            val inner = controllerBeans.filter { it.deviceId == 2000 }
            if (inner.isEmpty()) {
                controllerBeans.add(ControllerBean(2000, "外设键鼠").apply { iskbm = true })
            }
        }

        val vControllers = controllerBeans.filter { it.deviceId == Consts.DEVICEID_VGAMECONTROLLER }
        vControllers.isEmpty()

        // Both selection indices are given to the adapter before setNewData, so the rebound items
        // use the new values.
        mPeripheralAdapter?.curControl_1 = index1


        mPeripheralAdapter?.curControl_2 = index2


        mPeripheralAdapter?.setNewData(controllerBeans)

        // An empty list shows the placeholder text and hides the grid, tips and mouse section.
        // Whenever a keyboard or mouse is connected, the list is not empty, because of the entry
        // added above.
        if (controllerBeans.size == 0) {
            peripheralplan_tv.visibility = View.VISIBLE
            peripheralplan_rv.visibility = View.GONE
            periphera_tips_tv.visibility = View.GONE // 隐藏提示文字
            peripheralplan_mouse_rl.visibility = View.GONE
        } else {
            peripheralplan_tv.visibility = View.GONE
            peripheralplan_rv.visibility = View.VISIBLE
            periphera_tips_tv.visibility = View.VISIBLE // 显示提示文字
            if (keyboardList.isEmpty() && mouseList.isEmpty()) {
                peripheralplan_mouse_rl.visibility = View.GONE
            } else {
                peripheralplan_mouse_rl.visibility = View.VISIBLE
            }
        }


    }


    override fun onUseKeyboardChanged(
        keyboard: ComKeyboardEntity?,
        curUseKeyboardType: KeyboardShowType
    ) {
        // Moves the selection so that only the adapter for the active type marks a selection,
        // clearing the other two.
        LogUtil.i(TAG, "onUseKeyboardChanged type: $curUseKeyboardType")
        when (curUseKeyboardType) {
            KeyboardShowType.RECOM_OFFICER -> {
                mRecommKeyAdapter.setSelect(0)
                mTemporaryKeyAdapter.cancleSelect()
                mGeneralKeyAdapter.cancleSelect()
            }

            KeyboardShowType.RECOM_MINE -> {
                // The user's own recommendation sits after the officer entry when one is present,
                // so its index is 1 in that case and 0 otherwise.
                mRecommKeyAdapter.setSelect(if (hasRecomOfficer) 1 else 0)
                mTemporaryKeyAdapter.cancleSelect()
                mGeneralKeyAdapter.cancleSelect()
            }

            KeyboardShowType.TEMP -> {
                //适用键位
                if (keyboard !== null) {
                    // The active TEMP keyboard is put first, with the manager entry after it,
                    // keeping the manager entry last. A null keyboard leaves the list as it is but
                    // still moves the selection.
                    mTemporaryKeyAdapter.setNewData(
                        mutableListOf(
                            keyboard,
                            ComKeyboardEntity(keyboard = "更多键盘").apply { isManager = true }
                        )
                    )
                }


                mTemporaryKeyAdapter.setSelect()
                mRecommKeyAdapter.cancleSelect()
                mGeneralKeyAdapter.cancleSelect()

            }

            KeyboardShowType.COMMON -> {
                if (keyboard !== null) {
                    // Selects by keyboard id, with -1 standing in for a null id. If keyboard is
                    // null, no adapter's selection changes at all.
                    mGeneralKeyAdapter.setSelect(keyboard.id ?: -1)

                    //常用键位
                    mTemporaryKeyAdapter.cancleSelect()
                    mRecommKeyAdapter.cancleSelect()
                }

            }
            else -> {

            }
        }

    }

    // Rebuilds the recommended list from whichever of the two arguments are non-null, officer
    // first.
    override fun onShowRecomKeyboards(
        recomOfficer: ComKeyboardEntity?,
        recomMine: ComKeyboardEntity?
    ) {
        LogUtil.i(
            TAG,
            "onShowRecomKeyboards recomOfficer:${recomOfficer?.id} recomMine:${recomMine?.id}"
        )
        super.onShowRecomKeyboards(recomOfficer, recomMine)
        var keyList = ArrayList<ComKeyboardEntity>()
        // Set before setNewData, so the click mapping in init matches the new list. For example,
        // with no officer and one mine entry, the list is [mine] and position 0 is reported as
        // RECOM_MINE.
        hasRecomOfficer = recomOfficer !== null
        if (recomOfficer !== null) keyList.add(recomOfficer)
        if (recomMine !== null) keyList.add(recomMine)
        mRecommKeyAdapter.setNewData(keyList)
    }


    override fun savePreviewkeyboard(
        originalEntity: ComKeyboardEntity,
        curShowType: KeyboardShowType
    ) {
        // Only a TEMP preview whose id matches the keyboard at index 0 refreshes the temporary
        // list. It is then rebuilt with the saved entity, keeping the manager entry last; any
        // other case changes nothing.
        if (curShowType == KeyboardShowType.TEMP) {
            if (mTemporaryKeyAdapter.data.isNotEmpty() && mTemporaryKeyAdapter.data[0].id == originalEntity.id) {
                mTemporaryKeyAdapter.setNewData(
                    mutableListOf(
                        originalEntity,
                        ComKeyboardEntity(keyboard = "更多键盘").apply { isManager = true }
                    )
                )
            }
        }
    }


    /**
     * 获取常用组id
     */
    private fun loadComGroupId(callback: (id: String?) -> Unit) {
        // POSTs the first page of up to 20 groups with type 5. The wrapper callback passes a
        // nullable id on to callback, and loadComGroup hands it a callback that continues the
        // load.
        startPostRequest(
            "gamekey/getGamekeyGroupList.json",
            addMac(
                "token" to LoginManager.getToken(),
                "page" to "1",
                "pageSize" to "20",
                "type" to "5",
                "skipEntry" to "2"
            ),
            callback = NewKeyboardLobbyPanelComGroupIdCallback(callback)
        )
    }

    /**
     *获取具体键位
     */
    internal fun getComkeyListOfGroup(successCallback: (List<ComKeyboardEntity>) -> Unit) {
        // Reads comGroupId at call time, so it must already be set; loadComGroup only calls this
        // once the id is non-blank. The request asks for the first page of up to 100 keyboards.
        startGetRequest(
            "gamekey/getGamekeyListOfGroup.json",
            addMac(
                "page" to "1",
                "pageSize" to "100",
                "token" to LoginManager.getToken(),
                "groupId" to comGroupId,
                "skipEntry" to "1"
            ), callback = GroupListCallback(successCallback)
        )


    }

    // Re-applies a changed option through the same path as the first display, so curMouseOption
    // and section visibility both follow it.
    fun onCursorOptionShowChanged(option: MouseOption) {
        initMouseSet(option)
    }

    fun onAudioRecordingStateChanged() {
        // The open button is highlighted only when the microphone is open and not muted; in every
        // other case the close button is highlighted and the open button styled plainly.
        if (LoginManager.getMicrophoneOpen() && !LoginManager.getMicrophoneMute()) {
            microphoneplan_open.setBackgroundResource(R.drawable.shape_5af390shaw)
            microphoneplan_open.setTextColorResource(R.color.blue_cbfff3)
            microphoneplan_close.setBackgroundResource(R.drawable.shape_5af390)
            microphoneplan_close.setTextColorResource(R.color.blue_c9e2fc)
        } else {
            microphoneplan_close.setBackgroundResource(R.drawable.shape_5af390shaw)
            microphoneplan_close.setTextColorResource(R.color.blue_cbfff3)
            microphoneplan_open.setBackgroundResource(R.drawable.shape_5af390)
            microphoneplan_open.setTextColorResource(R.color.blue_c9e2fc)
        }
    }


}
