/*
 * Draws a round on-screen game controller stick from skin bitmaps and turns touches into axis
 * values for controlListener. initRocker picks each bitmap from the controller skin folder under
 * filesDir and falls back to a bundled mipmap, choosing by the PS flag and by left or right stick
 * type. onDown, onScroll, onUp and cancel feed getRockerPositionPoint, which clamps the knob
 * inside the area, stores curAngle and reports axis ratios through callBackDistance. onDraw then
 * paints the background, angle indicator and knob from that shared state. In edit mode touches
 * never move the stick, and a tap without scrolling toggles the attribute panel through attrView.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.media.SoundPool
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.RockerAttr
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.dip

class ControllerRockerView(context: Context, gameEntity: GameKeyEntity) : BaseRockerView(context, gameEntity) {

    override val TAG = "ControllerRockerView"


    private val mAreaBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mRockerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mAnglePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Each bitmap stays null when both the skin file and the resource fail to decode, and onDraw
     * skips null bitmaps.
     */
    private var mAreaBitmap: Bitmap? = null
    private var mRockerBitmap: Bitmap? = null
    private var mAngleBitmap: Bitmap? = null
    private var mAreaBitmapPressed: Bitmap? = null
    private var mRockerBitmapPressed: Bitmap? = null

    /**
     * Recomputed on every onDraw from the measured size, so touches handled before the first draw
     * measure from (0,0).
     */
    private var mCenterPoint: Point = Point()

    /**
     * Knob centre in view coordinates; onDraw treats x or y of 0, or x beyond the width, as unset
     * and resets it to the centre.
     */
    private var mRockerPosition: Point = Point()

    private var mAreaRadius = 0f

    private var mRockerRadius = 0f

    /**
     * Direction in whole degrees from 0 to 359, with y growing downward; onDraw shows the
     * indicator only when this is above 0, so straight right also shows none.
     */
    private var curAngle: Double = 0.toDouble()

    /**
     * In edit mode this also marks the attribute panel as open, and in both modes it selects the
     * pressed bitmaps.
     */
    private var isDowning = false                 // 摇杆区域是否被按下

    /**
     * Set on an edit-mode down and cleared by any scroll, so only a tap without movement opens or
     * closes the panel.
     */
    private var isReadEditAttr = false              //onDown 后 onUp未移动距离为了拉取编辑属性面板

    var attrView: CusKeyAttrView? = null

    /**
     * Created in initView or onAttachedToWindow, whichever runs first, because of the null check;
     * released and cleared in onDetachedFromWindow.
     */
    private var soundPool: SoundPool? = null
    private var soundId: Int? = null

    override fun initView() {
        super.initView()
        if (soundPool == null) {
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(context, R.raw.xboxclick2, 1)
        }

        entity?.type = CusKeyType.CONTROLLERROCKER
        initRocker()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundPool == null) {
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(context, R.raw.xboxclick2, 1)
        }
    }

    override fun onDetachedFromWindow() {
        soundPool?.release()
        soundPool = null
        soundId = null
        super.onDetachedFromWindow()
    }

    /**
     * decodeFile returns null for a missing or unreadable skin file, and the elvis then loads the
     * bundled resource. A left type picks the left knob images; any other value, including a null
     * controllerRockerAttr, picks the right ones.
     */
    private fun initRocker() {
        entity?.let { it ->
            it.isGameControllerPs
            mAreaBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_bg_normal.png" else "xbox_rocker_bg_normal.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_bg_normal else R.mipmap.xbox_rocker_bg_normal, null)
            mAreaBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_bg_pressed.png" else "xbox_rocker_bg_pressed.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_bg_pressed else R.mipmap.xbox_rocker_bg_pressed, null)

            if (it.controllerRockerAttr?.controllerRockerType == CONTROLLERROCKERTYPE_LEFT) {
                mRockerBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_left_center_normal.png" else "xbox_rocker_left_center_normal.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_left_center_normal else R.mipmap.xbox_rocker_left_center_normal, null)
                mRockerBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_left_center_pressed.png" else "xbox_rocker_left_center_pressed.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_left_center_pressed else R.mipmap.xbox_rocker_left_center_pressed, null)
            } else {
                mRockerBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_right_center_normal.png" else "xbox_rocker_right_center_normal.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_right_center_normal else R.mipmap.xbox_rocker_right_center_normal, null)
                mRockerBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_right_center_pressed.png" else "xbox_rocker_right_center_pressed.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_right_center_pressed else R.mipmap.xbox_rocker_right_center_pressed, null)
            }
            mAngleBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/controllerskin/"+LoginManager.controllerSkinId+"/" + if (it.isGameControllerPs == true) "ps_rocker_angle.png" else "xbox_rocker_angle.png")?:BitmapFactory.decodeResource(resources , if (it.isGameControllerPs == true) R.mipmap.ps_rocker_angle else R.mipmap.xbox_rocker_angle, null)
            // Matches level 0 of rockerSizemap; onZoomChange replaces it.
            mRockerRadius = dip(15).toFloat()
        } ?: run {
            entity?.rockerAttr = RockerAttr(radius = 15, sensitive = null, directionMode = null, directKeyType = null)

        }
    }

    /**
     * Maps scale level to knob radius in dp, 2dp per level, e.g. level 3 gives 21dp; an unknown or
     * null level falls back to 15dp.
     */
    val rockerSizemap: Map<Int, Int> = hashMapOf(0 to 15 , 1 to 17 , 2 to 19 , 3 to 21 , 4 to 23 , 5 to 25 , 6 to 27)
    override fun onZoomChange() {
        super.onZoomChange()
        // Recentres the knob on the new size, since the old position may lie outside the resized
        // view.
        mRockerPosition.set(width / 2, height / 2)
        mRockerRadius = dip(rockerSizemap[entity?.scaleLevel ?: 0]?:15).toFloat()
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        LogUtil.i(TAG, "onDraw ")
        val centerWidth = measuredWidth / 2
        val centerHeight = measuredHeight / 2
        mCenterPoint.set(centerWidth, centerHeight)
        // Half of the shorter side, so the area circle fits the view: a 200×180 view gives a
        // radius of 90.
        mAreaRadius = (if (measuredWidth > measuredHeight) centerHeight else centerWidth).toFloat()
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0 || mRockerPosition.x > measuredWidth) {
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y)
        }

        if (isDowning) {
            mAreaBitmapPressed?.let { canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), Rect((mCenterPoint.x - mAreaRadius).toInt(), (mCenterPoint.y - mAreaRadius).toInt(), (mCenterPoint.x + mAreaRadius).toInt(), ((mCenterPoint.y + mAreaRadius).toInt())), mAreaBackgroundPaint) }
        } else {
            mAreaBitmap?.let{ canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), Rect((mCenterPoint.x - mAreaRadius).toInt(), (mCenterPoint.y - mAreaRadius).toInt(), (mCenterPoint.x + mAreaRadius).toInt(), ((mCenterPoint.y + mAreaRadius).toInt())), mAreaBackgroundPaint) }
        }

        // let returns Unit when the bitmap exists, so the comparison with null is true, and the
        // log runs, only when the bitmap is missing.
        if (mAngleBitmap?.let {
            if (curAngle > 0) {
                val matrix = Matrix()
                // Scales the indicator so its width equals the area diameter, then rotates it by
                // curAngle plus 90 degrees about the centre.
                val factory = mAreaRadius * 2.0f / it.width
                matrix.postScale(factory, factory)
                matrix.postRotate(curAngle.toFloat() + 90, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
                canvas.drawBitmap(it, matrix, mAnglePaint)
            }
        } == null) {
            LogUtil.i(TAG, "mAngleBitmap == null")
        }
        if (isDowning) {
            mRockerBitmapPressed?.let { canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), Rect(mRockerPosition.x - mRockerRadius.toInt(), mRockerPosition.y - mRockerRadius.toInt(), mRockerPosition.x + mRockerRadius.toInt(), mRockerPosition.y + mRockerRadius.toInt()), mRockerPaint) }
        } else {
            mRockerBitmap?.let { canvas.drawBitmap(it, Rect(0, 0, it.width, it.height), Rect(mRockerPosition.x - mRockerRadius.toInt(), mRockerPosition.y - mRockerRadius.toInt(), mRockerPosition.x + mRockerRadius.toInt(), mRockerPosition.y + mRockerRadius.toInt()), mRockerPaint) }
        }
    }

    /**
     * The radian comes from acos of the x offset over the distance, negated when the touch is
     * above the centre. Example: centre (100,100), touch (160,20), area 90, knob 15: offsets 60
     * and −80, distance 100, radian −0.927, curAngle 307. Since 100+15 exceeds 90, the knob goes
     * to distance 75 along that direction, giving (145,40). At the exact centre the distance is 0
     * and the radian is NaN; radian2Angle then yields 0 and the touch point is returned.
     */
    private fun getRockerPositionPoint(centerPoint: Point, touchPoint: Point, regionRadius: Float, rockerRadius: Float): Point {
        // 两点在X轴的距离
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        // 两点在Y轴距离
        val lenY = (touchPoint.y - centerPoint.y).toFloat()
        // Axis values are reported from the raw offsets, before the knob is clamped.
        callBackDistance(lenX, lenY)
        val lenXY = Math.sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        val radian = acos(lenX.toDouble() / lenXY) * if (touchPoint.y < centerPoint.y) -1 else 1
        curAngle = radian2Angle(radian)
        Log.i(TAG, "callBackDistance: lenx:" + lenX + "  lenY:" + lenY + " curAngle:" + curAngle)
        // The touch is used as is while the whole knob still fits inside the area.
        if (lenXY + rockerRadius <= regionRadius) {
            return touchPoint
        } else {
            val rockerX = (centerPoint.x + (regionRadius - rockerRadius) * cos(radian)).toInt()
            val rockerY = (centerPoint.y + (regionRadius - rockerRadius) * sin(radian)).toInt()
            return Point(rockerX, rockerY)
        }
    }

    /**
     * Rounds to whole degrees and maps negatives into 180–359, e.g. −53 becomes 307.
     */
    private fun radian2Angle(radian: Double): Double {
        val angle = Math.round(radian / Math.PI * 180).toDouble()
        return if (angle >= 0) angle else 360 + angle
    }


    /**
     * Each offset is divided by the half width or half height minus the knob radius and clamped to
     * [−1,1] separately. Example: centre x 90, knob 15: divisor 75, so lenX 60 gives 0.8 and lenX
     * 100 gives 1.0. Because the axes are clamped separately, a diagonal drag can report (1,1). A
     * missing stick type is reported as the right stick.
     */
    private fun callBackDistance(lenx: Float, lenY: Float) {
        var ratio_x = lenx / (mCenterPoint.x - mRockerRadius)
        ratio_x = if (ratio_x >= 1.0f) { 1.0f } else if (ratio_x <= -1.0f) { -1.0f } else { ratio_x }
        var ratio_y = lenY / (mCenterPoint.y - mRockerRadius)
        ratio_y = if (ratio_y >= 1.0f) { 1.0f } else if (ratio_y <= -1.0f) -1.0f else { ratio_y }
        LogUtil.i(TAG, "callBackDistance ")
        controlListener?.onGameControllerAxisEvent(entity?.controllerRockerAttr?.controllerRockerType?:CONTROLLERROCKERTYPE_RIGHT , ratio_x , ratio_y)
    }


    private fun moveRocker(x: Float, y: Float) {
        this.mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = " + this.mRockerPosition.x + " y = " + this.mRockerPosition.y)
        invalidate()
    }

    /**
     * Outside edit mode only presses inside the circle react: optional vibration, click sound,
     * pressed state, and the knob jumps to the clamped touch point.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode()){
            if (inHyPot(e)){
                if (LoginManager.keyVibrate) {
                    vibrator?.newVibrate(20)
                }
                playSound()
                isDowning = true
                val pointXY = getRockerPositionPoint(this.mCenterPoint, Point(e!!.x.toInt(), e.y.toInt()), mAreaRadius, mRockerRadius)
                this.mRockerPosition = pointXY
                moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            }

        }else{
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * Unlike onDown there is no circle check, so a drag that leaves the area keeps steering the
     * knob at its clamped edge position.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (!isEditMode()){
            val pointXY = getRockerPositionPoint(this.mCenterPoint, Point(e2!!.x.toInt(), e2.y.toInt()), mAreaRadius, mRockerRadius)
            mRockerPosition = pointXY
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        }else{
            isReadEditAttr = false
        }

        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * On release the stick reports (0,0), clears the angle and snaps back to the centre. In edit
     * mode a tap flips the panel: open closes it, closed opens it.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode()){
            isDowning = false
            curAngle = 0.0
            callBackDistance(0f, 0f)
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }else{
            if (isReadEditAttr){
                when {
                    isDowning -> {
                        isDowning = false
                        attrView?.exit()
                    }
                    else -> {
                        isDowning = true
                        attrView?.showControllerRockerViewAttr(this)
                    }
                }
                invalidate()
            }
            isReadEditAttr = false
        }

        return super.onUp(e)
    }

    /**
     * Clears both flags so that the next edit-mode tap opens the panel again.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isDowning = false
        isReadEditAttr = false
        invalidate()
    }


    /**
     * Does the same as a normal release so that the listener is not left holding a deflected axis.
     */
    override fun cancel(ev: MotionEvent?) {
        if (!isEditMode()){
            isDowning = false
            curAngle = 0.0
            callBackDistance(0f, 0f)
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        super.cancel(ev)
    }

    /**
     * Any exception from the cast or the removal is ignored.
     */
    fun removeViewFromParent(){
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Rejects points farther than half the width from the centre, e.g. beyond 100 in a 200-wide
     * view, before deferring to the base check.
     */
    override fun inHyPot(event: MotionEvent?): Boolean {
       return if (event==null) super.inHyPot(event) else {
           if (hypot((event.x-width / 2).toDouble(),(event.y-height / 2).toDouble()) > width / 2) false else super.inHyPot(event)
       }
    }

    override fun keyDefaultSize(): Pair<Int, Int> = 90 to 90

    /**
     * Size grows by 10 per level from 90×90 at level 0 to 150×150 at level 6.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> = HashMap<Int, Pair<Int, Int>>().also {
        it[0] = 90 to 90
        it[1] = 100 to 100
        it[2] = 110 to 110
        it[3] = 120 to 120
        it[4] = 130 to 130
        it[5] = 140 to 140
        it[6] = 150 to 150
    }

    /**
     * Plays only when key sound is enabled and a sound id exists: full volume on both channels,
     * priority 0, no loop, normal rate.
     */
    private fun playSound(){
        if (LoginManager.keySound) {
            soundId?.let {
                soundPool?.play(it, 1f, 1f, 0, 0, 1f)
            }
        }
    }
}
