/*
 * An on-screen game key that is a draggable view. It plays a key in normal use and is placed by
 * the user in edit mode. initView runs from a post after construction: it turns the entity's
 * stored position into pixel translations, sizes the view, and then posts zoomChange and
 * alphaChange. assmbleEntity does the reverse, writing the current position, size, scale and alpha
 * back into the entity as fractions. Touches go from onTouch through the KeyGestureDetector to
 * onDown, onScroll and onUp. In normal use these send key down and up to controlListener; in edit
 * mode they move the key and snap it into the left or right zone.
 */
package net.dalmefen.view.cuskeyboard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.Consts.keyHideAnimatDuration
import net.dalmefen.application.Consts.keyboardPanelHeight
import net.dalmefen.application.Consts.keyboardPanelWidth
import net.dalmefen.application.Consts.keyboardZoneHeight
import net.dalmefen.application.Consts.keyboardZoneWidth
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.ScreenUtil.dip2px
import net.dalmefen.utils.ScreenUtil.getStatusBarHeightPercent
import net.dalmefen.view.KeyGestureDetector
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

/**
 * desc : 按键base 视图
 */
@SuppressLint("ViewConstructor")
open class BaseKeyView(context: Context, gameEntity: GameKeyEntity) : FrameLayout(context), IBaseKeyboardView, KeyGestureDetector.OnGestureListener, View.OnTouchListener {
    override val TAG: String = "BaseKeyFloatView"
    override var isZoomEnable: Boolean = true
    override var alphaValue: Int = BASEALPHAPROGRESS
    override var scaleLevel: Int = 3
    override var isEditMode: Boolean = false
    override var isDeleteEnable: Boolean = true
    override var vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Stays -1 until initView copies the entity's code. If that code is null, onDown and onUp send
     * nothing.
     */
    protected var keycode: Int? = -1
    protected var keyName: String? = ""
    var keyAlias: String? = ""
    private var isInitUseSkin = false
    override var controlListener: ControlListener? = null
    override var panelListener: OnControlPanelKeyListener? = null
    /** The attribute panel that a tap in edit mode opens for this key (the editor sets it). */
    var attrView: CusKeyAttrView? = null

    private var gestureDetector: KeyGestureDetector? = KeyGestureDetector(context, this, null, true)
    /**
     * Only a default: the init block below runs after this initializer and replaces it with
     * gameEntity.
     */
    final override var entity: GameKeyEntity? = GameKeyEntity(5, keyType, 0, "", null, 4)
    protected open val keyType: Int
        get() = 0
    init {
        gestureDetector?.setIsLongpressEnabled(false)
        // A temporary position that initView overwrites once it has read the entity.
        translationX = 100f
        translationY = 100f
        setOnTouchListener(this)
        entity = gameEntity
        //初始化按键
        post {
            initView()
        }
    }

    open val isCircleView: Boolean
        get() = true


    /**
     * Requires the context to be an Activity, because of the status bar cast at the end.
     */
    override fun assmbleEntity(): GameKeyEntity? {
        val context = context
        if (context != null) {
            val surfaceWidth = keyboardPanelWidth
            val surfaceHeight = keyboardPanelHeight
            val entity = this.entity
            if (entity != null) {
                entity.isIosKey = false
                if (entity.version < 5) {
                    // Older versions store the key's centre as a fraction of the panel, e.g. (900
                    // + 120/2) / 1920 = 0.5.
                    entity.translationX = (translationX + width / 2f) / surfaceWidth
                    entity.translationY = (translationY + height / 2f) / surfaceHeight
                } else {
                    val zoneWidth = dip2px(context, keyboardZoneWidth)
                    val zoneHeight = dip2px(context, keyboardZoneHeight)
                    // Newer versions store the top-left corner relative to the key's own zone. The
                    // right zone starts at surfaceWidth - zoneWidth, so x 1500 on a 1920 panel
                    // with a 600 zone gives (1500 - 1320) / 600 = 0.3.
                    entity.translationX = (if (entity.zoneIndex == 0) {
                        translationX
                    } else translationX - (surfaceWidth - zoneWidth)) / zoneWidth
                    //Y轴位移的计算不需要改变
                    entity.translationY = (translationY - (surfaceHeight - zoneHeight)) / zoneHeight
                }
                // Runs after the zone rule so that subclasses can overwrite the stored position.
                calcuteAssmbleTrans()
                entity.width = width.toFloat() / surfaceWidth
                entity.height = height.toFloat() / surfaceHeight
                entity.scaleLevel = scaleLevel
                entity.alphaProgress = alphaValue
                entity.statusBarHeight = getStatusBarHeightPercent(context as Activity)
            }
        }
        return this.entity
    }
    //初始化按键
    override fun initView() {
        LogUtil.i(TAG, """initView keyname:${findViewById<TextView>(R.id.keyname)} keycode:$keycode""")
        // The body is skipped while the flag is set; the flag is cleared at the end either way.
        if (!isInitUseSkin) {
            keycode = entity?.keyCode
            keyName = entity?.keyName
            keyAlias = entity?.keyAttr?.keyAlias
            // Inflates the subclass layout straight into this view.
            LayoutInflater.from(context).inflate(cusLayoutId, this, true)
            entity?.let {
                val surfaceWidth = keyboardPanelWidth
                val surfaceHeight = keyboardPanelHeight
                LogUtil.i(TAG, "initView surfaceWidth:$surfaceWidth surfaceHeight:$surfaceHeight")
                val keySize = keyDefaultSize()
                if (entity?.isIosKey == true) {
                    // In edit mode, an older key is upgraded to version 5 and centred in the zone
                    // its x fraction falls in. On a 600 px zone with a 48 dp icon at density 2,
                    // that gives x = 300 - 48 = 252.
                    if (it.version < 6) {
                        if (isEditMode) {
                            it.version = 5
                            val screenZoneWidth = dip2px(context, keyboardZoneWidth)
                            val screenZoneHeight = dip2px(context, keyboardZoneHeight)
                            val defaultIconSize = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()
                            //translationX 0-0.5为左按键区域 0.5~1为右按键区域
                            it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                            translationX = if (it.zoneIndex == 0) {
                                //左按键区域
                                screenZoneWidth * 0.5f - dip(defaultIconSize.first.toFloat()) / 2
                            } else {
                                //右按键区域
                                surfaceWidth - screenZoneWidth + screenZoneWidth * 0.5f - dip(defaultIconSize.first.toFloat()) / 2
                            }
                            translationY = surfaceHeight - screenZoneHeight + screenZoneHeight * 0.5f - dip(defaultIconSize.second.toFloat()) / 2
                        } else {
                            // Outside edit mode the stored fractions scale straight to panel
                            // pixels, with no centring.
                            translationX = it.translationX * surfaceWidth
                            translationY = it.translationY * surfaceHeight
                        }
                    } else {
                        //按左右按键区域换算位置
                        val screenZoneWidth = dip2px(context, keyboardZoneWidth)
                        val screenZoneHeight = dip2px(context, keyboardZoneHeight)
                        // These values are halved before use, so they cover twice the range of the
                        // non-iOS zone branch below.
                        translationX = if (it.zoneIndex == 0) {
                            screenZoneWidth * (it.translationX / 2f)
                        } else {
                            surfaceWidth - screenZoneWidth + screenZoneWidth * (it.translationX / 2f)
                        }
                        translationY = surfaceHeight - screenZoneHeight + screenZoneHeight * (it.translationY / 2f)
                    }
                } else {
                    if (it.version < 5) {
                        if (isEditMode) {
                            // Same migration as the iOS branch, but it applies below version 5
                            // instead of below 6.
                            it.version = 5
                            val screenZoneWidth = dip2px(context, keyboardZoneWidth)
                            val screenZoneHeight = dip2px(context, keyboardZoneHeight)
                            val defaultIconSize = keySizeByLevelMap()[scaleLevel] ?: keyDefaultSize()
                            //translationX 0-0.5为左按键区域 0.5~1为右按键区域
                            it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                            translationX = if (it.zoneIndex == 0) {
                                //左按键区域
                                screenZoneWidth * 0.5f - dip(defaultIconSize.first.toFloat()) / 2
                            } else {
                                //右按键区域
                                surfaceWidth - screenZoneWidth + screenZoneWidth * 0.5f - dip(defaultIconSize.first.toFloat()) / 2
                            }
                            translationY = surfaceHeight - screenZoneHeight + screenZoneHeight * 0.5f - dip(defaultIconSize.second.toFloat()) / 2
                        } else {
                            val statusBarHeight = ScreenUtil.getStatusBarHeight(context as Activity)

                            // Turns the stored centre into a top-left corner, e.g. 1920 × 0.5 − 76
                            // / 2 = 922 for a 38 dp key at density 2. The y axis excludes the
                            // status bar height.
                            translationX = surfaceWidth * it.translationX - dip(keySize.first.toFloat()) / 2
                            translationY = (surfaceHeight - statusBarHeight) * it.translationY - dip(keySize.second.toFloat()) / 2
                        }
                    } else {
                        //按左右按键区域换算位置
                        val screenZoneWidth = dip2px(context, keyboardZoneWidth)
                        val screenZoneHeight = dip2px(context, keyboardZoneHeight)
                        // This is the inverse of the zone formula in assmbleEntity, so a save
                        // followed by a load returns the same pixels.
                        translationX = if (it.zoneIndex == 0) {
                            screenZoneWidth * it.translationX
                        } else {
                            surfaceWidth - screenZoneWidth + screenZoneWidth * it.translationX
                        }
                        translationY = surfaceHeight - screenZoneHeight + screenZoneHeight * it.translationY
                    }
                }

                // A circular key uses its height for both sides, e.g. a 60 × 38 size becomes 38 ×
                // 38 dp.
                val layoutParams =
                        LayoutParams(dip(if (isCircleView && it.isCicleView == true) keySize.second else keySize.first),
                                dip(keySize.second))
                setLayoutParams(layoutParams)

                // Posted so that the scale and alpha apply after the new layout params are
                // requested. Missing values default to level 3 and full opacity.
                post {
                    val scaleLevel = it.scaleLevel
                    zoomChange(scaleLevel ?: 3)
                    val alphaLevelMap = it.alphaProgress
                    alphaChange(alphaLevelMap ?: 100)
                }
            }
        }

        isInitUseSkin = false
    }

    /** Keys whose own children take the touches in play return false here. */
    open fun isNormalTouchEnable(): Boolean = true

    /** Keys placed by their own rule write their stored position here, after the zone rule. */
    open fun calcuteAssmbleTrans() {
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        LogUtil.i("EventData", "keyToucn ${event?.action}")
        // Returning false leaves the touch unconsumed by this listener, for keys whose children
        // handle it.
        if (!isNormalTouchEnable()) return false
        // Without a detector, the event falls back to the FrameLayout's own handling.
        return gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    /**
     * 按钮Size改变
     */
    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        val keySize = keyDefaultSize()
        // Levels missing from the map fall back to 30 × 30 dp.
        val iconSize = keySizeByLevelMap()[scaleLevel]
                ?: Pair(30, 30)

        // A null entity counts as version 5. Older keys are scaled visually, e.g. level 4 gives
        // scaleX 54/38 ≈ 1.42, while newer ones are resized.
        if ((entity?.version ?: 5) < 5) {
            scaleX = iconSize.first / keySize.first.toFloat()
            scaleY = iconSize.second / keySize.second.toFloat()
        } else {
            val layoutParams =
                    LayoutParams(
                            dip(if (isCircleView && entity?.isCicleView == true) iconSize.second else iconSize.first),
                            dip(iconSize.second))
            setLayoutParams(layoutParams)
            // Once the new size has been laid out, the position is clamped again, so a larger key
            // cannot stick out past the panel or zone.
            post {
                calcuteTrans(translationX, translationY)
            }
        }

    }

    //按钮默认大小
    open fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(38, 38)
    }

    /**
     * The map is rebuilt on each call. Level 0 matches keyDefaultSize, so level 0 scales to 1.
     */
    open fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val scaleLevelMap = HashMap<Int, Pair<Int, Int>>()
        scaleLevelMap[0] = Pair(38, 38)
        scaleLevelMap[1] = Pair(40, 40)
        scaleLevelMap[2] = Pair(44, 44)
        scaleLevelMap[3] = Pair(48, 48)
        scaleLevelMap[4] = Pair(54, 54)
        scaleLevelMap[5] = Pair(62, 62)
        scaleLevelMap[6] = Pair(70, 70)
        return scaleLevelMap
    }

    /**
     * 透明度改变
     */
    override fun alphaChange(progress: Int) {
        alphaValue = progress
        // Progress runs from 0 to 100, so 60 animates the alpha to 0.6.
        animate().alpha(progress.toFloat() / 100).setDuration(keyHideAnimatDuration).start()
    }


    /**
     * 拖动改变位置
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LogUtil.i("EventData", "onScroll width:$width height:$height")
        if (isEditMode && e1 != null && e2 != null) {
            // Event x and y are local to this view, which moves with each step. So e2 minus e1 is
            // the finger's offset from the point first touched, and adding it keeps that point
            // under the finger.
            calcuteTrans(translationX + (e2.x - e1.x), translationY + (e2.y - e1.y))
            onTrnasChange(e2.x - e1.x, e2.y - e1.y)
        }
        return false
    }


    open fun onTrnasChange(dx: Float, dy: Float) {

    }

    /**
     * Keeps x within [0, panelWidth − width] and y within the bottom zone band, e.g. [680, 984]
     * for a 1080 panel, a 400 px zone and a 96 px key. The lower y limit is checked first.
     */
    private fun calcuteTrans(inputX: Float, inputY: Float) {
        var newTrnasX = inputX
        var newTrnasY = inputY
        if (newTrnasX < 0) {
            newTrnasX = 0f
        } else if (newTrnasX > keyboardPanelWidth * 1.0f - width) {
            newTrnasX = keyboardPanelWidth * 1.0f - width
        }
        translationX = newTrnasX

        if (newTrnasY < keyboardPanelHeight * 1.0f - dip2px(context, keyboardZoneHeight)) {
            newTrnasY = keyboardPanelHeight * 1.0f - dip2px(context, keyboardZoneHeight)
        } else if (newTrnasY > keyboardPanelHeight * 1.0f - height) {
            newTrnasY = keyboardPanelHeight * 1.0f - height
        }
        translationY = newTrnasY
    }

    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onDown")
        // In edit mode a press gives no feedback and sends no key, so dragging never fires input.
        if (!isEditMode) {
            backgroundResource = pressImageSource
            if (LoginManager.keyVibrate) {
                vibrator?.let {
                    newVibrate(it, 20)
                }
            }
            // Controller keys and custom keys are sent through separate listener calls, and the
            // boolean true marks a press.
            keycode?.let {
                when {
                    entity?.isGameControllerKey == true -> controlListener?.onGameControllerKeyDown(it, true)
                    else -> controlListener?.onCustomKeyDown(it, true)
                }
            }
        }
        return true
    }


    protected open fun onUpAction(): Boolean {
        return false
    }

    override fun cancel(ev: MotionEvent?) {
        LogUtil.i("EventData", "cancel")
        // Only the image is restored; no release is sent to the listener here.
        backgroundResource = defaultImageSource
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i("EventData", "onUp")
        backgroundResource = defaultImageSource
        if (!isEditMode) {
            keycode?.let {
                when {
                    entity?.isGameControllerKey == true -> controlListener?.onGameControllerKeyDown(it, false)
                    else -> controlListener?.onCustomKeyDown(it, false)
                }
            }
        } else {
            //靠左吸附
            if (translationX + width / 2 <= keyboardPanelWidth * 1.0f / 2) {
                entity?.zoneIndex = 0
                val leftMovePositon = translationX + width - dip2px(context, keyboardZoneWidth) * 1.0f
                if (leftMovePositon > 0) {
                    translationX -= leftMovePositon
                }
            } else {
                //靠右吸附
                entity?.zoneIndex = 1
                // The right zone starts at panelWidth − zoneWidth. A key left of that is pushed
                // right, e.g. x 1200 moves to 1320 on a 1920 panel.
                val rightMoveX = keyboardPanelWidth * 1.0f - dip2px(context, keyboardZoneWidth) - translationX
                if (rightMoveX > 0) {
                    translationX += rightMoveX
                }
            }
        }

        return true
    }

    override fun onLongPress(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPress")
    }

    override fun onLongPressUp(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressUp")
    }

    override fun onLongPressStart(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPressStart")
    }

    override fun onLongPressPlus(e: MotionEvent?) {
        LogUtil.i("EventData", "onLongPressPlus")
    }


    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onSingleTapUp")
        return true
    }

    override fun onShowPress(e: MotionEvent?) {
        LogUtil.i("EventData", "onShowPress")
    }

    /**
     *  按键名称改变
     */
    override fun nameChange(name: String) {
        // Only the field changes; this method updates no shown text view.
        keyAlias = name
    }

    override fun hideAttrEdit() {
    }

    open fun getIsShowKeyName(): Boolean {
        return true
    }


    /**
     * Subclasses override these three to use their own images and layout.
     */
    open val pressImageSource: Int
        get() = R.mipmap.key_default_presse
    open val cusLayoutId: Int
        get() = R.layout.view_key_float
    open val defaultImageSource: Int
        get() = R.mipmap.key_default_normal
}

/* The keyboard panels reach the attribute panel in the getter and setter form. */
fun BaseKeyView.getAttrView(): CusKeyAttrView? = attrView

/**
 * Plain assignment; passing null clears the panel reference.
 */
fun BaseKeyView.setAttrView(attrView: CusKeyAttrView?) {
    this.attrView = attrView
}
