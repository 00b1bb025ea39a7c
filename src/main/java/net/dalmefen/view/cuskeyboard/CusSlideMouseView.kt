/*
 * Draws a slide-mouse key as a round knob inside a skinned background and turns touches on it into
 * mouse input. Outside edit mode, a press sends a down through ctrlProxy while press scroll is on,
 * and drags either go through the proxy or move the cursor by their distance through
 * controlListener. The knob follows the finger but stays inside a circle. The configured event
 * holds a mouse button from down to up, or clicks it once on up. In edit mode a tap opens or
 * closes attrView instead. onDraw sets mCenterPoint and mAreaRadius, and the touch handlers clamp
 * against the values from the last draw.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.CtrlProxy
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.SlideMouseAttr
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.dip

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The entity given to the base class supplies scaleLevel and slideMouseAttr, which this class
 * reads.
 */
class CusSlideMouseView(context: Context, gameEntity: GameKeyEntity) : BaseRockerView(context, gameEntity) {
    override val TAG: String = "CusSlideMouseView"

    /**
     * Raw down, scroll and up events reach this proxy only through pressProxy. When it is null,
     * drags fall back to onMouseMove.
     */
    var ctrlProxy: CtrlProxy? = null

    /**
     * Press scroll: on (the default), presses and slides go through [ctrlProxy] as on the slide
     * area; off, a slide only moves the cursor by its distance through the control listener.
     */
    private var isLongPressScrollEnable = true

    /**
     * pressProxy reads this flag again on every touch callback, so a change takes effect from the
     * next callback.
     */
    fun setLongPressScrollEnable(enable: Boolean) {
        isLongPressScrollEnable = enable
    }

    /** The proxy while press scroll is on. */
    private val pressProxy: CtrlProxy? get() = if (isLongPressScrollEnable) ctrlProxy else null
    /**
     * Edit-mode taps toggle this panel: showSlideMouseViewAttr opens it and exit() closes it.
     */
    var attrView: CusKeyAttrView? = null
    /**
     * Both background drawables are loaded from the skin folder; when one is null, the matching
     * mipmap resource is used instead.
     */
    private var normalDrawable: Drawable? = null
    private var pressedDrawable: Drawable? = null
    private var menuSetDialog: PopupWindow? = null

    // 用来绘制Rocker外观
    private var mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is the knob centre in view pixels. onZoomChange resets it to the view centre, and onUp
     * moves it back to mCenterPoint.
     */
    private var mRockerPosition = Point()//Rocker位置
    private var mCenterPoint = Point()//可移动范围中心点
    /**
     * This is half the shorter side, set on each draw; for example, a 200×120 view gives 60.
     */
    private var mAreaRadius: Int = 0 //移动范围半径
    /**
     * onZoomChange sets this in pixels from rockerSizemap.
     */
    private var mRockerRadius: Int = 0//Rocker半径
    private var mouseDrawable: Bitmap? = null
    private var mousePressedDrawable: Bitmap? = null
    /**
     * Maps scale levels 0 to 6 to knob radii of 10 to 28 dp in steps of 3; any level not in the
     * map uses 20 dp.
     */
    val rockerSizemap: MutableMap<Int, Int> = HashMap()

    private var isEditing = false//处于编辑模式
    /**
     * An edit-mode down sets this and any drag clears it, so only a tap without a drag toggles the
     * panel on up.
     */
    private var isReadEditAttr = false//表示move和up下是否处于编辑模式还是普通模式
    /**
     * When true, onDraw uses the pressed knob bitmap.
     */
    private var isDowning = false //是否触摸中

    init {
        rockerSizemap[0] = 10
        rockerSizemap[1] = 13
        rockerSizemap[2] = 16
        rockerSizemap[3] = 19
        rockerSizemap[4] = 22
        rockerSizemap[5] = 25
        rockerSizemap[6] = 28

    }

    /**
     * This starts from the entity's attribute, or EVENT_NO when there is none, and initView reads
     * it again.
     */
    private var event = entity?.slideMouseAttr?.event ?: SlideMouseEvent.EVENT_NO

    /**
     * Each skin image is read from the skin-weight folder under filesDir; the knob bitmaps fall
     * back to bundled mipmaps when decoding returns null.
     */
    override fun initView() {
        super.initView()
        normalDrawable =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouse_normal.png")
        pressedDrawable =
            Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouse_pressed.png")
        mouseDrawable =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouserocal_normal.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.slidemouserocker_normal, null)
        mousePressedDrawable =
            BitmapFactory.decodeFile(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/slidemouserocal_pressed.png")
                ?: BitmapFactory.decodeResource(resources, R.mipmap.slidemouserocker_pressed, null)
        // When there is no attribute, a default SlideMouseAttr is created so that later writes
        // through entity?.slideMouseAttr have a target, and event keeps its earlier value.
        entity?.slideMouseAttr?.let {
            event = it.event
        } ?: run { entity?.slideMouseAttr = SlideMouseAttr(0, null) }
        // Setting the background is deferred to the view's message queue rather than done during
        // initView.
        post {
            normalDrawable?.let {
                background = it
            } ?: setBackgroundResource(R.mipmap.slidemouse_normal)
        }
    }

    override fun onZoomChange() {
        super.onZoomChange()
        mRockerPosition.set(width / 2, height / 2)
        // For example, scale level 3 gives 19 dp, which is then converted to pixels with dip.
        mRockerRadius = rockerSizemap[entity?.scaleLevel ?: 0]?.let { context.dip(it) } ?: context.dip(20)
        invalidate()
    }

    /**
     * Each draw scales the knob bitmap into a square of side 2 × mRockerRadius centred on
     * mRockerPosition. When pressed and the pressed bitmap is missing, it falls back to the normal
     * bitmap and then to a log line.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth
        val height = measuredHeight
        val centerX = width / 2
        val centerY = height / 2
        mCenterPoint.set(centerX, centerY)
        mAreaRadius = if (width > height) centerY else centerX
        if (isDowning) {
            mousePressedDrawable?.let {
                canvas.drawBitmap(
                    it,
                    Rect(0, 0, it.width, it.height),
                    Rect(
                        mRockerPosition.x - mRockerRadius, mRockerPosition.y - mRockerRadius,
                        mRockerPosition.x + mRockerRadius, mRockerPosition.y + mRockerRadius
                    ),
                    mRockerPaint
                )
            }
                ?: mouseDrawable?.let {
                    canvas.drawBitmap(
                        it,
                        Rect(0, 0, it.width, it.height),
                        Rect(
                            mRockerPosition.x - mRockerRadius, mRockerPosition.y - mRockerRadius,
                            mRockerPosition.x + mRockerRadius, mRockerPosition.y + mRockerRadius
                        ),
                        mRockerPaint
                    )
                }
                ?: LogUtil.i(TAG, "mRockerBitmap == null")
        } else {
            mouseDrawable?.let {
                canvas.drawBitmap(
                    it,
                    Rect(0, 0, it.width, it.height),
                    Rect(
                        mRockerPosition.x - mRockerRadius, mRockerPosition.y - mRockerRadius,
                        mRockerPosition.x + mRockerRadius, mRockerPosition.y + mRockerRadius
                    ),
                    mRockerPaint
                )
            }
                ?: LogUtil.i(TAG, "mRockerBitmap == null")
        }
    }

    /**
     * Outside edit mode this consumes the down. Long-press events start holding their button here,
     * while click events wait for onUp. The knob then jumps to the clamped touch point.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode()) {
            isDowning = true
            pressProxy?.takeIf { e != null }?.ctrl_down(e!!)

            // Vibration is used only while the keyVibrate setting is on.
            if (LoginManager.keyVibrate) {
                getVibrator()?.let { newVibrate(it, 20) }
            }

            pressedDrawable?.let {
                background = it
            } ?: setBackgroundResource(R.mipmap.slidemouse_pressed)

            when (event) {
                SlideMouseEvent.EVENT_MIDDLELONG -> controlListener?.onCustomMouseCenter(true)
                SlideMouseEvent.EVENT_LEFTLONG -> controlListener?.onCustomMouseLeftClick(true)
                SlideMouseEvent.EVENT_RIGHTLONG -> controlListener?.onCustomMouseRightClick(true)
            }

            mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e!!.x.toInt(), e.y.toInt()))
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            return true
        } else {
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * With a proxy, both events are forwarded, falling back to onMouseMove when either event is
     * null. Without a proxy, the scroll distance moves the cursor directly. The knob tracks e2,
     * clamped.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if (!isEditMode()) {
            pressProxy?.run {
                if (e1 != null && e2 != null) {
                    ctrl_Scroll(e1, e2, distanceX, distanceY)
                } else {
                    controlListener?.onMouseMove(distanceX, distanceY)
                }
            } ?: controlListener?.onMouseMove(distanceX, distanceY)

            mRockerPosition = getRockerPositionPoint(mCenterPoint, Point(e2!!.x.toInt(), e2.y.toInt()))
            moveRocker(mRockerPosition.x.toFloat(), mRockerPosition.y.toFloat())
            return true
        } else {
            // A drag in edit mode cancels the pending tap, so onUp will not toggle the panel.
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Outside edit mode this ends the press: the proxy up, the normal background, button events,
     * and the knob recentred.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")

        if (!isEditMode()) {
            if (pressProxy != null && e != null) {
                pressProxy?.ctrl_up(e)
            }

            isDowning = false
            normalDrawable?.let {
                background = it
            } ?: setBackgroundResource(R.mipmap.slidemouse_normal)

            // Long-press events release the button held since onDown; click events send a press
            // followed immediately by a release.
            when (event) {
                SlideMouseEvent.EVENT_MIDDLELONG -> {
                    controlListener?.onCustomMouseCenter(false)
                }
                SlideMouseEvent.EVENT_LEFTLONG -> {
                    controlListener?.onCustomMouseLeftClick(false)
                }
                SlideMouseEvent.EVENT_RIGHTLONG -> {
                    controlListener?.onCustomMouseRightClick(false)
                }
                SlideMouseEvent.EVENT_LEFTCLICK -> {
                    controlListener?.onCustomMouseLeftClick(true)
                    controlListener?.onCustomMouseLeftClick(false)
                }
                SlideMouseEvent.EVENT_RIGHTCLICK -> {
                    controlListener?.onCustomMouseRightClick(true)
                    controlListener?.onCustomMouseRightClick(false)
                }
                SlideMouseEvent.EVENT_MIDDLECLICK -> {
                    controlListener?.onCustomMouseCenter(true)
                    controlListener?.onCustomMouseCenter(false)
                }
            }

            moveRocker(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
            return true
        } else {
            // A tap in edit mode flips isEditing: it opens the panel with the pressed background,
            // or closes it with the normal one.
            if (isReadEditAttr) {
                isEditing = when {
                    isEditing -> {
                        attrView?.exit()
                        false
                    }
                    else -> {
                        attrView?.showSlideMouseViewAttr(this)
                        true
                    }
                }
                if (isEditing) {
                    pressedDrawable?.let {
                        background = it
                    } ?: setBackgroundResource(R.mipmap.slidemouse_pressed)
                } else {
                    normalDrawable?.let {
                        background = it
                    } ?: setBackgroundResource(R.mipmap.slidemouse_normal)
                }
            }
            isReadEditAttr = false
            // The knob keeps its pressed look for as long as the panel is open.
            isDowning = isEditing
        }
        return super.onUp(e)
    }

    /**
     * Closes the panel and clears all touch and edit flags, which restores the idle look.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr = false
        isDowning = false
        normalDrawable?.let {
            background = it
        } ?: setBackgroundResource(R.mipmap.slidemouse_normal)
    }

    /**
     * 获取Rocker移动位置的坐标
     *
     * @param centerPoint 移动区域的中心坐标
     * @param touchPoint  触摸点坐标
     * @return Rocker移动位置的坐标
     */
    private fun getRockerPositionPoint(centerPoint: Point, touchPoint: Point): Point {
        // 两点在X轴的距离
        val lenX = (touchPoint.x - centerPoint.x).toFloat()
        // 两点在Y轴距离
        val lenY = (touchPoint.y - centerPoint.y).toFloat()
        // 两点距离
        val lenXY = sqrt((lenX * lenX + lenY * lenY).toDouble()).toFloat()
        // 计算弧度
        val radian = acos(lenX.toDouble() / lenXY) * if (touchPoint.y < centerPoint.y) -1 else 1
        // acos gives an angle from 0 to π, and its sign is flipped above the centre to cover the
        // full circle. For example, with mAreaRadius 60 and mRockerRadius 20, a touch 30 px right
        // of centre stays where it is (30 + 20 ≤ 60). A touch 80 px right is moved onto the same
        // ray, 40 px from the centre.
        return if (lenXY + mRockerRadius <= mAreaRadius) { //触摸位置在可摇动范围内
            touchPoint
        } else { //触摸位置在可摇动范围以外
            val diffX = cos(radian) * (mAreaRadius - mRockerRadius)
            val diffY = sin(radian) * (mAreaRadius - mRockerRadius)
            Point((centerPoint.x + diffX).toInt(), (centerPoint.y + diffY).toInt())
        }
    }

    /**
     * 移动Rocker到指定位置
     *
     * @param x x坐标
     * @param y y坐标
     */
    private fun moveRocker(x: Float, y: Float) {
        // Coordinates are truncated to whole pixels, and invalidate schedules onDraw.
        mRockerPosition.set(x.toInt(), y.toInt())
        Log.i(TAG, "onTouchEvent: 移动位置 : x = ${mRockerPosition.x} y = ${mRockerPosition.y}")
        invalidate()
    }

    /**
     * A parent that is not a ViewGroup makes the cast throw; the exception is caught and the view
     * stays where it is.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Updates both the value that onDown and onUp branch on and the entity's attribute, so the two
     * stay equal.
     */
    private fun changeSlideMouseEvent(event: Int) {
        this.event = event
        entity?.slideMouseAttr?.event = event
    }
}
