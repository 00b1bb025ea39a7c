package net.dalmefen.view.gamekeyboard

import android.content.Context
import android.graphics.Point
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import io.reactivex.disposables.Disposable
import kotlin.math.acos
import kotlin.math.sqrt
import net.dalmefen.R
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.radian2Angle
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.cuskeyboard.BASEALPHAPROGRESS
import net.dalmefen.view.cuskeyboard.CallBackMode
import net.dalmefen.view.cuskeyboard.Direction
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode
import net.dalmefen.view.cuskeyboard.FloatShakerViewObservable
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.OnRockerMoveListener
import net.dalmefen.view.cuskeyboard.OnShakeListener
import net.dalmefen.view.cuskeyboard.OnShakeView
import net.dalmefen.view.cuskeyboard.RockerConsumer
import net.dalmefen.view.gamekeyboard.base.ControlListener

/**
 * Half-screen rocker: wherever a finger lands in this area becomes the rocker's centre, and
 * dragging from there presses the direction keys (W A S D unless the key entity names arrows or
 * the number pad).
 *
 * Two forms: the keyboard panel places a plain one over half the screen (no entity, WASD,
 * 8 directions); the keyboard editor (ControlPanel) places one that is a key of the layout
 * ([CusKeyType.HALFROCKER][net.dalmefen.view.cuskeyboard.CusKeyType.HALFROCKER]), is edited
 * like the other keys and is saved with the layout.
 */
class CusShakerView : FrameLayout, OnShakeView, IBaseKeyboardView {

    override val TAG = "CusShakerView"

    private var centerPoint = Point()

    //触发方向判断的最小移动距离
    private var rockerDistance: Float = 5F
    private var rockerList: MutableList<OnRockerMoveListener> = ArrayList()
    private val ANGLE_360 = 360.0

    private var tempDirection: Direction = Direction.DIRECTION_CENTER
    private var mOnShakeListener: OnShakeListener? = null
    private var mDirectionMode: DirectionMode = DirectionMode.DIRECTION_8
    private val mCallBackMode: CallBackMode = CallBackMode.CALL_BACK_MODE_MOVE

    /** Told once the rocker is deleted in the editor and has left its parent. */
    private var onGone: (() -> Unit)? = null

    /** The rocker picture shown in the middle of the area while the layout is edited. */
    private var editImage: ImageView? = null

    /** The attribute editor is open on this rocker. */
    private var isAttrEditing = false

    /** Subscription of the current key consumer to this view's directions. */
    private var directionSubscription: Disposable? = null

    override var isEditMode: Boolean = false
    override var entity: GameKeyEntity? = null
    override var isDeleteEnable: Boolean = true
    /** The area is half the screen; it has no size levels. */
    override var isZoomEnable: Boolean = false
    override var controlListener: ControlListener? = null
    override var alphaValue: Int = BASEALPHAPROGRESS
    override var scaleLevel: Int = 3
    override var vibrator: Vibrator? = null
    override var panelListener: OnControlPanelKeyListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * The editor's form: [entity] is the layout's half-screen rocker key (its rockerAttr gives
     * direction mode and key type), [isEditing] whether the layout is being edited, [onGone]
     * is told when the rocker is deleted.
     */
    constructor(context: Context, entity: GameKeyEntity, isEditing: Boolean, onGone: () -> Unit) :
            super(context) {
        this.entity = entity
        this.onGone = onGone
        this.scaleLevel = entity.scaleLevel ?: 3
        this.alphaValue = entity.alphaProgress ?: BASEALPHAPROGRESS
        this.mDirectionMode = directionModeOf(entity.rockerAttr?.directionMode)
        initView()
        setMode(isEditing)
    }

    fun addRockerView(rockerMoveListener: OnRockerMoveListener) {
        rockerList.add(rockerMoveListener)
    }

    override fun setCtrlListener(controlListener: ControlListener?) {
        LogUtil.i(TAG, "controlListener:$controlListener")
        this.controlListener = controlListener
        subscribeKeys()
    }

    /**
     * Builds the key consumer for the current key type and subscribes it to this view's
     * directions in the current direction mode, replacing the previous subscription.
     */
    private fun subscribeKeys() {
        // Disposing clears the shake listener (and puts back the old subscription's mode), so the
        // mode wanted is taken first; the new subscription sets listener and mode again.
        val mode = mDirectionMode
        // Keys still held by the old consumer are released first.
        rockerConsumer?.onRockerUp()
        directionSubscription?.dispose()
        val keys = keyCodesOf(entity?.rockerAttr?.directKeyType)
        // 上、左、下、右的键码
        val rockerConsumer = RockerConsumer(controlListener, keys[0], keys[1], keys[2], keys[3])
        this.rockerConsumer = rockerConsumer
        directionSubscription = FloatShakerViewObservable(this, mode)
            .doOnError {
                LogUtil.e(TAG, it.message, it)
            }
            .subscribe(rockerConsumer)
    }

    override fun initView() {
        if (editImage == null) {
            editImage = ImageView(context).also {
                val size = context.resources.getDimension(R.dimen.qb_px_100).toInt()
                addView(it, LayoutParams(size, size, Gravity.CENTER))
            }
        }
        editImage?.setImageResource(
            when (entity?.rockerAttr?.directKeyType) {
                DirectKeyType.type_updown -> R.mipmap.rocker_bg_normal_updown
                DirectKeyType.type_numpad -> R.mipmap.rocker_bg_normal_numpad
                else -> R.mipmap.rocker_bg_normal_wasd
            }
        )
        showEditState()
    }

    override fun setMode(isEdit: Boolean) {
        this.isEditMode = isEdit
        if (isEdit) {
            // A finger lifted by the mode switch must not leave direction keys held.
            rockerConsumer?.onRockerUp()
        } else {
            isAttrEditing = false
        }
        showEditState()
    }

    /** While edited the area shows itself (marked green while its editor is open); in play it is invisible. */
    private fun showEditState() {
        editImage?.visibility = if (isEditMode) VISIBLE else GONE
        setBackgroundResource(
            when {
                !isEditMode -> R.color.transparent
                isAttrEditing -> R.color.green_5af390_20
                else -> R.color.white_40
            }
        )
    }

    /** The editor opened this rocker's attributes (the rocker was added again while it exists). */
    fun onAttrEditOpen() {
        isAttrEditing = true
        showEditState()
    }

    override fun onAttrEditClose(type: Int) {
        isAttrEditing = false
        showEditState()
        // 2: deleted in the editor
        if (type == 2) {
            rockerConsumer?.onRockerUp()
            directionSubscription?.dispose()
            (parent as? ViewGroup)?.removeView(this)
            onGone?.invoke()
        }
    }

    /** Direction keys the rocker presses: a [DirectKeyType] value. */
    fun changeKeyType(keyType: Int) {
        entity?.rockerAttr?.directKeyType = keyType
        initView()
        subscribeKeys()
    }

    /**
     * Direction mode as a [DirectionMode] ordinal. As on the other rockers only the 4-way
     * (rotated 0) and 8-way modes are told apart; the entity keeps the value given.
     */
    fun directionModeChange(directionMode: Int) {
        entity?.rockerAttr?.directionMode = directionMode
        mDirectionMode = directionModeOf(directionMode)
        subscribeKeys()
    }

    override fun nameChange(name: String) {
        entity?.rockerAttr?.keyAlias = name
    }

    override fun alphaChange(progress: Int) {
        alphaValue = progress
        entity?.alphaProgress = progress
    }

    /** The rocker key with its current attributes; it has no position of its own to write. */
    override fun assmbleEntity(): GameKeyEntity? = entity?.also {
        it.scaleLevel = scaleLevel
    }

    override fun hideAttrEdit() {
        isAttrEditing = false
        showEditState()
    }

    private fun directionModeOf(ordinal: Int?): DirectionMode =
        if (ordinal == DirectionMode.DIRECTION_4_ROTATE_0.ordinal) DirectionMode.DIRECTION_4_ROTATE_0
        else DirectionMode.DIRECTION_8

    /** Windows key codes of up, left, down, right for a [DirectKeyType] value. */
    private fun keyCodesOf(keyType: Int?): IntArray = when (keyType) {
        DirectKeyType.type_updown -> intArrayOf(38, 37, 40, 39)
        // number pad: 8 up, 4 left, 2 down, 6 right
        DirectKeyType.type_numpad -> intArrayOf(104, 100, 98, 102)
        else -> intArrayOf(87, 65, 83, 68)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        if (isEditMode) {
            // In the editor a tap on the area opens its attributes (once while they are open).
            if (e?.action == MotionEvent.ACTION_UP && panelListener != null && !isAttrEditing) {
                isAttrEditing = true
                showEditState()
                panelListener?.onKeyEdit(this)
            }
            return true
        }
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
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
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
