package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ControllerRockerAttr
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.KeyAttr
import net.dalmefen.entity.MultyKeyAttr
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.entity.RockerAttr
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.view.cuskeyboard.ControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.ControllerDirectBarView
import net.dalmefen.view.cuskeyboard.ControllerRockerView
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.view.cuskeyboard.OnAddKeyPopUpWindowListener
import net.dalmefen.view.cuskeyboard.OnAssistKeyListener
import net.dalmefen.view.cuskeyboard.OnControllerPopListener
import net.dalmefen.view.cuskeyboard.OnMultyKeyViewListener
import net.dalmefen.view.cuskeyboard.PsControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.PsControllerDirectBarView
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.OnKeyZoneSelectListener
import net.dalmefen.view.gamekeyboard.base.ControlListener

class ControlPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), OnAssistKeyListener, OnMultyKeyViewListener,
    OnMultyKeyEditFrameListener, OnAddKeyPopUpWindowListener, OnKeyZoneSelectListener, OnControllerPopListener {

    private var composeKeyEditFrame: ComposeEditFrame? = null
    private var controlListener: ControlListener? = null
    private var curEditComposeKeyView: CusComposeKeyView? = null
    private var curEditMultyKeyView: CusMultyKeyView? = null
    private var curSelectKeyZone = 0
    private var harfScreenRockerView: CusShakerView? = null
    var isEditing = false
    private val DEFAULT_KEYVIEW_SIZE: Int
    private val DEFAULT_MOUSEVIEW_SIZE: Int
    private val DEFAULT_ROCKER_SIZE: Int
    private var DEFAULT_VIEW_LOCATION: Pair<Float, Float>
    private var addKeyLocationHeight = 0f
    private val keyEditListener: OnControlPanelKeyListener

    private var screenHeight = resources.displayMetrics.heightPixels
    private var screenWidth = resources.displayMetrics.widthPixels

    var originalEntity: ComKeyboardEntity? = null

    override fun editMultyKeyView(view: CusMultyKeyView) {
        // The view is remembered even when its entity is null. In that case no frame opens, but a
        // later completion still targets this view.
        curEditMultyKeyView = view
        view.entity?.let {
            showMultyKeyFrame(it)
        }
    }

    override fun editComposeKeyView(view: CusComposeKeyView) {
        curEditComposeKeyView = view
        view.entity?.let {
            showComposeKeyFrame(it)
        }
    }


    override fun onMultyKeyEditComplete(subkeyList: List<MultySubKeyEntity>, multyName: String) {
        // Copying into a fresh list keeps the key from sharing the caller's list instance.
        val list = arrayListOf<MultySubKeyEntity>()
        list.addAll(subkeyList)
        // A null curEditMultyKeyView means the frame was opened by onAddMultiKey, so a new key is
        // built. Otherwise the edited view's subkeys and name are replaced in place.
        curEditMultyKeyView?.let {
            it.changeSubKeys(list, multyName)
        } ?: run {
            val defaultSize = DEFAULT_KEYVIEW_SIZE
            // Multi and compose keys are created without select_zone, and with alpha 100 instead
            // of LoginManager.allKeyAlpha.
            val multyentity = GameKeyEntity(
                6, CusKeyType.MULTYKTY, -1, multyName, 0, -1,
                DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, 100,
                attr = MultyKeyAttr(list)
            )

            addMultyKey(multyentity)
        }
    }

    override fun onComposeKeyEditComplete(subkeyList: List<MultySubKeyEntity>, multyName: String) {
        val list = arrayListOf<MultySubKeyEntity>()
        list.addAll(subkeyList)
        curEditComposeKeyView?.let {
            it.changeSubKeys(list, multyName)
        } ?: run {
            val defaultSize = DEFAULT_KEYVIEW_SIZE
            val multyentity = GameKeyEntity(
                6, CusKeyType.COMPOSEKEY, -1, multyName, 0, -1,
                DEFAULT_VIEW_LOCATION.first, 0.3F,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, 100,
                attr = MultyKeyAttr(list)
            )
            addComposeKey(multyentity)
        }
    }

    override fun onComposeKeyEditCancel() {
        super.onComposeKeyEditCancel()
        composeKeyEditFrame?.let {
            // The frame is only hidden here; no work is done after the animation.
            hideFromBottom(it) {

            }
        }
    }

    /*******************添加控制按钮的回调******************/
    /*
    * 添加一般按钮
    * */
    override fun onAddKey(keycode: Int, keyName: String) {
        addCusKeyView(keycode, keyName)
    }

    override fun onAddMouse(keycode: Int) {
        val defaultSize = DEFAULT_MOUSEVIEW_SIZE
        val mouse = GameKeyEntity(
            6, CusKeyType.MOUSE, keycode, Consts.vkeyNames[keycode], 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            select_zone = curSelectKeyZone,
            attr_key = KeyAttr(isRightKey = if (keycode == 1001 || keycode == 1002) 1 else 0)
        )
        addMouseKey(mouse, true)
    }

    override fun onAddMouseWheel() {
        val defaultSize = DEFAULT_ROCKER_SIZE
        val mouse = GameKeyEntity(
            6, CusKeyType.MOUSEWHEEL, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            select_zone = curSelectKeyZone
        )
        addMouseWheel(mouse, true)
    }

    /*
    * 添加摇杆
    * */
    override fun onaddRocker(rockerType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_Joystick")
        val defaultSize = DEFAULT_ROCKER_SIZE
        val rockerAttr = RockerAttr(
            radius = 25,
            sentitive = Consts.defaultRockerSensitive,
            directMode = DirectionMode.DIRECTION_8.ordinal,
            type = rockerType,
            right_top = ""
        )
        val rocker = GameKeyEntity(
            6, CusKeyType.ROCKER, 4, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            attr_rocker = rockerAttr,
            select_zone = curSelectKeyZone
        )
        addRocker(rocker, true)
    }

    /*
    * 添加半屏摇杆
    * */
    override fun onAddHalfRocker() {
        // At most one half-screen rocker is created here. If one exists, its attribute editor is
        // opened instead of adding another.
        harfScreenRockerView?.let {
            //已存在，直接编辑
            val edit = KeyAttrEditFrame(context, it, listener = { })
            addView(edit)
            it.onAttrEditOpen()
        } ?: run {
            val rockerAttr = RockerAttr(
                radius = 25,
                sentitive = Consts.defaultRockerSensitive,
                directMode = DirectionMode.DIRECTION_8.ordinal,
                type = DirectKeyType.type_wasd, right_top = "")
            val rocker = GameKeyEntity(
                6,
                CusKeyType.HALFROCKER,
                attr_rocker = rockerAttr
            )
            addHarfScreenRocker(rocker)
        }
        // This event is logged on both paths, whether the rocker was edited or newly created.
        addEvent("cloud_menu_SetUp_edit_rocker")
    }

    override fun onAddMultiKey() {
        // Clearing the current view makes onMultyKeyEditComplete create a new multi key instead of
        // modifying the last one edited.
        curEditMultyKeyView = null
        showMultyKeyFrame()
    }

    override fun onAddComposeKey() {
        // Clearing the current view makes onComposeKeyEditComplete create a new compose key.
        curEditComposeKeyView = null
        showComposeKeyFrame()
    }

    override fun onaddAssistKey(keycode: Int) {
        super.onaddAssistKey(keycode)
        val assistkeyentity = GameKeyEntity(
            6, CusKeyType.ASSISTKEY, keycode, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            DEFAULT_KEYVIEW_SIZE.toFloat() / screenWidth,
            DEFAULT_KEYVIEW_SIZE.toFloat() / screenHeight,
            50, 3, 100,
            select_zone = curSelectKeyZone,
            single = keycode != 2011
        )
        addAssistKeyView(assistkeyentity)
    }

    override fun onAddControllerKey(keyCode: Int) {
        val defaultSize = DEFAULT_KEYVIEW_SIZE
        val entity = GameKeyEntity(
            6, CusKeyType.KEY, keyCode, "", 0, -1,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, 100,
            select_zone = curSelectKeyZone,
            single = keyCode !in 4..9)
        // Alpha is set after construction to the global key alpha, which overrides the 100 passed
        // to the constructor.
        entity.alphaProgress = LoginManager.allKeyAlpha
        // Controller keys, sticks and direction bars are added to the controlviewcontainer child,
        // not directly to this panel.
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            // The PS key view is used only when the loaded keyboard's typecode equals the
            // CusController_ps ordinal as a string. A null originalEntity always gives the
            // standard ControlKeyViewImpl.
            val keyview = if (originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()) {
                PsControlKeyViewImpl(context, entity).apply {
                    // The view copies isEditing once, when it is created. Nothing here pushes a
                    // later change of isEditing to views already added.
                    mode = this@ControlPanel.isEditing
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            } else {
                ControlKeyViewImpl(context, entity).apply {
                    mode = this@ControlPanel.isEditing
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }
            it.addView(keyview)
        }
    }

    override fun onAddControllerRocker(isLeft: Boolean) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            val defaultSize = DEFAULT_ROCKER_SIZE
            val entity = GameKeyEntity(
                6, CusKeyType.CONTROLLERROCKER, -1, "", 0, -1,
                DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                defaultSize.toFloat() / screenWidth,
                defaultSize.toFloat() / screenHeight,
                50, 3, LoginManager.allKeyAlpha,
                attr_controller_rocker = ControllerRockerAttr(
                    radius = 20, recover = if (isLeft) 0 else 1
                ),
                select_zone = curSelectKeyZone,
                isInitedGone = true,
                hide = originalEntity?.typecode == GamKeyboardTypeCode.CusController_ps.ordinal.toString()
            )

            val keyview = ControllerRockerView(context, entity).apply {
                mode = this@ControlPanel.isEditing
                controlListener = this@ControlPanel.controlListener
                panelListener = this@ControlPanel.keyEditListener
            }
            it.addView(keyview)
        }
    }

    override fun onAddControllerDirctbar(isPs : Boolean) {
        findViewById<FrameLayout>(R.id.controlviewcontainer).let {
            // Both branches build the same entity. Only the view class differs between PS and
            // standard direction bars.
            val keyview = if(isPs){
                val defaultSize = DEFAULT_ROCKER_SIZE
                val entity = GameKeyEntity(
                    6, CusKeyType.CONTROLLERDIRECTBAR, -1, "", 0, -1,
                    DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                    defaultSize.toFloat() / screenWidth,
                    defaultSize.toFloat() / screenHeight,
                    50, 3, LoginManager.allKeyAlpha,
                    attr_directbar = DirectBarAttr(mode = 4, type = 3),
                    select_zone = curSelectKeyZone
                )
                 PsControllerDirectBarView(context, entity).apply {
                    mode = this@ControlPanel.isEditing
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }else{
                val defaultSize = DEFAULT_ROCKER_SIZE
                val entity = GameKeyEntity(
                    6, CusKeyType.CONTROLLERDIRECTBAR, -1, "", 0, -1,
                    DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
                    defaultSize.toFloat() / screenWidth,
                    defaultSize.toFloat() / screenHeight,
                    50, 3, LoginManager.allKeyAlpha,
                    attr_directbar = DirectBarAttr(mode = 4, type = 3),
                    select_zone = curSelectKeyZone
                )
                 ControllerDirectBarView(context, entity).apply {
                    mode = this@ControlPanel.isEditing
                    controlListener = this@ControlPanel.controlListener
                    panelListener = this@ControlPanel.keyEditListener
                }
            }
            it.addView(keyview)
        }
    }
    /*
    * 添加方向键
    * */
    override fun onaddDirectbar(directType: Int) {
        XrEvent.addEvent("CreateOrEdit_Joystick_JoystickButton")
        val defaultSize = DEFAULT_ROCKER_SIZE
        val attr = DirectBarAttr(
            mode = DirectionMode.DIRECTION_8.ordinal,
            type = directType
        )
        val directbar = GameKeyEntity(
            6, CusKeyType.DIRECTBAR, 4, "", 0, 4,
            DEFAULT_VIEW_LOCATION.first, addKeyLocationHeight,
            defaultSize.toFloat() / screenWidth,
            defaultSize.toFloat() / screenHeight,
            50, 3, LoginManager.allKeyAlpha,
            attr_directbar = attr,
            select_zone = curSelectKeyZone
        )
        addDirectBar(directbar, true)
    }

}
