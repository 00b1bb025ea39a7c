/*
 * Implements an on-screen vertical mouse wheel for the virtual keyboard: a thumb image follows the
 * finger up and down, and each slide of a set unit distance becomes a scroll-up or scroll-down
 * call on the control listener. initView loads skin images from the app's files directory and
 * falls back to bundled mipmaps, and onDraw paints the thumb at mRockerPositonY. The touch
 * callbacks share curY and lastYTime: onDown seeds them, onScroll advances them one unit per
 * emitted step and scales the number of calls by speed, and onUp uses the remainder to queue extra
 * delayed steps through the handler before recentring the thumb. In edit mode the same callbacks
 * instead toggle the attribute editor on a tap.
 */
package net.dalmefen.view.cuskeyboard

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.ViewGroup
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import kotlin.math.absoluteValue

@SuppressLint("ViewConstructor")
class CusMouseWheelView(context: Context, gameEntity: GameKeyEntity) :
    BaseRockerView(context, gameEntity) {

    override val TAG = "CusMouseWheelView"
    /**
     * Finger travel along Y, in touch coordinates, that makes one wheel step; onUp also uses it as
     * the threshold for a single final step.
     */
    private var mouseWheel_unitDistance = LoginManager.mouseWheel_unitDistance
    private var mouseWheelSpeed_min = LoginManager.mouseWheelSpeed_min//移动速度基准值
    private var mouseWheelSpeed_max = LoginManager.mouseWheelSpeed_max//移动最大速度
    private var mRockerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var normalDrawable: Drawable? = null
    private var pressedDrawableUp: Drawable? = null
    private var pressedDrawableDown: Drawable? = null
    private var thumbDrawable: Bitmap? = null
    private var thumbPressedDrawable: Bitmap? = null
    /**
     * Set in onDraw to the view centre; onUp sends the thumb back to its y.
     */
    private var mCenterPoint: Point = Point()
    /**
     * Y of the thumb centre, kept inside the view by moveRocker.
     */
    private var mRockerPositonY = 0f
    /**
     * Half the measured width, so the thumb is drawn as a square as wide as the view; it stays 0
     * until the first draw.
     */
    private var mRockerRadius = 0f
    private var mAreaRadius = 0f
    private var isDowning = false
    /**
     * Y from which the next step is measured; onScroll moves it forward by exactly one unit per
     * step, so leftover travel carries over to the next callback.
     */
    private var curY = 0f
    /**
     * Time of the last step, or of the press, used by both speed calculations.
     */
    private var lastYTime: Long = 0
    private var curIndex: Int = 0


    /**
     * Every skin path depends on LoginManager.vkeyboardSkinWeight; the thumb bitmaps fall back to
     * bundled mipmaps, while the background drawables stay null and are replaced by mipmaps
     * wherever they are applied.
     */
    override fun initView() {
        super.initView()
        normalDrawable =
            Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/mouseWheel_normal.png")
        pressedDrawableUp =
            Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/mouseWheel_pressed_up.png")
        pressedDrawableDown =
            Drawable.createFromPath("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/mouseWheel_pressed_down.png")
        thumbDrawable = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/mousewheel_thumb_normal.png")
            ?: BitmapFactory.decodeResource(resources, R.mipmap.mousewheel_thumb_normal, null)
        thumbPressedDrawable = BitmapFactory.decodeFile("${context.filesDir}/dalmefen_skin/vkeyboard/${LoginManager.vkeyboardSkinWeight}/mousewheel_thumb_pressed.png")
            ?: BitmapFactory.decodeResource(resources, R.mipmap.mousewheel_thumb_pressed, null)
        // Runs from the view's message queue, so the background is applied after initView returns.
        post {
            if (normalDrawable != null) {
                backgroundDrawable = normalDrawable
            } else {
                backgroundResource = R.mipmap.mousewheel_normal
            }
        }
    }

    override fun onZoomChange() {
        super.onZoomChange()
        // Recentres the thumb after a size change, since the old Y may lie outside the new height.
        mRockerPositonY = height / 2f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight
        val centerX = measuredWidth / 2
        val centerY = measuredHeight / 2
        mRockerRadius = measuredWidth / 2f
        // Point.set through operator syntax: x becomes centerX and y becomes centerY.
        mCenterPoint[centerX] = centerY
        mAreaRadius = (if (measuredWidth <= measuredHeight) centerX else centerY).toFloat()
        //绘制摇杆
        if (isDowning) {
            //摇杆按下的Bitmap
            if (thumbPressedDrawable != null) {
                // The source rect is the whole bitmap; the destination spans the full width and
                // two radii vertically around mRockerPositonY, so the image is scaled to that
                // square.
                canvas.drawBitmap(
                    thumbPressedDrawable!!, Rect(
                        0,
                        0,
                        thumbPressedDrawable!!.width,
                        thumbPressedDrawable!!.height
                    ),
                    Rect(
                        0,
                        (mRockerPositonY - mRockerRadius).toInt(),
                        measuredWidth,
                        (mRockerPositonY + mRockerRadius).toInt()
                    ), mRockerPaint
                )
            } else if (thumbDrawable != null) {
                canvas.drawBitmap(
                    thumbDrawable!!, Rect(0, 0, thumbDrawable!!.width, thumbDrawable!!.height),
                    Rect(
                        0,
                        (mRockerPositonY - mRockerRadius).toInt(),
                        measuredWidth,
                        (mRockerPositonY + mRockerRadius).toInt()
                    ), mRockerPaint
                )
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        } else {
            //摇杆未按下的Bitmap
            if (thumbDrawable != null) {
                canvas.drawBitmap(
                    thumbDrawable!!, Rect(0, 0, thumbDrawable!!.width, thumbDrawable!!.height),
                    Rect(
                        0,
                        (mRockerPositonY - mRockerRadius).toInt(),
                        measuredWidth,
                        (mRockerPositonY + mRockerRadius).toInt()
                    ), mRockerPaint
                )
            } else {
                LogUtil.i(TAG, "mRockerBitmap == null")
            }
        }
    }

    /**
     * Same as level 0 of keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(15, 51)
    }

    /**
     * Seven levels, 0 to 6; each one adds 5 to the width and 17 to the height, so every size keeps
     * the 5:17 ratio of 15:51.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        val map = HashMap<Int, Pair<Int, Int>>()
        map[0] = Pair(15, 51)
        map[1] = Pair(20, 68)
        map[2] = Pair(25, 85)
        map[3] = Pair(30, 102)
        map[4] = Pair(35, 119)
        map[5] = Pair(40, 136)
        map[6] = Pair(45, 153)
        return map
    }

    /**
     * Outside edit mode the press is consumed by returning true, and it seeds curY and lastYTime
     * so the first step is measured from the touch point; in edit mode it only arms isReadEditAttr
     * for onUp.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode()) {
            if (LoginManager.keyVibrate) {
                vibrator?.let {
                    newVibrate(it, 20)
                }
            }
            // With a null event nothing is recorded, but the press is still consumed.
            if (e != null) {
                curY = e.y
                lastYTime = System.currentTimeMillis()
                moveRocker(e.y)
            }
            return true
        } else {
            //标记可以读取编辑属性事件
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    override fun onUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onUp")
        if (!isEditMode()) {
            //手指抬起，摇杆回到初始位置
            if (normalDrawable != null) {
                backgroundDrawable = normalDrawable
            } else {
                backgroundResource = R.mipmap.mousewheel_normal
            }
            if (e != null) {
                // Because onScroll moves curY and lastYTime on every step, distanceY and this
                // interval cover only the remainder since the last step, not the whole slide.
                val timeInterval = System.currentTimeMillis() - lastYTime
                if (timeInterval > 0) {
                    val distanceY = e.y - curY
                    // Pixels per second; for example 40 px over 80 ms gives 500.
                    val curSpeed = (distanceY.absoluteValue) * 1000 / timeInterval
                    LogUtil.i(TAG, "wheel up speed:${curSpeed}")
                    //判断当前速度是否达到了最小速度，如果达到了则连续再发几个滚轮消息
                    if (curSpeed > mouseWheelSpeed_min) {
                        // Extra steps for a fast release: a speed of 500 with a minimum of 100
                        // gives 5, and anything above 10 is cut to 10.
                        var count = (curSpeed / mouseWheelSpeed_min).toInt()
                        //此处限制最多连发10个滚轮消息
                        if (count > 10)
                            count = 10
                        LogUtil.i(TAG, "wheel up speed:${curSpeed} count:${count}")
                        var delayTime = 0L
                        if (distanceY > 0) {
                            for (i in 1..count) {
                                // Each step adds count × 20 ms, so steps are evenly spaced: count
                                // 3 gives delays of 60, 120 and 180 ms, and larger counts are
                                // spaced further apart.
                                delayTime += count * 20
                                handler.sendMessageDelayed(Message.obtain().apply {
                                    what = MSG_SENDWHEEL
                                    obj = 1f
                                }, delayTime)
                            }
                        } else {
                            for (i in 1..count) {
                                delayTime += count * 20
                                handler.sendMessageDelayed(Message.obtain().apply {
                                    what = MSG_SENDWHEEL
                                    obj = -1f
                                }, delayTime)
                            }
                        }
                    } else if (distanceY.absoluteValue >= mouseWheel_unitDistance) {
                        if (distanceY > 0) {
                            handler.sendMessage(Message.obtain().apply {
                                what = MSG_SENDWHEEL
                                obj = 1f
                            })
                        } else {
                            handler.sendMessage(Message.obtain().apply {
                                what = MSG_SENDWHEEL
                                obj = -1f
                            })
                        }
                    }

                }
                // The thumb returns to the centre recorded in onDraw.
                moveRocker(mCenterPoint.y.toFloat())
            }
            return true
        } else {
            // Only a tap toggles the editor: a drag in edit mode clears this flag in onScroll
            // before the release arrives.
            if (isReadEditAttr) {
                if (isEditing) {
                    //已经编辑，关闭编辑对话框
                    isEditing = false
                    attrView?.exit()
                } else {
                    //未编辑，打开编辑对话框
                    isEditing = true
                    attrView?.showMouseWheelViewAttr(this@CusMouseWheelView)
                }
                //关闭编辑，还原背景
                if (!isEditing) {
                    if (normalDrawable != null) {
                        backgroundDrawable = normalDrawable
                    } else {
                        backgroundResource = R.mipmap.mousewheel_normal
                    }
                }
            }
        }
        // Reached only in edit mode, since the other branch returns above.
        isReadEditAttr = false
        return super.onUp(e)
    }

    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        LogUtil.i(TAG, "cancel")
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (!isEditMode()) {
            if (e2 != null) {
                var diffY = e2.y - curY
                // At most one step is measured per callback however far the finger moved; the rest
                // carries over through curY.
                if (diffY.absoluteValue >= mouseWheel_unitDistance) {
                    // Travel beyond one unit; for example a diff of 45 with a unit of 30 leaves
                    // curY 15 behind e2.y.
                    val newDiffY = diffY.absoluteValue - mouseWheel_unitDistance
                    val curTime = System.currentTimeMillis()
                    // Speed of this step is one unit over the time since the last step, with at
                    // least 1 ms so the division never hits zero; a unit of 30 in 60 ms gives 500.
                    var curSpeed = mouseWheel_unitDistance * 1000f / (curTime - lastYTime).coerceAtLeast(1L)
                    LogUtil.i(TAG, "wheel speed :${curSpeed}")
                    lastYTime = curTime
                    // Finger moving toward larger Y scrolls down.
                    if (diffY > 0) {
                        curY = e2.y - newDiffY
                        LogUtil.i(TAG, "- 1}")
                        if (curSpeed > mouseWheelSpeed_min) {
                            if (curSpeed > mouseWheelSpeed_max) {
                                // Speeds above the maximum grow only by their cube root: with a
                                // maximum of 500, a speed of 1008 becomes about 508.
                                curSpeed =
                                    mouseWheelSpeed_max + Math.cbrt(curSpeed.toDouble() - mouseWheelSpeed_max).toFloat()
                            }
                            // Calls sent now scale with speed, e.g. 508 over a minimum of 100
                            // gives 5; at or below the minimum a single call is sent.
                            val curCount = (curSpeed / mouseWheelSpeed_min).toInt()
                            LogUtil.i(TAG, "wheel newspeed :${curSpeed} count:${curCount}")
                            for (i in 0 until curCount) {
                                getControlListener()?.onCustomMouseScrollDown()
                            }
                        } else {
                            getControlListener()?.onCustomMouseScrollDown()
                        }
                        // 调用震动
                        if (LoginManager.keyVibrate) {
                            vibrator?.let {
                                newVibrate(it, 10)
                            }
                        }
                        if (pressedDrawableDown != null) {
                            backgroundDrawable = pressedDrawableDown
                        } else {
                            backgroundResource = R.mipmap.mousewheel_pressed_down
                        }
                    } else {
                        // Mirror of the downward branch: curY stays newDiffY below the finger and
                        // the listener scrolls up.
                        curY = e2.y + newDiffY
                        LogUtil.i(TAG, "+ 1}")
                        if (curSpeed > mouseWheelSpeed_min) {
                            if (curSpeed > mouseWheelSpeed_max) {
                                curSpeed =
                                    mouseWheelSpeed_max + Math.cbrt(curSpeed.toDouble() - mouseWheelSpeed_max).toFloat()
                            }
                            val curCount = (curSpeed / mouseWheelSpeed_min).toInt()
                            LogUtil.i(TAG, "wheel newspeed :${curSpeed} count:${curCount}")
                            for (i in 0 until curCount) {
                                getControlListener()?.onCustomMouseScrollUp()
                            }
                        } else {
                            getControlListener()?.onCustomMouseScrollUp()
                        }
                        // 调用震动
                        if (LoginManager.keyVibrate) {
                            vibrator?.let {
                                newVibrate(it, 10)
                            }
                        }
                        if (pressedDrawableUp != null) {
                            backgroundDrawable = pressedDrawableUp
                        } else {
                            backgroundResource = R.mipmap.mousewheel_pressed_up
                        }
                    }
                }
                // The thumb follows the finger on every scroll callback, whether or not a step
                // fired.
                moveRocker(e2.y)
            }
        } else {
            // A drag in edit mode cancels the pending tap so onUp does not toggle the editor.
            isReadEditAttr = false
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
        return true
    }

    /**
     * 移动摇杆
     *
     */
    private fun moveRocker(touchy: Float) {
        // Clamps to the range from radius to height minus radius so the thumb stays inside the
        // view: with width 60 and height 200, Y is held between 30 and 170.
        var newY = touchy
        if (newY < mRockerRadius) {
            newY = mRockerRadius
        } else if (newY > height - mRockerRadius) {
            newY = height - mRockerRadius
        }
        mRockerPositonY = newY
        invalidate()
    }

    /**
     * The press-scroll switch the mouse option's extra keys are given. Sliding on the wheel is
     * always its scrolling, so the wheel only keeps the value.
     */
    var isLongPressScrollEnable = true
        private set

    fun setLongPressScrollEnable(enable: Boolean) {
        isLongPressScrollEnable = enable
    }

    /**
     * 滚轮编辑属性窗口
     *
     */
    var attrView: CusKeyAttrView? = null

    /**
     * 是否可以读取编辑属性事件
     *
     */
    private var isReadEditAttr = false

    /**
     * 是否正在编辑
     *
     */
    private var isEditing = false
    /**
     * Detaches this view from its parent if it has one; any exception, such as from a parent that
     * is not a ViewGroup, is swallowed.
     */
    fun removeViewFromParent() {
        try {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * Message code for one queued wheel step; obj carries 1f for down or -1f for up.
         */
        val MSG_SENDWHEEL = 1
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread constructing the view;
     * the delayed steps queued by onUp are delivered here.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_SENDWHEEL) {
                // The sign picks the direction: positive scrolls down, matching the downward
                // branch of onScroll.
                val distance = msg.obj as Float
                if (distance > 0)
                    getControlListener()?.onCustomMouseScrollDown()
                else
                    getControlListener()?.onCustomMouseScrollUp()
            }
        }
    }
}
