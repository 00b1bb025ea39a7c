/*
 * Shows a draggable rocker key on a keyboard panel and keeps its position in sync with a
 * GameKeyEntity. initView turns the entity's stored fractions into view translations, and
 * assmbleEntity turns the current translations back into fractions. Older entities store positions
 * as fractions of the whole panel, while version 5 and later store them relative to a left zone
 * (zoneIndex 0) or a right zone along the bottom of the panel. Touches go through
 * KeyGestureDetector, which calls back onDown, onScroll and onUp. In edit mode those callbacks
 * drag the key, keep it inside the bottom zone and snap it into the nearer side zone.
 */
package net.dalmefen.view.cuskeyboard

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.Pair
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil.dip2px
import net.dalmefen.utils.ScreenUtil.getStatusBarHeight
import net.dalmefen.utils.ScreenUtil.getStatusBarHeightPercent
import net.dalmefen.view.KeyGestureDetector
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.dip

/**
 *  新---方向键盘基类
 */
open class BaseRockerView : View, IBaseKeyboardView, KeyGestureDetector.OnGestureListener {

    override var isEditMode: Boolean = false
    override var controlListener: ControlListener? = null
    override val TAG: String = javaClass.simpleName
    override var isZoomEnable: Boolean = true
    override var isDeleteEnable: Boolean = false
    /**
     * This starts at 4, but initView replaces it through zoomChange with the entity's level, or 3
     * when the entity has none.
     */
    override var scaleLevel: Int = 4
    override var alphaValue: Int = BASEALPHAPROGRESS
    override var vibrator: Vibrator? = null

    override var entity: GameKeyEntity? =  null
    override var panelListener: OnControlPanelKeyListener? = null

    override fun nameChange(name: String) {
    }

    override fun hideAttrEdit() {
    }

    /**
     * Receives every touch from onTouchEvent. It is built with long press turned off, so dragging
     * starts right away through onScroll.
     */
    protected var gestureDetector: KeyGestureDetector? = null

    constructor(context: Context, gameEntity: GameKeyEntity) : super(context) {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        entity = GameKeyEntity(5, CusKeyType.ROCKER, rockerType = getRockerType())
        gestureDetector = KeyGestureDetector(context, this, null, true)
        gestureDetector?.setIsLongpressEnabled(false)
        setTranslationX(200f)
        setTranslationY(200f)
        this.entity = gameEntity
        // Posting defers placement until the view can measure itself, so initView's translations
        // replace the placeholder 200f values.
        post { initView() }
    }

    override fun initView () {
        entity?.let {
            val widthParent = Consts.keyboardPanelWidth
            val heightParent = Consts.keyboardPanelHeight
            // 默认size
            val (width, height) = keyDefaultSize()
            // iOS entities from version 6 on store doubled zone fractions, which is why the branch
            // below halves them. Example: stored translationX 1.0 in zone 0 gives boardWidth *
            // 0.5.
            if (entity != null && entity!!.isIosKey) {
                if (it.version < 6) {
                    // In edit mode an old entity is upgraded to version 5 and centred in a side
                    // zone instead of keeping its old spot. Example: stored translationX 0.7 is
                    // above 0.5, so it goes to zone 1 and its x is centred inside the right zone.
                    if (isEditMode) {
                        it.version = 5
                        val boardWidth = dip2px(context, Consts.keyboardZoneWidth)
                        val boardHeight = dip2px(context, Consts.keyboardZoneHeight)
                        val sizeNew = keySizeByLevelMap().get(scaleLevel)
                                ?: keyDefaultSize()
                        it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                        val zoneIndex = it.zoneIndex
                        if (zoneIndex == null || zoneIndex != 0) {
                            translationX = widthParent - boardWidth + boardWidth * 0.5f - context.dip(sizeNew.first.toFloat()).div(2)
                        } else {
                            translationX = boardWidth * 0.5f - context.dip(sizeNew.first.toFloat()).div(2)
                        }
                        translationY = heightParent - boardHeight + boardHeight * 0.5f - context.dip(sizeNew.second.toFloat()).div(2)
                    } else {
                        translationX = widthParent * it.translationX
                        translationY = heightParent * it.translationY
                    }
                } else {
                    // 版本6，百分比区域修改后，控件位置
                    val boardWidth = dip2px(context, Consts.keyboardZoneWidth)
                    val boardHeight = dip2px(context, Consts.keyboardZoneHeight)
                    val zoneIndex = it.zoneIndex
                    if (zoneIndex == null || zoneIndex != 0) {
                        translationX = widthParent - boardWidth + boardWidth * (it.translationX / 2)
                    } else {
                        translationX = boardWidth * (it.translationX / 2)
                    }
                    translationY = heightParent - boardHeight + boardHeight * (it.translationY / 2)
                }
            } else {
                // Non-iOS entities below version 5 store the key's centre as a fraction of the
                // panel. The vertical fraction is measured against the panel height minus the
                // status bar.
                if (it.version < 5) {
                    if (isEditMode) {
                        it.version = 5
                        val boardWidthDip = Consts.keyboardZoneWidth
                        val boardHeightDip = Consts.keyboardZoneHeight
                        val boardWidth = dip2px(context, boardWidthDip)
                        val boardHeight = dip2px(context, boardHeightDip)
                        val sizeNew = keySizeByLevelMap().get(scaleLevel)
                                ?: keyDefaultSize()
                        it.zoneIndex = if (it.translationX > 0.5f) 1 else 0
                        val zoneIndex = it.zoneIndex
                        if (zoneIndex == null || zoneIndex != 0) {
                            translationX = widthParent - boardWidth + boardWidth * 0.5f - context.dip(sizeNew.first.toFloat()).div(2)
                        } else {
                            translationX = boardWidth * 0.5f - context.dip(sizeNew.first.toFloat()).div(2)
                        }
                        translationY = heightParent - boardHeight + boardHeight * 0.5f - context.dip(sizeNew.second.toFloat()).div(2)
                    } else {
                        val statusBarHeight = getStatusBarHeight(context as Activity)
                        translationX = widthParent * it.translationX - context.dip(width.toFloat()).div(2)
                        translationY = (heightParent - statusBarHeight) * it.translationY - context.dip(height.toFloat()).div(2)
                    }
                } else {
                    val boardWidth = dip2px(context, Consts.keyboardZoneWidth)
                    val boardHeight = dip2px(context, Consts.keyboardZoneHeight)
                    val zoneIndex = it.zoneIndex
                    if (zoneIndex == null || zoneIndex != 0) {
                        translationX = widthParent - boardWidth + boardWidth * it.translationX
                    } else {
                        translationX = boardWidth * it.translationX
                    }
                    translationY = heightParent - boardHeight + boardHeight * it.translationY
                }
                LogUtil.i(TAG, "version " + it.keyCode + " " + it.version)
            }

            // Lays out at the default size first; zoomChange then applies the saved scale level.
            layoutParams = FrameLayout.LayoutParams(context.dip(width), context.dip(height))

            zoomChange(it.scaleLevel ?: 3)
            alphaChange(it.alphaProgress ?: BASEALPHAPROGRESS)
        }
    }

    override fun assmbleEntity(): GameKeyEntity? {
        if (context != null) {
            val widthParent = Consts.keyboardPanelWidth
            val heightParent = Consts.keyboardPanelHeight
            entity?.let {
                // Saving always clears the iOS flag, so the next initView reads the entity in this
                // class's own format.
                it.isIosKey = false
                if (it.version < 5) {
                    it.translationX = ((translationX + width / 2f) / widthParent).toFloat()
                    it.translationY = ((translationY + height / 2f) / heightParent).toFloat()
                } else {
                    // Example: panel width 2000 and board width 600 in zone 1, with translationX
                    // 1700, store (1700 - 1400) / 600 = 0.5.
                    val boardWidth = dip2px(context, Consts.keyboardZoneWidth)
                    val boardHeight = dip2px(context, Consts.keyboardZoneHeight)
                    var trans = translationX
                    val zoneIndex = it.zoneIndex
                    if (zoneIndex == null || zoneIndex != 0) {
                        trans = translationX - (widthParent - boardWidth)
                    }
                    it.translationX = trans / boardWidth
                    var transY = translationY - (heightParent - boardHeight)
                    it.translationY = transY / boardHeight
                }
                // Width and height are stored as fractions of the panel, whatever the version.
                it.width = 1f * width / widthParent
                it.height = 1f * height / heightParent

                it.scaleLevel = scaleLevel
                it.alphaProgress = alphaValue
                it.statusBarHeight = getStatusBarHeightPercent(context as Activity)
            }
        }
        return entity
    }

    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        val (width, height) = keyDefaultSize()
        val newSize = keySizeByLevelMap().get(scaleLevel) ?:  Pair(30, 30)
        // Legacy entities are resized by scaling around the default size. Example: level 4 gives
        // 120 / 80 = 1.5. Other entities get new layout params, and a level missing from the map
        // falls back to 30 by 30 dp.
        if ((entity?.version ?: 5) < 5) {
            scaleX = newSize.first / width.toFloat()
            scaleY = newSize.second / height.toFloat()
        } else {
            layoutParams = FrameLayout.LayoutParams(context.dip(newSize.first), context.dip(newSize.second))
            // Posted so that calcuteTrans clamps against the new width and height after layout,
            // not the old ones.
            post {
                calcuteTrans(translationX, translationY)
                onZoomChange()
            }
        }
    }

    open fun onZoomChange() {

    }

    open fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(80, 80)
    }

    /**
     * Subclasses can override this; levels 0 to 6 step from 80 to 140 dp in tens.
     */
    open fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>>  {
        val map = HashMap<Int, Pair<Int, Int>>()
        map.put(0, Pair(80, 80))
        map.put(1, Pair(90, 90))
        map.put(2, Pair(100, 100))
        map.put(3, Pair(110, 110))
        map.put(4, Pair(120, 120))
        map.put(5, Pair(130, 130))
        map.put(6, Pair(140, 140))
        return map
    }

    override fun alphaChange(progress: Int) {
        alphaValue = progress
        // Progress runs 0 to 100 and maps to an alpha of 0 to 1, so 60 fades the view to 0.6.
        this.animate().alpha(progress * 1.0f / 100).setDuration(Consts.keyHideAnimatDuration).start()
    }

    override fun onLongPressUp(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressUp")
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onSingleTapUp")
        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDown")
        // Vibration is feedback for play only; it is skipped while editing and when the keyVibrate
        // setting is off.
        if (!this.isEditMode) {
            if (LoginManager.keyVibrate) {
                vibrator?.let { newVibrate(it, 20) }
            }
        }
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LogUtil.i(TAG, "onScroll width:" + width + " height:" + height)
        if (isEditMode && e1 != null && e2 != null) {
            // Event coordinates are relative to this view, so e2 minus e1 is how far the finger
            // has moved from the point where it grabbed the key. Adding that to the current
            // translation keeps the grab point under the finger.
            val newTrnasX = translationX + (e2.x - e1.x)
            val newTrnasY = translationY + (e2.y - e1.y)
            calcuteTrans(newTrnasX, newTrnasY)
        }
        return false
    }

    /**
     * This is true when the event lies inside a circle of radius width / 2 around the view's
     * centre, and also when the event is null.
     */
    open fun inHyPot(event: MotionEvent?) : Boolean {
        if (event != null) {
            var distance = Math.hypot((event.x - width / 2).toDouble(), (event.y - height / 2).toDouble())
            return distance <= width / 2
        }
        return true
    }

    /**
     * This clamps x to the range 0 to panel width minus view width. It clamps y between the top of
     * the bottom zone and panel height minus view height. Example: panel height 1000, zone height
     * 400 px and view height 200 limit y to the range 600 to 800.
     */
    private fun calcuteTrans(newTrnasXArg: Float, newTrnasYArg: Float) {
        var newTrnasX = newTrnasXArg
        var newTrnasY = newTrnasYArg
        if (newTrnasX < 0) {
            newTrnasX = 0f
        } else if (newTrnasX > Consts.keyboardPanelWidth * 1.0f - width) {
            newTrnasX = Consts.keyboardPanelWidth * 1.0f - width
        }
        translationX = newTrnasX
        if (newTrnasY < Consts.keyboardPanelHeight * 1.0f - dip2px(context, Consts.keyboardZoneHeight)) {
            newTrnasY = Consts.keyboardPanelHeight * 1.0f - dip2px(context, Consts.keyboardZoneHeight)
        } else if (newTrnasY > Consts.keyboardPanelHeight * 1.0f - height) {
            newTrnasY = Consts.keyboardPanelHeight * 1.0f - height
        }
        translationY = newTrnasY
    }


    protected open fun getRockerType(): Int {
        return 0
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        if (isEditMode) {
            // 边界值处理
            if (translationX + width / 2 <= Consts.keyboardPanelWidth * 1.0f / 2) {
                entity?.zoneIndex = 0
                val translationXExt = translationX + width - dip2px(context, Consts.keyboardZoneWidth) * 1.0f
                if (translationXExt > 0) {
                    translationX -= translationXExt
                }
            } else {
                entity?.zoneIndex = 1
                // On the right side, a negative gap between the zone's start and x means the key
                // starts too far left, so the key shifts right by that gap.
                val translationXExt = Consts.keyboardPanelWidth * 1.0f - dip2px(context, Consts.keyboardZoneWidth) - translationX
                if (translationXExt > 0) {
                    translationX += translationXExt
                }
            }
        }
        return true
    }

    override fun cancel(ev: MotionEvent?) {
        LogUtil.i(TAG, "cancel")
    }

    override fun onLongPressPlus(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressPlus")
    }

    override fun onShowPress(e: MotionEvent?) {
        LogUtil.i(TAG, "onShowPress")
    }

    override fun onLongPress(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPress")
    }

    override fun onLongPressStart(e: MotionEvent?) {
        LogUtil.i(TAG, "onLongPressStart")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.i(TAG, "actionIndex:" + event?.actionIndex)
        var resultEvent = gestureDetector?.onTouchEvent(event)
        // super.onTouchEvent is reached only when the detector is null or returns null.
        return resultEvent ?: super.onTouchEvent(event)
    }
}
