/*
 * Defines an abstract on-screen game key that can be placed and dragged on a keyboard panel, and
 * that can convert its position to and from a GameKeyEntity. Construction stores the entity and
 * posts initView. initView inflates the subclass layout and then, on a later posted pass, turns
 * the entity's stored fractions into pixel translations. The branch it takes depends on isIosKey
 * and version. It then applies the stored zoom level and alpha. While isEditMode is set, gesture
 * callbacks drag the key with clamping and snap it into the left or right zone on release.
 * assmbleEntity writes the current pixels back into the entity as fractions.
 */
package net.dalmefen.view.cuskeyboard

import android.app.Activity
import android.content.Context
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.view.KeyGestureDetector
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.dip

/**
 * Subclasses supply the layout, the key type and the sizes. This class owns placement, scaling,
 * transparency and dragging for every key built on it.
 */
abstract class BaseFrameView(context: Context, gameEntity: GameKeyEntity) : FrameLayout(context),IBaseKeyboardView,KeyGestureDetector.OnGestureListener{

    override val TAG: String = "BaseRockerFloatView"

    /**
     * Created in init with long press turned off. onTouchEvent forwards every event to it, and it
     * calls back into the listener methods below.
     */
    protected var gestureDetector:KeyGestureDetector?=null

    abstract val cusLayoutId:Int
    abstract val keyType:Int

    protected open val rockerType: Int
        get() = 0

    override fun hideAttrEdit() {
    }

    override fun nameChange(name: String) {
    }
    override var isZoomEnable: Boolean = true
    override var isDeleteEnable: Boolean = false
    override var isEditMode: Boolean = false
    /**
     * Defaults to 3, the same fallback initView uses when entity.scaleLevel is null. In the
     * default size map, level 3 is 110x110 dp.
     */
    override var scaleLevel = 3
    override var alphaValue = BASEALPHAPROGRESS

    override var vibrator :Vibrator?=null
    override var entity :GameKeyEntity?=null
    override var controlListener :ControlListener?=null
    override var panelListener: OnControlPanelKeyListener? = null

    init {
        // The cast assumes the system returns a Vibrator. onDown only uses it through a null-safe
        // call.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // This default entity is replaced by gameEntity a few lines below, so later positioning
        // reads the caller's entity.
        entity = GameKeyEntity(5,keyType)
        gestureDetector = KeyGestureDetector(context,this,null, true).also {
            it?.setIsLongpressEnabled(false)
        }
        translationX = 200F
        translationY = 200F
        this.entity = gameEntity
        // initView is deferred with post rather than called here, so inflation and positioning run
        // later from the message queue.
        this.post(object : Runnable {
            override fun run() {
                initView()
            }
        })
    }


    /**
     * 根据传入的配置显示各个控件
     */
    override fun initView(){
        LayoutInflater.from(context).inflate(cusLayoutId,this,true)
        // Positioning is posted again, so it runs on a later queue pass after the layout has been
        // inflated into this view.
        post { entity?.let { entity ->
            val width = Consts.keyboardPanelWidth
            val height = Consts.keyboardPanelHeight
            val wrapSize = keyDefaultSize()
            // iOS entities count as legacy below version 6, and other entities below version 5.
            // Legacy entities store panel fractions. Newer ones store fractions of a bottom zone,
            // with zoneIndex 0 on the left and 1 on the right.
            if (entity.isIosKey == true) {
                if (entity.version < 6) {
                    // In edit mode a legacy entity is migrated to version 5. Its stored position
                    // is dropped and the key is centred in a zone. A stored X above 0.5 picks the
                    // right zone.
                    if (isEditMode) {
                        entity.version = 5
                        val zoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val zoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val scaleSelectedSize = keySizeByLevelMap().get(scaleLevel) ?: keyDefaultSize()
                        entity.zoneIndex = if (entity.translationX!! > 0.5F) {
                            1
                        } else {
                            0
                        }
                        translationX =  if (entity.zoneIndex == 0) {
                            // Centres the key in the zone. For example, a 300 px zone and a key
                            // 110 dp wide that converts to 110 px give 150 - 55 = 95 px.
                            zoneWidth * 0.5F - context.dip(scaleSelectedSize.first) / 2
                        } else {
                            width - zoneWidth + zoneWidth * 0.5F - context.dip(scaleSelectedSize.first) / 2
                        }
                        translationY = height - zoneHeight + zoneHeight * 0.5F - context.dip(scaleSelectedSize.second) / 2
                    } else {
                        // For legacy iOS keys outside edit mode, the fractions are applied
                        // directly as the top-left offset.
                        translationX = width * entity.translationX!!
                        translationY = height * entity.translationY!!
                    }
                } else {
                    val zoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val zoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                    // For iOS entities the stored fraction is halved before it is scaled by the
                    // zone size. Non-iOS entities use it as is.
                    translationX = if (entity.zoneIndex == 0) {
                        zoneWidth * (entity.translationX!! / 2)
                    } else {
                        width - zoneWidth + zoneWidth * (entity.translationX!! / 2)
                    }
                    translationY = height - zoneHeight + zoneHeight * (entity.translationY!! / 2)
                }
            } else {
                if (entity.version < 5) {
                    if (isEditMode) {
                        entity.version = 5
                        val zoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                        val zoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                        val scaleSelectedSize = keySizeByLevelMap().get(scaleLevel) ?: keyDefaultSize()
                        entity.zoneIndex = if (entity.translationX!! > 0.5F) {
                            1
                        } else {
                            0
                        }
                        translationX =  if (entity.zoneIndex == 0) {
                            zoneWidth * 0.5F - context.dip(scaleSelectedSize.first) / 2
                        } else {
                            width - zoneWidth + zoneWidth * 0.5F - context.dip(scaleSelectedSize.first) / 2
                        }
                        translationY = height - zoneHeight + zoneHeight * 0.5F - context.dip(scaleSelectedSize.second) / 2
                    } else {
                        // The cast requires the context to be an Activity. The legacy fractions
                        // mark the key's centre, so half the default size is subtracted.
                        val statusBarHeight = ScreenUtil.getStatusBarHeight(context as Activity)
                        translationX = width * entity.translationX!! - context.dip(wrapSize.first) / 2
                        translationY = (height - statusBarHeight) * entity.translationY!! - context.dip(wrapSize.second) / 2
                    }
                } else {
                    val zoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val zoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                    // Zone 0 starts at X 0. Zone 1 starts at width - zoneWidth, so it is flush
                    // with the panel's right edge. Y is always measured from the top of the bottom
                    // zone.
                    translationX = if (entity.zoneIndex == 0) zoneWidth * entity.translationX!! else width - zoneWidth + zoneWidth * entity.translationX!!
                    translationY = height - zoneHeight + zoneHeight * entity.translationY!!
                }
            }
            // Starts at the default size. zoomChange then applies the stored level, or 3 when none
            // is stored.
            this.layoutParams = LayoutParams(context.dip(wrapSize.first),context.dip(wrapSize.second))
            zoomChange(entity.scaleLevel ?: 3)
            alphaChange(entity.alphaProgress ?: BASEALPHAPROGRESS)
           } }
    }

    override fun zoomChange(scaleLevel: Int) {
        super.zoomChange(scaleLevel)
        val wrapSize = keyDefaultSize()
        // A level missing from the map falls back to 30x30 dp.
        var selectedSize = keySizeByLevelMap()[scaleLevel] ?: Pair(30,30)
        // Legacy entities, or the default of 5 when entity is null, keep the default layout size
        // and are scaled instead. For example, level 3 gives 110 / 95 ≈ 1.158 on each axis.
        if ((entity?.version ?: 5) < 5) {
            scaleX = selectedSize.first / wrapSize.first.toFloat()
            scaleY = selectedSize.second / wrapSize.second.toFloat()
        } else {
            // Newer entities are resized for real. The clamp is posted so that it reads the new
            // width and height after layout.
            this.layoutParams = LayoutParams(context.dip(selectedSize.first),context.dip(selectedSize.second))
            this@BaseFrameView.post {
                calcuteTrans(this.translationX,this.translationY)
                this.invalidate()
            }
        }
    }

    /**
     * 设置控制块的默认尺寸
     * first：控制块宽 second:控制块高
     * 单位dp
     */
    open fun keyDefaultSize():Pair<Int,Int>{
        // Equal to level 0 in keySizeByLevelMap. Legacy scale factors divide by this size.
        return Pair(95,95)
    }

    /**
     * 设置控制块各尺寸及对应缩放级别
     * key:缩放级别
     * value:
     *      first：控制块宽 second:控制块高
     * 单位dp
     */
    open fun keySizeByLevelMap():Map<Int,Pair<Int,Int>>{
        // Seven levels, 0 to 6, each 5 dp larger than the one before, from 95 to 125 dp square.
        var arrangement:HashMap<Int,Pair<Int,Int>> = HashMap()
        arrangement[0] = Pair(95,95)
        arrangement[1] = Pair(100,100)
        arrangement[2] = Pair(105,105)
        arrangement[3] = Pair(110,110)
        arrangement[4] = Pair(115,115)
        arrangement[5] = Pair(120,120)
        arrangement[6] = Pair(125,125)
        return arrangement
    }

    override fun alphaChange(progress: Int) {
        this.alphaValue = progress
        // Maps progress 0–100 to alpha 0.0–1.0, animated over Consts.keyHideAnimatDuration.
        animate().alpha(progress / 100f).setDuration(Consts.keyHideAnimatDuration).start()
    }

    override fun assmbleEntity():GameKeyEntity? {
        context?.let { context ->
            val width = Consts.keyboardPanelWidth
            val height = Consts.keyboardPanelHeight
            entity?.let { entity ->
                entity.isIosKey = false
                // Legacy entities store the key's centre as a fraction of the full panel.
                if (entity.version < 5) {
                    entity.translationX = (this.translationX + this.width / 2f) / width
                    entity.translationY = (this.translationY + this.height / 2f) / height
                } else {
                    val zoneWidth = ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)
                    val zoneHeight = ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
                    // Inverse of initView's zone mapping. For example, a 2000 px panel, a 300 px
                    // zone, zoneIndex 1 and a translationX of 1850 store (1850 - 1700) / 300 =
                    // 0.5.
                    entity.translationX = if (entity.zoneIndex == 0) this.translationX / zoneWidth else (this.translationX - (width - zoneWidth)) / zoneWidth
                    entity.translationY = (this.translationY - (height - zoneHeight)) / zoneHeight
                }
                // Size is stored as a fraction of the panel dimensions, not in dp.
                entity.width = this.width / width.toFloat()
                entity.height = this.height / height.toFloat()
                entity.scaleLevel = scaleLevel
                entity.alphaProgress = alphaValue
                entity.statusBarHeight = ScreenUtil.getStatusBarHeightPercent(context as Activity)
            }
        }
        return entity
    }

    /**##############################

    #########################手势事件处理

    #############################*/

    override fun onLongPressUp(e: MotionEvent?) {
        LogUtil.i(TAG,"onLongPressUp")
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG,"onSingleTapUp")
        return true
    }
    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG,"onDown")
        // The press vibration is only for play mode, and only when LoginManager.keyVibrate is on.
        // It passes 20 to newVibrate.
        if (!isEditMode && LoginManager.keyVibrate) {
            vibrator?.newVibrate(20)
        }
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LogUtil.i(TAG,"onScroll width:${width} height:${height}")
        // Dragging only works in edit mode. Returning false in every case leaves the gesture
        // unconsumed.
        if (!isEditMode || e1 == null || e2 == null) return false
        // Adds the offset from the first touch to the current one onto the current translation,
        // then clamps the result.
        calcuteTrans(e2.x - e1.x + translationX,e2.y - e1.y + translationY)
        return false
    }

    // Keeps the key inside the panel horizontally and within the bottom keyboard zone vertically
    private fun calcuteTrans(trnasX:Float,trnasY:Float) {
        var newTrnasX = trnasX
        var newTrnasY = trnasY
        // X is kept in [0, panel width - key width]. For example, with a 2000 px panel and a 200
        // px key, 1900 is clamped to 1800.
        if (newTrnasX < 0) {
            newTrnasX = 0F
        } else if (newTrnasX > Consts.keyboardPanelWidth * 1f - width) {
            newTrnasX = Consts.keyboardPanelWidth * 1f - width
        }
        this.translationX = newTrnasX
        // Y is kept between the top of the bottom zone and panel height - key height. If the key
        // is taller than the zone, the second check runs last and wins.
        if (newTrnasY < Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)) {
            newTrnasY = Consts.keyboardPanelHeight * 1f - ScreenUtil.dip2px(context, Consts.keyboardZoneHeight)
        } else if (newTrnasY > Consts.keyboardPanelHeight * 1f - height) {
            newTrnasY = Consts.keyboardPanelHeight * 1f - height
        }
        this.translationY = newTrnasY
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG,"onUp")
        if (!isEditMode) return true
        // On release in edit mode, the key's centre picks the zone. A left-zone key whose right
        // edge passes the zone is pulled back. For example, a 300 px zone, a 200 px key and a
        // translationX of 250 give an overflow of 150, so X becomes 100.
        if (translationX + width / 2 <= Consts.keyboardPanelWidth * 1f / 2) {

            entity?.zoneIndex = 0
            val marginX = this.translationX + this.width  - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth) * 1f
            if (marginX > 0) this.translationX = translationX - marginX
        } else {
            entity?.zoneIndex = 1
            // A right-zone key whose left edge lies left of the zone start is pushed right by that
            // gap.
            val marginX = Consts.keyboardPanelWidth * 1f  - ScreenUtil.dip2px(context, Consts.keyboardZoneWidth)  - this.translationX
            if (marginX > 0) {
                this.translationX = translationX + marginX
            }
        }
        return true
    }

    override fun cancel(ev: MotionEvent?) {
        LogUtil.i(TAG,"cancel")
    }

    override fun onLongPressPlus(e: MotionEvent?) {
        LogUtil.i(TAG,"onLongPressPlus")
    }

    override fun onShowPress(e: MotionEvent?) {
        LogUtil.i(TAG,"onShowPress")
    }

    override fun onLongPress(e: MotionEvent?) {
        LogUtil.i(TAG,"onLongPress")
    }

    override fun onLongPressStart(e: MotionEvent?) {
        LogUtil.i(TAG,"onLongPressStart")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        LogUtil.i(TAG,"actionIndex:${event?.actionIndex}")
        // Falls back to FrameLayout handling only when gestureDetector is null. Otherwise the
        // detector's result is returned.
        return this.gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

}
