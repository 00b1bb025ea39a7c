/*
 * Draws an on-screen joystick key for a game keyboard and turns knob positions into angles and
 * direction events. initView is posted from the constructor. It loads skin bitmaps (falling back
 * to bundled resources), sizes the view from the entity's scale level and sets up a click sound.
 * Each onDraw recomputes the center and area radius from the measured size, then paints the area,
 * the knob at mRockerPosition, a shortened label and a rotated angle indicator. onRockerMove and
 * onRockerCancel move the knob, and angles passed to callBack are mapped to Direction values for
 * the listener stored by setOnShakeListener.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.media.SoundPool
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import java.util.HashMap
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.RockerAttr
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.jetbrains.anko.dip

/**
 * Receives knob offsets through the OnRockerMoveListener overrides and a direction listener
 * through setOnShakeListener; entity supplies the scale level, the key type and the label shown on
 * the knob.
 */
class JustRockerView (context: Context, val entity: GameKeyEntity) : View(context), OnShakeView, OnRockerMoveListener {

    val TAG = "RockerFloatView"
    var attrView: CusKeyAttrView? = null
    /**
     * Stored as an ordinal of DirectionMode and defaults to the eight-way mode; the mode that
     * callBack actually reads is mDirectionMode, set through setOnShakeListener.
     */
    private var direct_number: Int = DirectionMode.DIRECTION_8.ordinal
    private var directType: Int = DirectKeyType.type_wasd
    /**
     * Read as a percentage in getRockerPositionPoint: the knob must be pulled beyond (100 -
     * sensitive) percent of mAreaRadius before an angle is reported, so a larger value reacts to
     * smaller pulls.
     */
    var sensitive = Consts.defaultRockerSensitive   //灵敏度

    fun setEditMode(isEdit: Boolean) {
        this.isEditing = isEdit
    }

    /**
     * Set true by onRockerMove and false by onRockerCancel, tracking whether the knob is currently
     * held away from center.
     */
    private var isDowning = true

    /**
     * View.setForeground exists only from API 23, so the edit highlight is shown only on those
     * devices; there, the selection drawable overlays the key while its attribute editor is open
     * and a transparent drawable clears it.
     */
    fun onAttrEditOpen(isOpen: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foreground = if (isOpen) {
                context.getDrawable(R.mipmap.bg_key_edit_select)
            } else {
                context.getDrawable(R.drawable.transparent_bg)
            }
        }
    }

    /**
     * Maps scale levels 0 to 6 to the knob radius in dp, growing 1 dp per level (17 to 23); where
     * it is read, a level missing from the map falls back to 20 dp.
     */
    val rockerSizemap: MutableMap<Int, Int> = HashMap()
    private var mTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        //初始化摇杆半径
        rockerSizemap[0] = 17
        rockerSizemap[1] = 18
        rockerSizemap[2] = 19
        rockerSizemap[3] = 20
        rockerSizemap[4] = 21
        rockerSizemap[5] = 22
        rockerSizemap[6] = 23
        // Deferred with post so initView, and with it zoomChange assigning layoutParams, runs from
        // the message queue instead of during construction; a View holds runnables posted before
        // attachment until it is attached.
        post {
            initView()
        }
    }


    /**
     * soundReleased tells onAttachedToWindow whether an earlier detach tore the pool down and it
     * must be rebuilt; the first pool is created by initView instead.
     */
    private var soundId: Int? = null
    private var soundPool: SoundPool? = null
    private var soundReleased = false

    /**
     * Rebuilds the pool only after a detach released it, so a view added back to a window gets its
     * sound again without a second pool being created on the first attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundReleased) {
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(context, R.raw.voice_keyboard, 1)
            soundReleased = false
        }
    }

    /**
     * Releasing the pool frees its native resources; nulling soundId too means playSound finds no
     * id and does not call play on a released pool.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        soundPool?.release()
        soundPool = null
        soundId = null
        soundReleased = true
    }

    private var isEditing = false
    private var isReadEditAttr = false

    /**
     * Creates the sound pool, styles the label paint (white, 7 dp text) and loads the bitmaps; it
     * runs from the runnable posted in the constructor.
     */
    fun initView() {
        LogUtil.i(TAG, "initView")
        soundPool = SoundPool.Builder().build()
        soundId = soundPool?.load(context, R.raw.voice_keyboard, 1)
        mTextPaint.color = Color.WHITE
        mTextPaint.textSize = context.dip(7).toFloat()
        initRocker()
    }

    private var rockerConsumer: RockerConsumer<ControlListener>? = null


    /**
     * Integer division makes DEFAULT_ROCKER_RADIUS 38.
     */
    private val DEFAULT_SIZE: Int = 350
    private val DEFAULT_ROCKER_RADIUS = DEFAULT_SIZE / 9

    /**
     * Picks the bundled area image that matches the key type; a null rockerAttr, or any type other
     * than up/down and numpad, uses the WASD image.
     */
    private fun getDefaultResBgBytype(): Int {
        return when (entity.rockerAttr?.directKeyType ?: DirectKeyType.type_wasd) {
            DirectKeyType.type_updown -> R.mipmap.rocker_bg_normal_updown
            DirectKeyType.type_numpad -> R.mipmap.rocker_bg_normal_numpad
            else -> R.mipmap.rocker_bg_normal_wasd
        }
    }

    /**
     * Makes the same choice as getDefaultResBgBytype, but returns the file name inside the
     * downloaded skin folder; the WASD case uses the unsuffixed name rocker_bg_normal.png.
     */
    private fun getSkinResNameBgBytype(): String {
        return when (entity.rockerAttr?.directKeyType ?: DirectKeyType.type_wasd) {
            DirectKeyType.type_updown -> "rocker_bg_normal_updown.png"
            DirectKeyType.type_numpad -> "rocker_bg_normal_numpad.png"
            else -> "rocker_bg_normal.png"
        }
    }

    private fun initRocker() {
        // Each bitmap is first read from the skin folder under filesDir chosen by
        // LoginManager.vkeyboardSkinWeight; when decodeFile returns null because the file is
        // absent or cannot be decoded, the bundled mipmap for the same role is used.
        mAreaBitmap = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard" +
                "/${LoginManager.vkeyboardSkinWeight}/" + getSkinResNameBgBytype())
                ?: BitmapFactory.decodeResource(resources, getDefaultResBgBytype(), null)
        mAreaBitmapPressed = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard" +
                "/${LoginManager.vkeyboardSkinWeight}/rocker_bg_pressed.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_bg_pressed, null)
        mRockerBitmap = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard" +
                "/${LoginManager.vkeyboardSkinWeight}/rocker_center_normal.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_normal, null)
        mRockerBitmapPressed = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard" +
                "/${LoginManager.vkeyboardSkinWeight}/rocker_center_pressed.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_pressed, null)
        mAngleBitmap = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard" +
                "/${LoginManager.vkeyboardSkinWeight}/rocker_angle.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_angle, null)
        // zoomChange below overwrites this radius, and it uses level 3 instead of 0 when
        // scaleLevel is null, so a null level ends with a 20 dp knob.
        mRockerRadius = rockerSizemap[entity.scaleLevel
                ?: 0]?.let { context.dip(it) } ?: context.dip(20)
        // Ensures rockerAttr exists so that nameChange and onDraw can write and read the label
        // through it.
        if (null == entity.rockerAttr) {
            entity.rockerAttr = RockerAttr()
        }
        setBackgroundResource(R.drawable.transparent_bg)
        // Sizes the view and the knob for the saved scale level, defaulting to level 3 (a 110 x
        // 110 dp view with a 20 dp knob).
        zoomChange(entity.scaleLevel ?: 3)
    }

    /**
     * Fallback view size in dp for a scale level missing from keySizeByLevelMap; it equals the
     * level 0 size.
     */
    fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(80, 80)
    }

    /**
     * Maps scale level to the view size in dp: square, growing 10 dp per level from 80 at level 0
     * to 140 at level 6. A new map is built on every call.
     */
    fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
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


    /**
     * Applies a scale level. For level 5 the view becomes 130 x 130 dp with a 22 dp knob radius;
     * an unknown level gets 80 x 80 dp and 20 dp.
     */
    fun zoomChange(scaleLevel: Int) {
        val defaultSize = keyDefaultSize()
        val size = keySizeByLevelMap()[scaleLevel] ?: defaultSize
        layoutParams = FrameLayout.LayoutParams(context.dip(size.first), context.dip(size.second))
        mRockerRadius = rockerSizemap[scaleLevel]?.let { context.dip(it) } ?: context.dip(20)
        // The knob is recentered in a posted runnable instead of immediately, so width and height
        // are read at that later point, after the new layoutParams were assigned.
        post {
            mRockerPosition.set(width / 2, height / 2)
            invalidate()
        }
    }

    /**
     * The label lives on rockerAttr, which initRocker creates if missing; onDraw shows at most its
     * first six characters.
     */
    fun nameChange(name: String) {
        entity.rockerAttr?.keyAlias = name
        invalidate()
    }

    private var mAreaBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mAnglePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    //背景摇杆
    protected var mAreaBitmap: Bitmap? = null
    //按下背景摇杆
    protected var mAreaBitmapPressed: Bitmap? = null
    //中心摇杆
    protected var mRockerBitmap: Bitmap? = null
    //按下中心摇杆
    protected var mRockerBitmapPressed: Bitmap? = null
    //角度指示纹理
    protected var mAngleBitmap: Bitmap? = null

    /**
     * Knob center in view pixels. onDraw treats an x or y of 0, or an x beyond the width, as unset
     * and moves the knob to the center.
     */
    private var mRockerPosition: Point = Point()
    /**
     * Filled in by onDraw from the measured size; onRockerMove and getRockerPositionPoint read it,
     * so they depend on at least one draw having happened.
     */
    private var mCenterPoint: Point = Point()
    /** 摇杆摇动半径 */
    private var mAreaRadius: Int = 0
    /**
     * Knob radius in pixels, converted from dp in initRocker and zoomChange. The knob center may
     * travel at most mAreaRadius - mRockerRadius from the center, where mAreaRadius is half the
     * shorter side, set in onDraw.
     */
    private var mRockerRadius: Int = 0
    /*其他配置*/
    private val mCallBackMode = CallBackMode.CALL_BACK_MODE_MOVE
    private var mDirectionMode: DirectionMode? = null
    /**
     * Last direction recorded. The state-change branch of callBack compares against it, and
     * callBackStart and callBackFinish reset it to center.
     */
    private var tempDirection = Direction.DIRECTION_CENTER
    private var mOnShakeListener: OnShakeListener? = null
    private var mOnAngleChangeListener: OnAngleChangeListener? = null
    private var mOnRockerMoveListener: OnRockerMoveListener? = null

    /**
     * Degrees in [0, 360), measured clockwise on screen from the positive x axis; 0 also stands
     * for no deflection, and onDraw then hides the angle indicator.
     */
    private var curAngle: Double = 0.0//当前角度
    private val ANGLE_0: Double = 0.0
    private val ANGLE_360: Double = 360.0

    /** 上下左右触发角度 */
    private val ANGLE_HORIZONTAL_2D_OF_0P: Double = 90.0
    /**
     * Two-way horizontal split: angles in [90, 270) point left and all other angles point right.
     */
    private val ANGLE_HORIZONTAL_2D_OF_1P: Double = 270.0
    /**
     * Two-way vertical split: [0, 180) is the lower half of the screen and [180, 360) the upper
     * half, because y grows downward.
     */
    private val ANGLE_VERTICAL_2D_OF_0P: Double = 0.0
    private val ANGLE_VERTICAL_2D_OF_1P: Double = 180.0

    /** 上下左右角度 逆时针旋转 --- （轮询起始角度为0） */
    private val ANGLE_4D_OF_0P: Double = 0.0
    /**
     * Quadrant boundaries start at 0 degrees, so each sector straddles a diagonal.
     */
    private val ANGLE_4D_OF_1P: Double = 90.0
    private val ANGLE_4D_OF_2P: Double = 180.0
    private val ANGLE_4D_OF_3P: Double = 270.0

    /** 上下左右角度 逆时针旋转 --- （轮询起始角度为45）*/
    private val ANGLE_ROTATE45_4D_OF_0P = 45.0
    /**
     * The quadrant boundaries are shifted by 45 degrees so each sector is centered on an axis, for
     * example [45, 135) around straight down at 90.
     */
    private val ANGLE_ROTATE45_4D_OF_1P = 135.0
    private val ANGLE_ROTATE45_4D_OF_2P = 225.0
    private val ANGLE_ROTATE45_4D_OF_3P = 315.0

    /** 八方向 逆时针旋转 --- （轮询起始角度为0）*/

    private val ANGLE_8D_OF_0P = 22.5
    /**
     * Eight sectors of 45 degrees centered on multiples of 45; an angle of 100 falls in [67.5,
     * 112.5) and is reported as down.
     */
    private val ANGLE_8D_OF_1P = 67.5

    private val ANGLE_8D_OF_2P = 112.5
    private val ANGLE_8D_OF_3P = 157.5
    private val ANGLE_8D_OF_4P = 202.5
    private val ANGLE_8D_OF_5P = 247.5
    private val ANGLE_8D_OF_6P = 292.5
    private val ANGLE_8D_OF_7P = 337.5


    /**
     * The area mode codes 0 to 3 and the knob mode codes 4 to 7 do not overlap; both mode fields
     * start in picture mode, matching the bitmap drawing in onDraw.
     */
    protected val AREA_BACKGROUND_MODE_COLOR = 1
    private val AREA_BACKGROUND_MODE_PIC = 0
    private val AREA_BACKGROUND_MODE_XML = 2
    private val AREA_BACKGROUND_MODE_DEFAULT = 3
    protected var mAreaBackgroundMode = AREA_BACKGROUND_MODE_PIC

    private val ROCKER_BACKGROUND_MODE_PIC = 4
    protected val ROCKER_BACKGROUND_MODE_COLOR = 5
    private val ROCKER_BACKGROUND_MODE_XML = 6
    private val ROCKER_BACKGROUND_MODE_DEFAULT = 7
    protected var mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_PIC

    protected var mAreaColor: Int = 0
    protected var mRockerColor: Int = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Uses the measured size rather than the layout size, and caches the center and the area
        // radius that the touch math reads.
        val width = measuredWidth
        val height = measuredHeight
        val cx = width / 2
        val cy = height / 2
        LogUtil.i(TAG, "onDraw cx:$cx cy:$cy width:${this.width} height:${this.height}")
        mCenterPoint.set(cx, cy)
        // The area radius is half the shorter side, so the round area fits a non-square view; a
        // 220 x 180 px view gives cx 110, cy 90 and a radius of 90.
        mAreaRadius = if (width > height) cy else cx
        //摇杆未设置，或者摇杆停留在屏幕外
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0 || mRockerPosition.x > width) {
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y)
        }
        //画摇动区域图片
        mAreaBitmap?.let {
            // The source rectangle is the whole bitmap and the destination is a square of side 2 *
            // mAreaRadius around the center, so a skin image of any size is stretched to fit.
            canvas.drawBitmap(
                    it, Rect(0, 0, it.width, it.height),
                    Rect(
                            mCenterPoint.x - mAreaRadius,
                            mCenterPoint.y - mAreaRadius,
                            mCenterPoint.x + mAreaRadius,
                            mCenterPoint.y + mAreaRadius
                    ), mAreaBackgroundPaint
            )
        } ?: mAreaBitmap?.let {
            canvas.drawBitmap(
                    it, Rect(0, 0, it.width, it.height),
                    Rect(
                            mCenterPoint.x - mAreaRadius,
                            mCenterPoint.y - mAreaRadius,
                            mCenterPoint.x + mAreaRadius,
                            mCenterPoint.y + mAreaRadius
                    ), mAreaBackgroundPaint
            )
        } ?: run {
            LogUtil.i(TAG, "mAreaBitmap == null")
        }
        //画摇杆图片
        mRockerBitmap?.let { bmp ->
            canvas.drawBitmap(
                    bmp, Rect(0, 0, bmp.width, bmp.height),
                    Rect(
                            mRockerPosition.x - mRockerRadius,
                            mRockerPosition.y - mRockerRadius,
                            mRockerPosition.x + mRockerRadius,
                            mRockerPosition.y + mRockerRadius
                    ), mRockerPaint
            )
        } ?: mRockerBitmap?.let { bmp ->
            canvas.drawBitmap(
                    bmp, Rect(0, 0, bmp.width, bmp.height),
                    Rect(
                            mRockerPosition.x - mRockerRadius,
                            mRockerPosition.y - mRockerRadius,
                            mRockerPosition.x + mRockerRadius,
                            mRockerPosition.y + mRockerRadius
                    ), mRockerPaint
            )
        } ?: run {
            LogUtil.i(TAG, "mRockerBitmap == null")
        }
        // At most six characters are kept. Four to six characters are split into two lines, the
        // first three and the rest, and each line is centered horizontally by subtracting half its
        // measured width.
        entity.rockerAttr?.let { attr ->
            var str = attr.keyAlias
            if (str != null && str.isNotEmpty()) {
                if (str.length > 6) {
                    str = str.substring(0, 6)
                }
                val fontMetric = mTextPaint.fontMetrics
                val singleLineHeight = fontMetric.bottom - fontMetric.top
                LogUtil.i(TAG, "singleLineHeight:$singleLineHeight")
                // For two lines the first baseline sits 1 dp above the knob center and the second
                // 7 dp below it, so "ABCDE" draws "ABC" over "DE".
                if (str.length > 3) {
                    val text1 = str.substring(0, 3)
                    canvas.drawText(
                            text1,
                            mRockerPosition.x - mTextPaint.measureText(text1) / 2,
                            mRockerPosition.y.toFloat() - context.dip(1),
                            mTextPaint
                    )

                    val text2 = str.substring(3)
                    canvas.drawText(
                            text2,
                            mRockerPosition.x - mTextPaint.measureText(text2) / 2,
                            mRockerPosition.y.toFloat() + context.dip(7),
                            mTextPaint
                    )

                } else {
                    // A label of up to three characters is drawn once, with its baseline 4 dp
                    // below the knob center.
                    val w = mTextPaint.measureText(str)
                    canvas.drawText(
                            str,
                            mRockerPosition.x - w / 2,
                            mRockerPosition.y.toFloat() + context.dip(4),
                            mTextPaint
                    )
                }
            }
        }
        mAngleBitmap?.apply {
            // The indicator is drawn only while curAngle is positive, so it disappears after
            // onRockerCancel zeroes the angle.
            if (curAngle > 0) {
                val matrix = Matrix()
                // The scale uses only the bitmap width so that width spans the area diameter; with
                // mAreaRadius 110 and a 100 px wide bitmap the scale is 2.2. Scaling is about the
                // origin, so the image sits at the view's top-left, which lines up with the area
                // when the view is square.
                val scale = mAreaRadius * 2f / this.width
                matrix.postScale(scale, scale)
                // Rotating by curAngle + 90 about the center turns an image drawn pointing up so
                // that it points along curAngle; at 90 (straight down) it turns 180 degrees.
                matrix.postRotate(curAngle.toFloat() + 90f, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
                canvas.drawBitmap(this, matrix, mAnglePaint)
            }
        } ?: run {
            LogUtil.i(TAG, "mAngleBitmap == null")
        }
    }

    /**
     * Converts a touch point into a clamped knob position and, past the sensitivity threshold,
     * records curAngle and fires callBack. The angle is acos of dx / distance, negated when the
     * touch is above the center, which gives radians in (-pi, pi] with positive values below the
     * center.
     */
    private fun getRockerPositionPoint(
            centerPoint: Point,
            touchPoint: Point,
            regionRadius: Float,
            rockerRadius: Float
    ): Point {
        val tempRockerX = (touchPoint.x - centerPoint.x).toFloat()
        val tempRockerY = (touchPoint.y - centerPoint.y).toFloat()
        val hypotenuse =
                sqrt((tempRockerX * tempRockerX + tempRockerY * tempRockerY).toDouble()).toFloat()
        val cos = tempRockerX / hypotenuse
        val radian =
                acos(cos.toDouble()) * if (touchPoint.y < centerPoint.y) -1 else 1//求出弧度
        val rockerX: Int
        val rockerY: Int
        val angle = radian2Angle(radian)

        // With mAreaRadius 110 and sensitive 30 the threshold is 110 * 0.7 = 77 px, so touches
        // nearer the center move the knob without reporting a direction.
        if (hypotenuse > mAreaRadius * ((100 - sensitive).toFloat() / 100)) {
            curAngle = angle
            callBack(angle)
        }
        Log.i(TAG, "getRockerPositionPoint: 角度 :$angle")

        // The knob follows the touch while its whole circle stays inside the region; otherwise it
        // is pinned on the same ray at regionRadius - rockerRadius. With region 110, knob 40 and a
        // touch 100 px right of center, 140 > 110, so the knob sits 70 px right of center.
        if (hypotenuse + rockerRadius <= regionRadius) {//触摸位置在可活动区域内
            rockerX = touchPoint.x
            rockerY = touchPoint.y
        } else { //触摸位置在可活动区域以外
            // The pinned point uses the unrounded radian, not the whole-degree angle passed to
            // callBack.
            rockerX = (centerPoint.x + (regionRadius - rockerRadius) * Math.cos(radian)).toInt()
            rockerY = (centerPoint.y + (regionRadius - rockerRadius) * sin(radian)).toInt()
        }
        return Point(rockerX, rockerY)
    }

    /**
     * Truncates to whole pixels and redraws; callers pass view coordinates they have already
     * clamped to the area.
     */
    private fun moveRocker(moveX: Float, moveY: Float) {
        mRockerPosition.set(moveX.toInt(), moveY.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = ${mRockerPosition.x} y = ${mRockerPosition.y}")
        invalidate()
    }

    /**
     * Rounds to whole degrees and folds negative angles (touches above the center) into the upper
     * range: -90.4 rounds to -90 and becomes 270, while values up to 180 pass through unchanged.
     */
    private fun radian2Angle(radian: Double): Double {
        var angle = Math.round(radian / Math.PI * 180).toDouble() //弧度转角度
        if (angle < 0) {
            angle += ANGLE_360
        }
        return angle
    }

    /**
     * Notifies the angle listener first, then maps the angle to a Direction for the shake listener
     * according to mDirectionMode; with no mode set, the else branch reports center.
     */
    private fun callBack(angle: Double) {
        mOnAngleChangeListener?.angle(angle)
        // In move mode the direction is sent on every call even when it has not changed; here only
        // the eight-way and fallback branches record it in tempDirection.
        if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {
            when (mDirectionMode) {
                // Each test uses a half-open range [low, high), so an angle on a boundary belongs
                // to the sector that starts there: exactly 90 counts as left.
                DirectionMode.DIRECTION_2_HORIZONTAL -> when {
                    ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle -> {
                        //右
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                    ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle -> {
                        //右
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                    ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle -> {
                        //左
                        mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                    }
                }
                DirectionMode.DIRECTION_2_VERTICAL -> when {
                    ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle -> {
                        //下
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                    }
                    ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle -> {
                        //上
                        mOnShakeListener?.direction(Direction.DIRECTION_UP)
                    }
                }
                // This four-way mode reports only diagonals: [0, 90) is down-right, [90, 180)
                // down-left, [180, 270) up-left and [270, 360) up-right.
                DirectionMode.DIRECTION_4_ROTATE_0 -> when {
                    ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle -> {
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                    ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle -> {
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                    ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle -> {
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                    }
                    ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle -> {
                        //右上
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                }
                // Right is covered by two ranges, [0, 45) and [315, 360), because its sector wraps
                // through 0 degrees.
                DirectionMode.DIRECTION_4_ROTATE_45 -> when {
                    ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle -> {
                        //右
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                    ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle -> {
                        //下
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                    }
                    ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle -> {
                        //左
                        mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                    }
                    ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle -> {
                        //上
                        mOnShakeListener?.direction(Direction.DIRECTION_UP)
                    }
                    ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle -> {
                        //右
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                }
                // Eight-way examples: 20 is right, 30 down-right, 200 left, and 340 right again
                // through the wrap-around range.
                DirectionMode.DIRECTION_8 -> when {
                    ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle -> {
                        tempDirection = (Direction.DIRECTION_RIGHT)
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                    ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle -> {
                        tempDirection = (Direction.DIRECTION_DOWN_RIGHT)
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                    ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle -> {
                        tempDirection = (Direction.DIRECTION_DOWN)
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                    }
                    ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle -> {
                        tempDirection = (Direction.DIRECTION_DOWN_LEFT)
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                    ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle -> {
                        tempDirection = (Direction.DIRECTION_LEFT)
                        mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                    }
                    ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle -> {
                        tempDirection = (Direction.DIRECTION_UP_LEFT)
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                    }
                    ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle -> {
                        tempDirection = (Direction.DIRECTION_UP)
                        mOnShakeListener?.direction(Direction.DIRECTION_UP)
                    }
                    ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle -> {
                        tempDirection = (Direction.DIRECTION_UP_RIGHT)
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                    ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle -> {
                        //右
                        tempDirection = (Direction.DIRECTION_RIGHT)
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                    }
                }
                else -> {
                    tempDirection = (Direction.DIRECTION_CENTER)
                    mOnShakeListener?.direction(Direction.DIRECTION_CENTER)
                }
            }
        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == mCallBackMode) {
            // State-change mode sends a direction only when the sector differs from tempDirection,
            // so holding the knob inside one sector produces one event; the wrap-around ranges are
            // joined into one condition with ||.
            when (mDirectionMode) {
                DirectionMode.DIRECTION_2_HORIZONTAL -> when {
                    ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle
                            || ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle -> {
                        //右
                        if (tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = (Direction.DIRECTION_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                        }
                    }
                    ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle -> {
                        //左
                        if (tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = (Direction.DIRECTION_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                        }
                    }
                }
                DirectionMode.DIRECTION_2_VERTICAL -> when {
                    ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle -> {
                        //下
                        if (tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = (Direction.DIRECTION_DOWN)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                        }
                    }
                    ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle -> {
                        //上
                        if (tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = (Direction.DIRECTION_UP)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP)
                        }
                    }
                }
                DirectionMode.DIRECTION_4_ROTATE_0 -> when {
                    ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle -> {
                        if (tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            tempDirection = (Direction.DIRECTION_DOWN_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                        }
                    }
                    ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle -> {
                        if (tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                            tempDirection = (Direction.DIRECTION_DOWN_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                        }
                    }
                    ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle -> {

                        if (tempDirection != Direction.DIRECTION_UP_LEFT) {
                            tempDirection = (Direction.DIRECTION_UP_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                        }
                    }
                    ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle -> {
                        //右上
                        if (tempDirection != Direction.DIRECTION_UP_RIGHT) {
                            tempDirection = (Direction.DIRECTION_UP_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                        }
                    }
                }
                DirectionMode.DIRECTION_4_ROTATE_45 -> when {
                    ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle
                            || ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle -> {
                        if (tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = (Direction.DIRECTION_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                        }
                    }
                    ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle -> {
                        //下
                        if (tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = (Direction.DIRECTION_DOWN)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                        }
                    }
                    ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle -> {
                        //左
                        if (tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = (Direction.DIRECTION_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                        }
                    }
                    ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle -> {
                        //上
                        if (tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = (Direction.DIRECTION_UP)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP)
                        }
                    }
                }
                DirectionMode.DIRECTION_8 -> when {
                    ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle
                            || ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle -> {
                        if (tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = (Direction.DIRECTION_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                        }
                    }

                    ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle -> {
                        if (tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            tempDirection = (Direction.DIRECTION_DOWN_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                        }
                    }
                    ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle -> {
                        if (tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = (Direction.DIRECTION_DOWN)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                        }
                    }
                    ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle -> {
                        if (tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                            tempDirection = (Direction.DIRECTION_DOWN_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                        }
                    }
                    ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle -> {
                        if (tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = (Direction.DIRECTION_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                        }
                    }
                    ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle -> {
                        if (tempDirection != Direction.DIRECTION_UP_LEFT) {
                            tempDirection = (Direction.DIRECTION_UP_LEFT)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                        }
                    }
                    ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle -> {
                        if (tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = (Direction.DIRECTION_UP)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP)
                        }
                    }
                    ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle -> {
                        if (tempDirection != Direction.DIRECTION_UP_RIGHT) {
                            tempDirection = (Direction.DIRECTION_UP_RIGHT)
                            mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                        }
                    }
                }
                else -> {
                    tempDirection = (Direction.DIRECTION_CENTER)
                    mOnShakeListener?.direction(Direction.DIRECTION_CENTER)
                }
            }
        }
    }

    /**
     * Resetting tempDirection to center before the finish callbacks means that, in state-change
     * mode, the first sector of the next gesture is always reported.
     */
    private fun callBackFinish() {
        tempDirection = (Direction.DIRECTION_CENTER)
        mOnAngleChangeListener?.onFinish()
        mOnShakeListener?.onFinish()
    }

    /**
     * Notifies both listeners of a start after the same tempDirection reset that callBackFinish
     * does.
     */
    private fun callBackStart() {
        tempDirection = (Direction.DIRECTION_CENTER)
        mOnAngleChangeListener?.onStart()
        mOnShakeListener?.onStart()
    }

    /**
     * Places the knob from an offset given by the caller: it follows lenX and lenY while the knob
     * circle stays inside the area, and is otherwise pinned at mAreaRadius - mRockerRadius along
     * radian. With area 110, knob 40 and offset (60, 80), 100 + 40 > 110, so the knob lands 70 px
     * from center. This path sets curAngle for the indicator but does not call callBack.
     */
    override fun onRockerMove(radian: Double, lenX: Float, lenY: Float) {
        curAngle = radian2Angle(radian)
        isDowning = true
        if (sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat() + mRockerRadius <= mAreaRadius) {
            moveRocker(mCenterPoint.x + lenX, mCenterPoint.y + lenY)
        } else {
            moveRocker(
                    mCenterPoint.x + (mAreaRadius - mRockerRadius).toFloat() * cos(radian).toFloat(),
                    mCenterPoint.y + (mAreaRadius - mRockerRadius).toFloat() * sin(radian).toFloat()
            )
        }
    }

    /**
     * Zeroing curAngle hides the angle indicator on the next draw, and the knob returns to the
     * cached center.
     */
    override fun onRockerCancel() {
        isDowning = false
        curAngle = 0.0
        moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
    }

    /**
     * callBack reads both values on every later call; with a null listener the mode is stored but
     * no directions are delivered.
     */
    override fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?) {
        mDirectionMode = directionMode
        mOnShakeListener = listener
    }


    /**
     * Plays only when the global key-sound setting is on and a sound id is loaded: volume 0.05 on
     * both channels, priority 0, no loop, normal rate. After a detach soundId is null, so nothing
     * plays until onAttachedToWindow rebuilds the pool.
     */
    private fun playSound() {
        //播放音效
        if (LoginManager.keySound) {
            soundId?.let { id ->
                soundPool?.play(id, 0.05f, 0.05f, 0, 0, 1f)
            }
        }
    }
}
