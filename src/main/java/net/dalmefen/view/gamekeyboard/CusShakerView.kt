package net.dalmefen.view.gamekeyboard

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.acos
import kotlin.math.sqrt
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.radian2Angle
import net.dalmefen.view.cuskeyboard.CallBackMode
import net.dalmefen.view.cuskeyboard.Direction
import net.dalmefen.view.cuskeyboard.DirectionMode
import net.dalmefen.view.cuskeyboard.FloatShakerViewObservable
import net.dalmefen.view.cuskeyboard.OnRockerMoveListener
import net.dalmefen.view.cuskeyboard.OnShakeListener
import net.dalmefen.view.cuskeyboard.OnShakeView
import net.dalmefen.view.cuskeyboard.RockerConsumer
import net.dalmefen.view.gamekeyboard.base.ControlListener

class CusShakerView : FrameLayout, OnShakeView {

    private val TAG = "CusShakerView"

    private var centerPoint = Point()

    //触发方向判断的最小移动距离
    private var rockerDistance: Float = 5F
    private var rockerList: MutableList<OnRockerMoveListener> = ArrayList()
    private val ANGLE_360 = 360.0

    private var tempDirection: Direction = Direction.DIRECTION_CENTER
    private var mOnShakeListener: OnShakeListener? = null
    private var mDirectionMode: DirectionMode = DirectionMode.DIRECTION_8
    private val mCallBackMode: CallBackMode = CallBackMode.CALL_BACK_MODE_MOVE

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    fun addRockerView(rockerMoveListener: OnRockerMoveListener) {
        rockerList.add(rockerMoveListener)
    }

    private var controlListener: ControlListener? = null
    fun setCtrlListener(controlListener: ControlListener?) {
        LogUtil.i(TAG, "controlListener:$controlListener")
        this.controlListener = controlListener
        // 上、左、下、右分别对应 W、A、S、D 的键码
        val rockerConsumer = RockerConsumer(controlListener, 87, 65, 83, 68)
        this.rockerConsumer = rockerConsumer
        // The observable gets the direction mode's value at this call, so a later
        // setOnShakeListener does not change it.
        FloatShakerViewObservable(this, mDirectionMode)
            .doOnError {
                LogUtil.e(TAG, it.message, it)
            }
            .subscribe(rockerConsumer)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                rockerConsumer?.onRockerDown()
                // The anchor resets on every touch-down, so offsets are measured from where the
                // finger lands, not from the view's centre. It is truncated to whole pixels.
                centerPoint.set(e.x.toInt(), e.y.toInt())
            }
            MotionEvent.ACTION_MOVE -> {
                val clv = e.x - centerPoint.x
                val cth = e.y - centerPoint.y
                val length = sqrt((clv * clv + cth * cth).toDouble())
                val length1 = length.toFloat()
                // Moves within 5 px of the anchor are ignored. This also keeps length1 non-zero
                // for the division below.
                if (length1 > rockerDistance) {
                    // acos gives the angle from the +x axis in 0..π. For example, clv=6 and cth=8
                    // give length 10 and acos(0.6) ≈ 0.927 rad.
                    var radian: Double = acos(clv.toDouble() / length1)
                    // 触点在中心点上方时弧度取负
                    if (e.y < centerPoint.y) {
                        radian = -radian
                    }
                    val angle: Double = radian2Angle(radian)
                    callBack(angle)

                    // Listeners get the signed radian plus the raw pixel offsets, not the snapped
                    // direction.
                    rockerList.forEach {
                        it.onRockerMove(radian, clv, cth)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                rockerConsumer?.onRockerUp()
                rockerList.forEach {
                    it.onRockerCancel()
                }
            }
        }
        // Every event is consumed, including null, so this view keeps receiving the rest of the
        // gesture.
        return true
    }

    override fun setOnShakeListener(directionMode: DirectionMode, listener: OnShakeListener?) {
        this.mDirectionMode = directionMode
        this.mOnShakeListener = listener
    }

    private fun callBack(angle: Double) {
        LogUtil.i(TAG, "callBack angle:$angle  mOnShakeListener:$mOnShakeListener")
        // mCallBackMode is fixed, so this branch is always taken.
        if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {

            when (mDirectionMode) {
                DirectionMode.DIRECTION_4_ROTATE_0 -> {
                    // Each range is half-open, [low, high), so a boundary angle belongs to the
                    // next sector only.
                    if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle) { // 右下
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                        return
                    }

                    if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle) { // 左下
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                        return
                    }

                    if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle) { // 左上
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                        return
                    }

                    if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle) { // 右上
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                        return
                    }
                }
                DirectionMode.DIRECTION_8 -> {
                    // The right sector wraps around 0. It covers [0, 22.5) and [337.5, 360), which
                    // makes it 45° wide, centred on 0.
                    if (ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle || ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle) { // 向右
                        tempDirection = Direction.DIRECTION_RIGHT
                        mOnShakeListener?.direction(Direction.DIRECTION_RIGHT)
                        return
                    }

                    if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle) { // 右下
                        tempDirection = Direction.DIRECTION_DOWN_RIGHT
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_RIGHT)
                        return
                    }

                    if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle) { // 向下
                        tempDirection = Direction.DIRECTION_DOWN
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN)
                        return
                    }

                    if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle) { // 左下
                        tempDirection = Direction.DIRECTION_DOWN_LEFT
                        mOnShakeListener?.direction(Direction.DIRECTION_DOWN_LEFT)
                        return
                    }

                    if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle) { // 向左
                        tempDirection = Direction.DIRECTION_LEFT
                        mOnShakeListener?.direction(Direction.DIRECTION_LEFT)
                        return
                    }

                    if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle) { // 左上
                        tempDirection = Direction.DIRECTION_UP_LEFT
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_LEFT)
                        return
                    }

                    if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle) { // 向上
                        tempDirection = Direction.DIRECTION_UP
                        mOnShakeListener?.direction(Direction.DIRECTION_UP)
                        return
                    }

                    if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle) { // 右上
                        tempDirection = Direction.DIRECTION_UP_RIGHT
                        mOnShakeListener?.direction(Direction.DIRECTION_UP_RIGHT)
                        return
                    }
                }
                else -> {
                    tempDirection = Direction.DIRECTION_CENTER
                    mOnShakeListener?.direction(Direction.DIRECTION_CENTER)
                }

            }
        }

    }

    // 8方向与4方向的分界角度
    private var ANGLE_0 = 0.0
    /**
     * The 8-way sectors are each 45° wide and centred on multiples of 45°, so their edges sit at
     * 22.5 + 45·k.
     */
    private val ANGLE_8D_OF_0P = 22.5
    private val ANGLE_8D_OF_1P = 67.5
    private val ANGLE_8D_OF_2P = 112.5
    private val ANGLE_8D_OF_3P = 157.5
    private val ANGLE_8D_OF_4P = 202.5
    private val ANGLE_8D_OF_5P = 247.5
    private val ANGLE_8D_OF_6P = 292.5
    private val ANGLE_8D_OF_7P = 337.5

    /**
     * The 4-way sectors are 90° quadrants starting at 0. Because the angle turns clockwise on
     * screen, 0..90 is down-right.
     */
    private var ANGLE_4D_OF_0P = 0.0
    private val ANGLE_4D_OF_1P = 90.0
    private val ANGLE_4D_OF_2P = 180.0
    private val ANGLE_4D_OF_3P = 270.0

    /**
     * 控制事件通知类,负责将摇杆数据按照设定的规则转发。
     */
    private var rockerConsumer: RockerConsumer<ControlListener>? = null
}
