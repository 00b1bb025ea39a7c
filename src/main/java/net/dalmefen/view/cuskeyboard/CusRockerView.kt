/*
 * Draws an on-screen joystick from skin bitmaps, with an outer area, a movable knob and a rotating
 * direction indicator, and turns touches into direction events and key presses. A touch that
 * starts in the hot area calls onDown, which marks the view pressed, tells the RockerConsumer,
 * plays a click and places the knob. onScroll keeps the knob under the finger, and onUp releases
 * it and re-centres the knob. getRockerPositionPoint converts each touch into an angle, reports it
 * through callBack once it passes the sensitivity threshold, and clamps the knob inside the area.
 * In edit mode, taps instead toggle the attribute editor and no direction events are sent.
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
import android.widget.PopupWindow

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.RockerAttr
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.gamekeyboard.base.ControlListener

import org.jetbrains.anko.dip

/**
 * As an OnShakeView it receives a direction mode and shake listener through setOnShakeListener. As
 * an OnRockerMoveListener it mirrors movement reported from elsewhere onto the knob through
 * onRockerMove and onRockerCancel.
 */
class CusRockerView(context: Context, gameEntity: GameKeyEntity) : BaseRockerView(context, gameEntity), OnShakeView, OnRockerMoveListener {

    override val TAG = "RockerFloatView"




    /**
     * Rebuilt by rockerConsumerChange from the entity's directKeyType. Touch handlers call
     * onRockerDown and onRockerUp on it; it stays null until a control listener has been set.
     */
    private var rockerConsumer: RockerConsumer<ControlListener>? = null

    private var setDialog: PopupWindow? = null

    // 方向模式
    private var direct_number = entity?.rockerAttr?.directionMode ?: DirectionMode.DIRECTION_8.ordinal

    // WASD、上下左右、数字键盘
    private var directType = entity?.rockerAttr?.directKeyType ?: DirectKeyType.type_wasd

    /**
     * Percentage that sets how far from the centre the touch must be before a direction is
     * reported. getRockerPositionPoint fires only past mAreaRadius * (100 - sensitive) / 100, so
     * with a radius of 150 px and sensitive 30 the threshold is 105 px.
     */
    var sensitive = entity?.rockerAttr?.sensitive ?: Consts.defaultRockerSensitive

    /**
     * Knob radius in dp per scale level, rising by 3 from 23 at level 0 to 41 at level 6. A level
     * missing from the map, or a null entity, falls back to 20 dp.
     */
    val rockerSizemap: MutableMap<Int, Int> = hashMapOf(0 to 23 , 1 to 26 , 2 to 29 , 3 to 32 , 4 to 35 , 5 to 38 , 6 to 41)

    private val DEFAULT_SIZE = 350                                      // 摇杆区域默认大小

    private val DEFAULT_ROCKER_RADIUS = DEFAULT_SIZE / 9


    //region 动画
    private val mAreaBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mAnglePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    //endregion

    //region 区域半径
    private var mAreaRadius: Int = 0
    /**
     * Knob radius in pixels, set from rockerSizemap in initRocker and onZoomChange. mAreaRadius
     * above is recomputed on every onDraw as half the smaller view side.
     */
    private var mRockerRadius: Int = 0

    //endregion
    //region 摇杆位置
    private var mRockerPosition = Point()
    // 最后绘图使用
    private var mCenterPoint = Point()
    //endregion

    //region 角度信息
    private val ANGLE_360 = 360.0
    /**
     * Angles follow the convention from getRockerPositionPoint and radian2Angle: 0 is right, 90 is
     * down, 180 is left and 270 is up. They grow clockwise on screen because the y axis points
     * down.
     */
    private var ANGLE_0 = 0.0
    private val ANGLE_HORIZONTAL_2D_OF_0P = 90.0
    private val ANGLE_HORIZONTAL_2D_OF_1P = 270.0
    private var ANGLE_VERTICAL_2D_OF_0P = 0.0
    private val ANGLE_VERTICAL_2D_OF_1P = 180.0

    /**
     * Quadrant limits for DIRECTION_4_ROTATE_0. Each 90 degree quadrant between two axes maps to
     * one diagonal; for example, 0 to 90 is down-right.
     */
    private var ANGLE_4D_OF_0P = 0.0
    private val ANGLE_4D_OF_1P = 90.0
    private val ANGLE_4D_OF_2P = 180.0
    private val ANGLE_4D_OF_3P = 270.0

    /**
     * Limits for DIRECTION_4_ROTATE_45. These are 90 degree sectors centred on the axes, so right
     * spans 315 through 360 and 0 up to 45.
     */
    private val ANGLE_ROTATE45_4D_OF_0P = 45.0
    private val ANGLE_ROTATE45_4D_OF_1P = 135.0
    private val ANGLE_ROTATE45_4D_OF_2P = 225.0
    private val ANGLE_ROTATE45_4D_OF_3P = 315.0

    /**
     * Limits for DIRECTION_8. These are eight 45 degree sectors centred on multiples of 45; right
     * wraps around 0 as 337.5 to 360 plus 0 to 22.5.
     */
    private val ANGLE_8D_OF_0P = 22.5
    private val ANGLE_8D_OF_1P = 67.5
    private val ANGLE_8D_OF_2P = 112.5
    private val ANGLE_8D_OF_3P = 157.5
    private val ANGLE_8D_OF_4P = 202.5
    private val ANGLE_8D_OF_5P = 247.5
    private val ANGLE_8D_OF_6P = 292.5
    private val ANGLE_8D_OF_7P = 337.5

    // 当前角度
    private var curAngle = 0.0

    /**
     * Receives the classified direction from callBack plus onStart and onFinish. It is set
     * together with mDirectionMode in setOnShakeListener.
     */
    private var mOnShakeListener: OnShakeListener? = null
    private var mOnAngleChangeListener: OnAngleChangeListener? = null
    private var mOnRockerMoveListener: OnRockerMoveListener? = null
    /**
     * Chooses how callBack splits angles into directions. While it is null, callBack falls to the
     * when's else branch and reports DIRECTION_CENTER.
     */
    private var mDirectionMode: DirectionMode? = null
    /**
     * Fixed to the move mode, so callBack reports a direction on every qualifying touch update,
     * even when it repeats the previous one.
     */
    private val mCallBackMode = CallBackMode.CALL_BACK_MODE_MOVE
    /**
     * Last direction callBack assigned. callBackStart and callBackFinish reset it to centre at the
     * start and end of each gesture.
     */
    private var tempDirection = Direction.DIRECTION_CENTER

    /**
     * 区域默认样式——图片
     */
    private var AREA_BACKGROUND_MODE_PIC = 0
    /**
     * 区域默认样式——颜色配色
     */
    protected val AREA_BACKGROUND_MODE_COLOR = 1
    /**
     * 区域默认样式——xml配色
     */
    private val AREA_BACKGROUND_MODE_XML = 2
    /**
     * 区域默认样式——默认配色
     */
    private val AREA_BACKGROUND_MODE_DEFAULT = 3
    /**
     * 区域样式
     */
    protected var mAreaBackgroundMode = AREA_BACKGROUND_MODE_PIC
    /**
     * 摇杆默认样式——图片
     */
    private val ROCKER_BACKGROUND_MODE_PIC = 4
    /**
     * 摇杆默认样式——颜色配色
     */
    protected val ROCKER_BACKGROUND_MODE_COLOR = 5
    /**
     * 摇杆默认样式——xml配色
     */
    private val ROCKER_BACKGROUND_MODE_XML = 6
    /**
     * 摇杆默认样式——默认配色（值未设置）
     */
    private val ROCKER_BACKGROUND_MODE_DEFAULT = 7
    /**
     * 摇杆样式
     */
    protected var mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_PIC

    /**
     * The five bitmaps below come from initRocker: the area and knob in normal and pressed form,
     * and the angle indicator. onDraw picks between normal and pressed art using isDowning.
     */
    protected var mAreaBitmap: Bitmap? = null

    protected var mAreaBitmapPressed: Bitmap? = null

    protected var mAreaColor: Int = 0

    protected var mRockerBitmap: Bitmap? = null

    protected var mRockerBitmapPressed: Bitmap? = null

    protected var mAngleBitmap: Bitmap? = null

    protected var mRockerColor: Int = 0

    override fun getRockerType(): Int {
        return 0
    }

    /**
     * Selects pressed art in onDraw. It is true while a touch or an external move is active; in
     * edit mode it mirrors isEditing, so the view being edited stays highlighted.
     */
    private var isDowning = false


    /**
     * Created in initView or onAttachedToWindow when null, and released and nulled in
     * onDetachedFromWindow, so each attach period has its own pool.
     */
    private var soundPool: SoundPool? = null

    /**
     * Id returned by SoundPool.load for the click sound. It is null whenever the pool is released,
     * which makes playSound do nothing.
     */
    private var soundId: Int? = null

    /**
     * Sets up the click sound, then initRocker loads the bitmaps, sizes the knob and makes sure
     * the entity has a RockerAttr.
     */
    override fun initView() {
        super.initView()
        LogUtil.i(TAG, "initView")

        if (soundPool == null) {
            soundPool = SoundPool.Builder().build()

            soundId = soundPool?.load(context, R.raw.keyclick, 1)
        }

        initRocker()
    }

    /**
     * Recreates the pool that onDetachedFromWindow released, so a view that is detached and
     * attached again still clicks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (soundPool == null) {
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(context, R.raw.keyclick, 1)
        }
    }

    /**
     * Releases the pool before the base detach and clears both fields, so playSound and later
     * attach checks see no stale pool.
     */
    override fun onDetachedFromWindow() {
        soundPool?.release()
        soundPool = null
        soundId = null
        super.onDetachedFromWindow()
    }

    /**
     * Each image is first read from the current skin folder under the app's files directory.
     * BitmapFactory.decodeFile returns null when that file is missing or cannot be decoded, and
     * then the bundled mipmap of the same name is used.
     */
    private fun initRocker() {
        mAreaBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.getVkeyboardSkinWeight() + "/rocker_bg_normal.png") ?: BitmapFactory.decodeResource(resources, R.mipmap.rocker_bg_normal, null)
        mAreaBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.getVkeyboardSkinWeight() + "/rocker_bg_pressed.png") ?:
                BitmapFactory.decodeResource(resources, R.mipmap.rocker_bg_pressed, null)
        mRockerBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.getVkeyboardSkinWeight() + "/rocker_center_normal.png") ?:
                BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_normal, null)
        mRockerBitmapPressed = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.getVkeyboardSkinWeight() + "/rocker_center_pressed.png") ?:
                BitmapFactory.decodeResource(resources, R.mipmap.rocker_center_pressed, null)
        mAngleBitmap = BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.getVkeyboardSkinWeight() + "/rocker_angle.png") ?:
                BitmapFactory.decodeResource(resources, R.mipmap.rocker_angle, null)

        // Converts the level's dp radius to pixels; for example, scale level 3 gives 32 dp, which
        // is then run through dip.
        mRockerRadius = rockerSizemap[entity?.scaleLevel ?: 0]?.let { context.dip(it) } ?: context.dip(20)

        // Gives the entity a default RockerAttr when it has none, so rockerConsumerChange and the
        // attribute editor have one to read and write.
        if (entity?.rockerAttr == null){

            entity?.rockerAttr = RockerAttr()


        }

    }


    /**
     * 获取按钮默认大小
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        // Same size as level 0 in keySizeByLevelMap.
        return Pair(90, 90)
    }

    /**
     * 获取根据level缩放的倍数
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        // Square sizes per scale level, growing by 10 from 90 at level 0 to 150 at level 6.
        return hashMapOf(
                0 to Pair(90, 90),
                1 to Pair(100, 100),
                2 to Pair(110, 110),
                3 to Pair(120, 120),
                4 to Pair(130, 130),
                5 to Pair(140, 140),
                6 to Pair(150, 150))
    }

    /**
     * Returns without change when the entity or its RockerAttr is null. A directKeyType outside
     * the three cases leaves the previous consumer in place.
     */
    private fun rockerConsumerChange() {
        val rockerAttr = entity?.rockerAttr ?: return
        // 按键值为 Windows 虚拟键码，顺序：上 左 下 右
        when (rockerAttr.directKeyType) {
            DirectKeyType.type_wasd    //W A S D
            -> rockerConsumer = RockerConsumer(controlListener, 87, 65, 83, 68)
            DirectKeyType.type_updown   //上下左右
            -> rockerConsumer = RockerConsumer(controlListener, 38, 37, 40, 39)
            DirectKeyType.type_numpad    // 数字键盘 2 4 6 8
            -> rockerConsumer = RockerConsumer(controlListener, 104, 100, 98, 102)
        }
        // Subscribes the new consumer to an observable over this view. The stored mode is passed
        // on only when it is DIRECTION_4_ROTATE_0; every other stored value is treated as
        // DIRECTION_8.
        FloatShakerViewObservable(this,
                if (rockerAttr.directionMode == DirectionMode.DIRECTION_4_ROTATE_0.ordinal)
                    DirectionMode.DIRECTION_4_ROTATE_0
                else DirectionMode.DIRECTION_8).subscribe(rockerConsumer)
    }

    /**
     * 设置控制监听并重建摇杆按键映射
     */
    override fun setCtrlListener(mCtrlListener: ControlListener?) {
        // The consumer is rebuilt only after super.setCtrlListener, so it captures controlListener
        // after the base class has handled the new listener.
        super.setCtrlListener(mCtrlListener)
        rockerConsumerChange()
    }

    /**
     * Puts the knob back in the centre and takes the knob radius from the possibly new scale level
     * before redrawing.
     */
    override fun onZoomChange() {
        super.onZoomChange()
        mRockerPosition.set(width / 2, height / 2)
        mRockerRadius = rockerSizemap[entity?.scaleLevel ?: 0]?.let { context.dip(it) } ?: context.dip(20)

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mWidth = measuredWidth
        val mHeight = measuredHeight
        val cx = mWidth / 2
        val cy = mHeight / 2
        LogUtil.i(TAG, "onDraw cx:" + cx + " cy:" + cy
                + " width:" + getWidth() + " height:" + getHeight())
        mCenterPoint.set(cx, cy)

        // Area radius is half the smaller side, so the area circle fits inside the view; for a 300
        // by 200 view it is 100.
        mAreaRadius = if (mWidth > mHeight)
            cy
        else
            cx

        // A zero coordinate or an x past the width means the knob has not been placed yet or the
        // view has shrunk, so the knob is snapped to the centre.
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0 || mRockerPosition.x > mWidth) {
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y)
        }

        // While pressed, the pressed area art is used, falling back to the normal art when no
        // pressed bitmap was loaded.
        if (isDowning) {
            if (null != mAreaBitmapPressed) {
                canvas.drawBitmap(mAreaBitmapPressed!!,
                        Rect(0, 0, mAreaBitmapPressed!!.width, mAreaBitmapPressed!!.height),
                        Rect(mCenterPoint.x - mAreaRadius,
                                mCenterPoint.y - mAreaRadius,
                                mCenterPoint.x
                                        + mAreaRadius, mCenterPoint.y + mAreaRadius), mAreaBackgroundPaint)

            } else {
                if (null != mAreaBitmap) {
                    canvas.drawBitmap(mAreaBitmap!!,
                            Rect(0, 0, mAreaBitmap!!.width, mAreaBitmap!!.height),
                            Rect(mCenterPoint.x - mAreaRadius,
                                    mCenterPoint.y - mAreaRadius,
                                    mCenterPoint.x
                                            + mAreaRadius, mCenterPoint.y + mAreaRadius), mAreaBackgroundPaint)
                } else {
                    LogUtil.i(TAG, "mAreaBitmap == null")
                }
            }
        } else {
            if (null != mAreaBitmap) {
                canvas.drawBitmap(mAreaBitmap!!,
                        Rect(0, 0, mAreaBitmap!!.width, mAreaBitmap!!.height),
                        Rect(mCenterPoint.x - mAreaRadius,
                                mCenterPoint.y - mAreaRadius,
                                mCenterPoint.x
                                        + mAreaRadius, mCenterPoint.y + mAreaRadius), mAreaBackgroundPaint)
            } else {
                LogUtil.i(TAG, "mAreaBitmap == null")
            }
        }

        // The knob is drawn after the area so it appears on top, using the same
        // pressed-then-normal fallback.
        if (isDowning) {
            if (null != mRockerBitmapPressed) {
                canvas.drawBitmap(mRockerBitmapPressed!!,
                        Rect(0, 0, mRockerBitmapPressed!!.width, mRockerBitmapPressed!!.height),
                        Rect(mRockerPosition.x - mRockerRadius,
                                mRockerPosition.y - mRockerRadius,
                                mRockerPosition.x
                                        + mRockerRadius, mRockerPosition.y + mRockerRadius), mRockerPaint)
            } else {
                if (null != mRockerBitmap) {
                    canvas.drawBitmap(mRockerBitmap!!,
                            Rect(0, 0, mRockerBitmap!!.width, mRockerBitmap!!.height),
                            Rect(mRockerPosition.x - mRockerRadius,
                                    mRockerPosition.y - mRockerRadius,
                                    mRockerPosition.x
                                            + mRockerRadius, mRockerPosition.y + mRockerRadius),
                            mRockerPaint)
                } else {
                    LogUtil.i(TAG, "mRockerBitmap == null")
                }
            }
        } else {
            if (null != mRockerBitmap) {
                canvas.drawBitmap(mRockerBitmap!!,
                        Rect(0, 0, mRockerBitmap!!.width, mRockerBitmap!!.height),
                        Rect(mRockerPosition.x - mRockerRadius,
                                mRockerPosition.y - mRockerRadius,
                                mRockerPosition.x
                                        + mRockerRadius, mRockerPosition.y + mRockerRadius), mRockerPaint)
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }

        // curAngle is reset to 0.0 on release and cancel, so the indicator is drawn only while it
        // holds a positive angle.
        if (null != mAngleBitmap) {
            if (curAngle > 0.0) {

                val mMatrix = Matrix()

                // Both scale factors use the bitmap width, so the bitmap keeps its aspect ratio
                // and becomes as wide as the area's diameter.
                val mScaleX = 2f * mAreaRadius / mAngleBitmap!!.width

                val mScaleY = 2f * mAreaRadius / mAngleBitmap!!.width

                mMatrix.postScale(mScaleX, mScaleY)

                // Rotation is around the area centre. The +90 turns the bitmap a quarter turn at
                // angle 0 (right), and at 270 (up) the rotation is 360, the bitmap's own
                // orientation.
                mMatrix.postRotate(curAngle.toFloat() + 90, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())

                canvas.drawBitmap(mAngleBitmap!!, mMatrix, mAnglePaint)
            }
        } else {
            LogUtil.i(TAG, "mAngleBitmap == null")
        }
    }

    /**
     * Returns the knob centre for a touch and, as a side effect, updates curAngle and calls
     * callBack once the touch is past the sensitivity threshold.
     */
    private fun getRockerPositionPoint(centerPoint: Point, touchPoint: Point, regionRadius: Float, rockerRadius: Float): Point {
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        val lenY = (touchPoint.y - centerPoint.y).toFloat()
        var lenXY = Math.sqrt(
                (lenX * lenX + lenY * lenY).toDouble()).toFloat()
        // acos gives 0 to pi, and the sign is flipped when the touch is above the centre. A touch
        // straight below gives pi/2 (90 degrees), and one straight above gives -pi/2, which
        // radian2Angle turns into 270.
        var radian = Math.acos((lenX / lenXY).toDouble()) * (if (touchPoint.y < centerPoint.y) -1 else 1)

        val angle = radian2Angle(radian)

        // Touches inside the dead zone neither update curAngle nor send a direction, so the
        // indicator and listeners keep their last state.
        if (lenXY > mAreaRadius * ((100 - sensitive).toFloat() / 100)) {

            curAngle = angle
            callBack(angle)
        }

        Log.i(TAG, "getRockerPositionPoint: 角度 :" + angle)


        // Knob follows the touch while it fits inside the area. Otherwise it is placed on the same
        // ray at regionRadius - rockerRadius; for example, with an area of 150, a knob of 40 and a
        // touch 200 px right, it lands 110 px right.
        if ((lenXY + rockerRadius) <= regionRadius) {
            val rockerX = centerPoint.x + lenX
            val rockerY = centerPoint.y + lenY
            return Point(rockerX.toInt(), rockerY.toInt())
        } else {
            lenXY = regionRadius - rockerRadius
            val rockerX = centerPoint.x + Math.cos(radian) * lenXY
            val rockerY = centerPoint.y + Math.sin(radian) * lenXY
            return Point(rockerX.toInt(), rockerY.toInt())
        }
    }

    /**
     * Only stores the position and invalidates; onDraw reads mRockerPosition when it paints the
     * knob.
     */
    private fun moveRocker(x: Float, y: Float) {

        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = " + mRockerPosition.x + " y = " + mRockerPosition.y)

        invalidate()
    }

    /**
     * Rounds to whole degrees and maps negatives into the upper range, so the result lies in 0 to
     * 359. For example, -pi/2 gives -90 and then 270, and -0.3 degrees rounds to 0. A touch
     * exactly at the centre gives a NaN radian, and Math.round(NaN) is 0.
     */
    private fun radian2Angle(radian: Double): Double {
        val tmp = Math.round(radian / Math.PI * 180).toDouble()
        return if (tmp >= 0) {
            tmp
        } else 360 + tmp
    }

    /**
     * Sends the raw angle to the angle listener, if any, then classifies it by mDirectionMode and
     * passes the result to mOnShakeListener.
     */
    private fun callBack(angle: Double) {
        if (null != mOnAngleChangeListener) {
            mOnAngleChangeListener!!.angle(angle)
        }

        // In move mode each qualifying touch update sends a direction, even if it is the same as
        // the last one.
        if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {
            when (mDirectionMode) {
                // Right half of the circle, 270 through 360 and 0 up to 90, reports RIGHT; the
                // left half, 90 up to 270, reports LEFT.
                DirectionMode.DIRECTION_2_HORIZONTAL //左右
                -> if (ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle ||
                        ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                }
                // Lower half, 0 up to 180, reports DOWN, because angles grow clockwise from the
                // right; the upper half reports UP.
                DirectionMode.DIRECTION_2_VERTICAL //上下
                -> if (ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                }
                // Each quadrant reports the diagonal it covers; for example, 200 degrees falls in
                // 180 to 270 and reports UP_LEFT.
                DirectionMode.DIRECTION_4_ROTATE_0 // 四方向0度偏移
                -> if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                    }
                } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                }
                // Sectors are centred on the axes; for example, 100 degrees falls in 45 to 135 and
                // reports DOWN.
                DirectionMode.DIRECTION_4_ROTATE_45 // 四方向45度偏移
                -> if (ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle ||
                        ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle) {
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                }
                // In move mode, only this mode also records tempDirection. For example, 300
                // degrees falls in 292.5 to 337.5 and gives UP_RIGHT.
                DirectionMode.DIRECTION_8 // 八方向
                -> if (ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle ||
                        ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle) {
                    tempDirection = Direction.DIRECTION_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                    }
                } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle) {
                    tempDirection = Direction.DIRECTION_UP
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                }
                else -> {
                    tempDirection = Direction.DIRECTION_CENTER
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_CENTER)
                    }
                }
            }
        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == mCallBackMode) {
            when (mDirectionMode) {
                DirectionMode.DIRECTION_2_HORIZONTAL //左右
                -> if ((ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle ||
                                ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle)
                        && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle
                        && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                }
                DirectionMode.DIRECTION_2_VERTICAL //上下
                -> if (ANGLE_VERTICAL_2D_OF_0P <= angle && ANGLE_VERTICAL_2D_OF_1P > angle
                        && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle
                        && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                }
                DirectionMode.DIRECTION_4_ROTATE_0 // 四方向0度偏移
                -> if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle
                        && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle
                        && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle
                        && tempDirection != Direction.DIRECTION_UP_LEFT) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                    }
                } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle
                        && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                }
                DirectionMode.DIRECTION_4_ROTATE_45 // 四方向45度偏移
                -> if ((ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle ||
                                ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle)
                        && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle
                        && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle
                        && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle
                        && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                }
                DirectionMode.DIRECTION_8 // 八方向
                -> if ((ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle ||
                                ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle)
                        && tempDirection != Direction.DIRECTION_RIGHT) {
                    tempDirection = Direction.DIRECTION_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_RIGHT)
                    }
                } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle
                        && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                    tempDirection = Direction.DIRECTION_DOWN_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_RIGHT)
                    }
                } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle
                        && tempDirection != Direction.DIRECTION_DOWN) {
                    tempDirection = Direction.DIRECTION_DOWN
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN)
                    }
                } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle
                        && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                    tempDirection = Direction.DIRECTION_DOWN_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_DOWN_LEFT)
                    }
                } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle
                        && tempDirection != Direction.DIRECTION_LEFT) {
                    tempDirection = Direction.DIRECTION_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_LEFT)
                    }
                } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle
                        && tempDirection != Direction.DIRECTION_UP_LEFT) {
                    tempDirection = Direction.DIRECTION_UP_LEFT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_LEFT)
                    }
                } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle
                        && tempDirection != Direction.DIRECTION_UP) {
                    tempDirection = Direction.DIRECTION_UP
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP)
                    }
                } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle
                        && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                    tempDirection = Direction.DIRECTION_UP_RIGHT
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_UP_RIGHT)
                    }
                }
                else -> {
                    tempDirection = Direction.DIRECTION_CENTER
                    if (null != mOnShakeListener) {
                        mOnShakeListener!!.direction(Direction.DIRECTION_CENTER)
                    }
                }
            }
        }
    }

    /**
     * Runs on release. It clears tempDirection so the next gesture starts fresh, then tells both
     * listeners the gesture ended.
     */
    private fun callBackFinish() {
        tempDirection = Direction.DIRECTION_CENTER
        if (null != mOnAngleChangeListener) {
            mOnAngleChangeListener!!.onFinish()
        }
        if (null != mOnShakeListener) {
            mOnShakeListener!!.onFinish()
        }
    }

    /**
     * Runs on press before the first direction is computed, so listeners get onStart ahead of any
     * direction call.
     */
    private fun callBackStart() {
        tempDirection = Direction.DIRECTION_CENTER
        if (null != mOnAngleChangeListener) {
            mOnAngleChangeListener!!.onStart()
        }
        if (null != mOnShakeListener) {
            mOnShakeListener!!.onStart()
        }
    }

    /**
     * Stores the mode callBack uses to classify angles, together with the listener that receives
     * the results.
     */
    override fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?) {
        this.mDirectionMode = directionMode
        this.mOnShakeListener = listener
    }

    /**
     * Toggled by each tap in edit mode. It records whether the attribute editor is open for this
     * view.
     */
    private var isEditing = false

    /**
     * Set by a down in edit mode and cleared by a scroll, so onUp treats only an unmoved press as
     * a tap that toggles the editor.
     */
    private var isReadEditAttr = false

    /**
     * A press outside inHyPot is ignored apart from the base handling. A hit marks the view
     * pressed, starts the consumer, clicks, starts the listeners and places the knob, in that
     * order.
     */
    override fun onDown(ev: MotionEvent?): Boolean {

        if (!isEditMode) {
            if (inHyPot(ev)) {
                isDowning = true
                rockerConsumer?.onRockerDown()

                playSound()
                callBackStart()
                val touchPoint = Point(ev!!.x.toInt(), ev.y.toInt())
                val rockerPositionPoint = getRockerPositionPoint(mCenterPoint, touchPoint, mAreaRadius.toFloat(), mRockerRadius.toFloat())
                mRockerPosition = rockerPositionPoint
                moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            }
        } else {
            isReadEditAttr = true
        }

        return super.onDown(ev)
    }


    /**
     * Follows e2, the current pointer, and clamps the knob as onDown does. In edit mode a drag
     * cancels the pending tap so the editor is not toggled.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (!isEditMode) {
            val touchPoint = Point(e2!!.x.toInt(), e2.y.toInt())

            mRockerPosition = getRockerPositionPoint(mCenterPoint, touchPoint, mAreaRadius.toFloat(), mRockerRadius.toFloat())

            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
        } else {

            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Releases the keys, ends the gesture, sets curAngle to 0.0 so the indicator is hidden, and
     * re-centres the knob. In edit mode an unmoved tap opens or closes the attribute editor.
     */
    override fun onUp(ev: MotionEvent?): Boolean {

        if (!isEditMode) {
            isDowning = false

            rockerConsumer?.onRockerUp()

            callBackFinish()
            curAngle = 0.0
            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        } else {
            if (isReadEditAttr) {
                if (isEditing) {

                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showRockerViewAttr(this)
                }
            }

            isReadEditAttr = false
            // Keeps the pressed art on while the editor is open and drops it when the editor
            // closes.
            isDowning = isEditing
            invalidate()
        }
        return super.onUp(ev)
    }

    /**
     * Closes the editor and clears every edit and press flag, so the next edit-mode tap opens it
     * again.
     */
    override fun hideAttrEdit() {

        attrView?.exit()

        isEditing = false
        isReadEditAttr = false
        isDowning = false

        invalidate()
    }

    /**
     * Editor panel used in edit mode. While it is null, taps still flip isEditing and the pressed
     * art, but no panel opens or closes.
     */
    var attrView: CusKeyAttrView? = null


    /**
     * Mirrors movement reported from outside onto the knob, only when the key type is WASD. It
     * uses the same clamp as getRockerPositionPoint but sends no direction callbacks; for example,
     * with an area of 150, a knob of 40 and lenX 200, the knob sits 110 px right.
     */
    override fun onRockerMove(radian: Double, lenX: Float, lenY: Float) {

        if (this.entity?.rockerAttr?.directKeyType == DirectKeyType.type_wasd) {

            curAngle = radian2Angle(radian)
            isDowning = true


            if (Math.sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat() + mRockerRadius <= mAreaRadius) {
                moveRocker(mCenterPoint.x + lenX, mCenterPoint.y + lenY)
            } else {
                moveRocker(mCenterPoint.x + (mAreaRadius - mRockerRadius).toFloat() * Math.cos(radian).toFloat(), mCenterPoint.y + (mAreaRadius - mRockerRadius).toFloat() * Math.sin(radian).toFloat())
            }
        }

    }

    /**
     * Resets only the drawing state, meaning pressed art, indicator and knob position; no consumer
     * or listener is notified.
     */
    override fun onRockerCancel() {

        isDowning = false
        curAngle = 0.0

        moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
    }

    /**
     * Does nothing when the view has no parent. Any exception from removeView is caught and
     * ignored.
     */
    fun removeViewFromParent() {
        if (null == parent) {
            return
        }

        try {
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Only the ordinal of DIRECTION_4_ROTATE_0 selects that mode, and every other value selects
     * DIRECTION_8. The entity still stores the raw integer passed in.
     */
    fun directionModeChange(directionMode: Int) {

        this.mDirectionMode = if (directionMode == DirectionMode.DIRECTION_4_ROTATE_0.ordinal)
            DirectionMode.DIRECTION_4_ROTATE_0
        else if (directionMode == DirectionMode.DIRECTION_8.ordinal) {
            DirectionMode.DIRECTION_8

        } else {
            DirectionMode.DIRECTION_8
        }

        this.entity?.rockerAttr?.directionMode = directionMode

    }

    /**
     * Plays only when the key-sound setting is on and a sound id exists, at 0.05 volume on both
     * channels, priority 0, no loop and normal rate.
     */
    private fun playSound() {
        if (LoginManager.getKeySound()) {

            soundId?.let {

                soundPool?.play(it, 0.05f, 0.05f, 0, 0, 1f)
            }
        }
    }
}
