/*
 * Runs a dedicated looper thread that turns touch gestures into remote mouse, wheel and key
 * commands for a CtrlClientListener. Raw MotionEvents go through a single-finger GestureDetector
 * and a multi-finger DoubleGestureDetector, whose callbacks land in this class and translate
 * gestures into cursor moves, clicks and wheel steps. Most outgoing calls are posted to
 * eventHandler, so they reach the listener in queue order on this thread. The cursor is tracked in
 * view pixels (mouseX/mouseY) and converted to remote coordinates using the zoom, pan and offsets
 * that adaptScreenChanged computes, with different formulas for adaptive and non-adaptive screens.
 * Cursor drawing, keyboard display and similar UI work are sent to mainHandler as
 * BaseSDLController messages. Until run has created eventHandler and the detectors, touch events
 * are ignored and the posting helpers send nothing.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package net.dalmefen.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.CtrlClientListener
import net.dalmefen.interfaces.MouseMode
import net.dalmefen.interfaces.MouseMode.GamePoiterMode
import net.dalmefen.interfaces.MouseMode.NormalMode
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SDL2
import net.dalmefen.utils.xVibrate
import net.dalmefen.view.DoubleGestureDetector
import net.dalmefen.view.GestureDetector
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.cbrt
import kotlin.math.sqrt

/**
 * Serves as the listener for both detector types and as the CtrlProxy, whose ctrl_* entry points
 * forward to the same gesture handlers, so touches from either source share one cursor state.
 */
class EventThread(val context: Context,val mainHandler: Handler) : Thread(),
    GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener, DoubleGestureDetector.OnDoubleGestureListener,
    CtrlProxy {

    /**
     * Size of the on-screen view in pixels; mouseX/mouseY live in this coordinate space.
     */
    protected var viewWidth = 0
    private var viewHeight = 0
    /**
     * Size of the rendered frame inside the view. In non-VDI mode setViewDimension makes it equal
     * to the view. In non-adaptive mode the frame is centred horizontally, leaving (viewWidth -
     * surfaceWidth)/2 pixels on each side.
     */
    private var surfaceWidth: Int = 0
    private var surfaceHieght: Int = 0
    private var gestureDetector: GestureDetector? = null
    private var doubleGestureDetector: DoubleGestureDetector? = null
    var eventHandler: Handler? = null
    /**
     * Baseline of the last two-finger scroll point; the pair (0, 0) means no baseline yet, and
     * onDoubleTouchUp restores it.
     */
    var lastX = 0f
    var lastY = 0f
    private var slideViewAttachedWindow = false//侧边触摸窗口是否显示
    /**
     * Checked once in run just before the loop starts, so a quit that happens before the looper
     * begins makes the loop end instead of blocking.
     */
    private var needInterrupt = false//结束标志位
    private var vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator//震动器

    private val TAG = "EventData"
    /**
     * Selects the branch taken in moveMouseMontion and whether one-finger scrolling moves the
     * cursor or scrolls the wheel.
     */
    private var  mouseMode:MouseMode = NormalMode
    /**
     * Starts at -1 and is replaced through cursorChange or setCursorStatus; sendMouseKey compares
     * it with 1 and 9 after a left-button release.
     */
    protected var  cursorstatus :Int = -1//光标状态
    /**
     * Set when the finger moves during a long press in touch mode, so onLongPressUp skips its
     * extra right click.
     */
    private var isLongPresseScrolled = false
    /**
     * Cursor position in view pixels; stays -1 until setViewDimension centres it.
     */
    private var  mouseX = -1f
    private var  mouseY  = -1f
    /**
     * Throttle counter shared by the touch-mode wheel in moveMouseMontion and the two-finger
     * wheel; a wheel step is sent when it is 0, and it then counts up to 10 and wraps, so only one
     * of every ten moving events scrolls.
     */
    private var interval = 0
    /**
     * Number of speed-scaled moves since the last finger lift; the first five use cube-root
     * damping in moveMouseMontion.
     */
    private var moveCount = 0
    private var lastScrollTime = 0L
    /**
     * Zoom and pan of the displayed surface, replaced by MSG_UPDATEINCREMENT; scale 1 with zero
     * translation is treated as the unzoomed fast path everywhere.
     */
    var scaleX = 1f
    var scaleY = 1f
    private var isVdiMode = true//是否为vdi
    var transX: Float = 0f
    var transY: Float = 0f
    /**
     * Finger y and timestamp used as the baseline for touch-mode wheel scrolling;
     * moveMouseTouchMode seeds them on touch down.
     */
    private var curY = 0f
    private var lastYTime:Long = 0L
    /**
     * True from onLongPress until onLongPressUp; in touch mode it makes moves drag the cursor
     * instead of scrolling.
     */
    private var isLongPressed = false//长按标志位
    private var mouseMoveByScreenEnable = true//是否允许通过触摸屏移动鼠标
    /**
     * Obtained in onDown and fed in onScroll only when mouseSpeed_algType is 1, then read by
     * moveMouseMontion to scale deltas.
     */
    private var velocityTraker:VelocityTracker? = null//速度检测器

    private var keyboardgestureDetector: GestureDetector? = null
    private var keyboarddoubleGestureDetector: DoubleGestureDetector? = null

    /**
     * Wheel and cursor speed settings are copied from LoginManager when the thread is constructed;
     * of these, only mouseSpeed_min is refreshed later, through newSpeedfChanged.
     */
    private var mouseWheel_unitDistance = LoginManager.mouseWheel_unitDistance
    private var mouseWheelSpeed_min = LoginManager.mouseWheelSpeed_min
    private var mouseWheelSpeed_max = LoginManager.mouseWheelSpeed_max

    private var mouseSpeed_min = LoginManager.newspeedf
    private var mouseSpeed_max = LoginManager.newspeedf_max

    private var mouseSpeed_algType = LoginManager.mouseSpeed_algType

    /**
     * Percent multiplier for the square-root speed curve; moveMouseMontion replaces values below
     * 10 with 100.
     */
    private var speedf = LoginManager.speedf//速度系数
    /**
     * Last remote screen size passed to setMousePos.
     */
    private var remoteScreenW = 0f
    private var remoteScreenH = 0f
    /**
     * Set by long-press start and end so that the next left-button release in sendMouseKey does
     * not ask the UI for its click view; sendMouseKey clears it after every non-PCI call.
     */
    private var isLongPressUp = false
    /**
     * Cursor hot point from cursorChange, used to let the cursor run past the view edges by the
     * scaled hot-point distance.
     */
    private var hotX = 0;
    private var hotY = 0;

    /**
     * 以下成员为光标边缘计算，当不开启自适应时，边缘会变小
     */
    private var noAdapteSurfaceLeft = 0f//非自适应开启后，SURFACE左边在VIEW坐标里的坐标
    private var noAdapteSurfaceRight = 0f//非自适应开启后，SURFACE右边在VIEW坐标里的坐标
    private var noAdapteDaltX = 0f//非自适应开启后，表面坐标系转VDI坐标系增量，等同于上面两左右边的左边
    private var noAdapteDaltY = 0f//非自适应开启后，表面坐标系转VDI坐标系增量
    private var noAdapteHotpointery : Float = 0f//非自适应开启后，鼠标向Y边缘移动，最下面之后隐藏的Y值

    private var adapteDaltX = 0f//自适应开启后，鼠标界面处在视图最左上时的VDI坐标系的坐标
    private var adapteDaltY = 0f//自适应开启后，鼠标界面处在视图最左上时的VDI坐标系的坐标

    /**
     * The looper has to be prepared before the Handler is built, and the detectors are built after
     * it because they receive eventHandler; Looper.loop blocks until the looper quits.
     */
    override fun run() {
        super.run()
        Looper.prepare()
        // Every message carries its arguments either as one object or as a List in fixed positions
        // that match the parameter order of the method it calls.
        eventHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_EVENT -> {
                        // Touch events are dropped until the detectors exist; this path runs the
                        // detectors on this thread, whereas eventHandler(event) runs them on the
                        // caller's thread.
                        if (gestureDetector == null || doubleGestureDetector == null)
                            return
                        val event = msg.obj as MotionEvent
                        gestureDetector!!.onTouchEvent(event)
                        doubleGestureDetector!!.onTouchEvent(event)
                    }
                    MSG_ADAPTERSCREENCHANGED->{
                        adaptScreenChanged(msg.obj as Boolean)
                    }
                    MSG_UPDATEMOUSEPOSITION->{
                        // The list order is x, y, remote height, remote width, matching
                        // setMousePos, which takes the height before the width.
                        val list = msg.obj as List<*>
                        setMousePos(
                            list[0] as Float,
                            list[1] as Float,
                            list[2] as Float,
                            list[3] as Float
                        )
                    }
                    MSG_UPDATEINCREMENT->{
                        val list = msg.obj as List<*>
                        scaleX = list[0] as Float
                        scaleY = list[1] as Float
                        transX = list[2] as Float
                        transY = list[3] as Float
                        // Recomputes the zoom offsets for the new scale and pan, then re-sends
                        // the current position with a zero delta.
                        adaptScreenChanged(LoginManager.adaptScreen)
                        moveMouseMontion(0f,0f)
                    }
                    MSG_MOUSEMOVE->{
                        val list = msg.obj as List<*>
                        moveMouseMontion(
                            list[0] as Float,
                            list[1] as Float,
                            list[2] as Boolean
                        )
                    }
                    MSG_MOUSEKEYEVENT->{
                        val list = msg.obj as List<*>
                        // sendMouseKey posts here, so clicks reach the listener in queue order and
                        // honour their delay.
                        ctrlListener?.sendMouseKey(
                            list[0] as Boolean,
                            list[1] as Int
                        )
                    }
                    MSG_MOUSEWHEELEVENT->{
                        val list = msg.obj as List<*>
                        ctrlListener?.sendMouseWheel(
                            list[0] as Float,
                            list[1] as Float
                        )
                    }
                    MSG_KEYEVENT->{
                        val list = msg.obj as List<*>
                        // The fourteen entries follow the parameter order of sendKeyEvent:
                        // pressed, keycode, then shift, meta, control and alt, each as generic,
                        // left and right.
                        ctrlListener?.sendKeyEvent(
                            list[0] as Boolean,
                            list[1] as Int,
                            list[2] as Boolean,
                            list[3] as Boolean,
                            list[4] as Boolean,
                            list[5] as Boolean,
                            list[6] as Boolean,
                            list[7] as Boolean,
                            list[8] as Boolean,
                            list[9] as Boolean,
                            list[10] as Boolean,
                            list[11] as Boolean,
                            list[12] as Boolean,
                            list[13] as Boolean
                        )
                    }
                    MSG_TOUCHSCROLL -> {
                        msg.obj?.let {
                            // Touch-mode wheel: the finger's distance from curY is turned into
                            // wheel steps once it reaches one unit. E.g. with unit 50, curY 100
                            // and a new y of 170, dy is 70 and refDistance is 20.
                            val dy = it as Float - curY

                            if(abs(dy) >= mouseWheel_unitDistance){
                                val refDistance = (dy.absoluteValue - mouseWheel_unitDistance)

                                val currentTime = System.currentTimeMillis()
                                val interval = currentTime - lastYTime
                                // Returning leaves curY and lastYTime unchanged, so the distance
                                // keeps building up toward the next message.
                                if(interval <= 0)
                                    return

                                // Speed is one unit over the elapsed time, not the whole dy; with
                                // unit 50 and 100 ms since the last step it is 500.
                                var newspeed = (mouseWheel_unitDistance*1000f/interval)
                                LogUtil.i(TAG, "wheel speed :$newspeed")
                                lastYTime = currentTime

                                if(dy > 0){
                                    // Moves curY forward by exactly one unit (170 - 20 = 150 in
                                    // the example above), so any overshoot counts toward the next
                                    // step.
                                    curY = it - refDistance
                                    LogUtil.i(TAG, "- 1}")
                                    if (newspeed > mouseWheelSpeed_min) {
                                        // Fast moves send several steps; with mouseWheelSpeed_min
                                        // 200 and speed 500, count is 2. Slower moves send one
                                        // step.
                                        val count = (newspeed/mouseWheelSpeed_min).toInt()

                                        LogUtil.i(TAG, "wheel newspeed :$newspeed count:$count")
                                        for(i in 0 until count){
                                            ctrlListener?.sendMouseWheel(1f, 1f)
                                        }
                                    }else{
                                        ctrlListener?.sendMouseWheel(1f, 1f)
                                    }
                                }else {
                                    curY = it + refDistance
                                    LogUtil.i(TAG, "+ 1}")
                                    if (newspeed > mouseWheelSpeed_min) {
                                        //快速滑动算法
                                        if(newspeed > mouseWheelSpeed_max){
                                            // In this direction, speeds above the maximum grow
                                            // only by their cube root; e.g. max 1000 and speed
                                            // 1008 give 1002 before the count is taken.
                                            newspeed = mouseWheelSpeed_max +  cbrt(newspeed - mouseWheelSpeed_max)
                                        }
                                        val count = (newspeed/mouseWheelSpeed_min).toInt()

                                        LogUtil.i(TAG, "wheel newspeed :$newspeed count:$count")

                                        for(i in 0 until count){
                                            ctrlListener?.sendMouseWheel(-1f, -1f)
                                        }
                                    }else{
                                        ctrlListener?.sendMouseWheel(-1f, -1f)
                                    }
                                }
                            }
                        }
                    }
                    MSG_TOUCHSCROLLUP -> {
                        // On finger lift this adds a fling: the speed of the last partial movement
                        // decides how many extra wheel steps are queued, capped at 10.
                        var time: Long = 0
                        msg.obj?.let {
                            val interval = System.currentTimeMillis() - lastYTime
                            // The same early return as in MSG_TOUCHSCROLL; with no time elapsed,
                            // no fling is queued.
                            if(interval <= 0)
                                return

                            val dy = it as Float - curY
                            var speed = (abs(dy) * 1000f / interval)
                            LogUtil.i(TAG, "wheel up speed:$speed")
                            if(speed > mouseWheelSpeed_min){
                                var count = (speed / mouseWheelSpeed_min).toInt()
                                if(count > 10)
                                    count = 10

                                LogUtil.i(TAG, "wheel up speed:$speed count:$count")

                                if(dy > 0){
                                    for(i in 0 until count){
                                        // Delays build up as 0, 20, 60, 120, 200 ms and so on,
                                        // because each loop adds i*20 to the running total, so the
                                        // fling slows down as it goes.
                                        time += (i * 20).toLong()
                                        var msg = Message.obtain()
                                        msg.what = MSG_SENDWHEEL
                                        msg.obj = 1f
                                        eventHandler?.sendMessageDelayed(msg, time)
                                    }
                                }else{
                                    for(i in 0 until count){
                                        time += (i * 20).toLong()
                                        var msg = Message.obtain()
                                        msg.what = MSG_SENDWHEEL
                                        msg.obj = -1f
                                        eventHandler?.sendMessageDelayed(msg, time)
                                    }
                                }
                            }else{
                                // A slow lift still sends one wheel step in the direction of the
                                // remaining distance.
                                if(dy > 0){
                                    var msg = Message.obtain()
                                    msg.what = MSG_SENDWHEEL
                                    msg.obj = 1f
                                    eventHandler?.sendMessage(msg)
                                }else{
                                    var msg = Message.obtain()
                                    msg.what = MSG_SENDWHEEL
                                    msg.obj = -1f
                                    eventHandler?.sendMessage(msg)
                                }
                            }
                        }
                    }
                    MSG_SENDWHEEL -> {
                        // The queued value is used for both axes of the wheel call.
                        ctrlListener?.sendMouseWheel(msg.obj as Float, msg.obj as Float)
                    }
                }
            }
        }

        // The second detector pair gets the same listener and handler but is fed only by
        // keyboardEventHandler, so that touch source keeps its own gesture state.
        gestureDetector = GestureDetector(context, this,eventHandler, true)
        doubleGestureDetector = DoubleGestureDetector(context, eventHandler, this)
        keyboardgestureDetector = GestureDetector(context, this,eventHandler, true)
        keyboarddoubleGestureDetector = DoubleGestureDetector(context, eventHandler, this)
        if (needInterrupt) {
            Looper.myLooper()?.quitSafely()
        }
        Looper.loop()

    }

    /**
     * Only sets the flag that run checks and frees the velocity tracker. The tracker is released
     * on the event thread when the handler exists, and directly on the caller's thread otherwise.
     */
    fun quit() {
        needInterrupt = true
        eventHandler?.post {
            velocityTraker?.recycle()
            velocityTraker = null
        } ?: run {
            velocityTraker?.recycle()
            velocityTraker = null
        }
    }

    /**
     * Feeds the event to both detectors right away on the calling thread; the event is ignored if
     * run has not yet built them.
     */
    fun eventHandler(event: MotionEvent)
    {
        if (gestureDetector == null || doubleGestureDetector == null)
            return

            gestureDetector!!.onTouchEvent(event)
            doubleGestureDetector!!.onTouchEvent(event)

    }

    fun keyboardEventHandler(event: MotionEvent){
        if (keyboardgestureDetector == null || keyboarddoubleGestureDetector == null) return
        keyboardgestureDetector!!.onTouchEvent(event)
        keyboarddoubleGestureDetector!!.onTouchEvent(event)
    }

    /**
     * Stores the new frame size and sends the current cursor position again with no relative
     * movement.
     */
    fun frameResolutionChanged(
        surfacewidth: Int,
        surfaceheight: Int
    ) {
        this.surfaceWidth = surfacewidth
        this.surfaceHieght = surfaceheight
        sendMouseMotion(mouseX, mouseY, 0f, 0f)
    }

    /**
     * Centres the cursor in the view; e.g. a 1000x600 view puts it at (500, 300). When not in VDI
     * mode the surface size follows the view size.
     */
    fun setViewDimension(width: Int, height: Int)
    {
        viewWidth = width
        viewHeight = height
        if(!isVdiMode) {
            surfaceWidth = width
            surfaceHieght = height
        }
        mouseX  = (width/2).toFloat()
        mouseY  = (height/2).toFloat()
        sendMouseMotion(mouseX, mouseY, 0f, 0f)
    }

    fun setVdiMode(isVdi:Boolean)
    {
        isVdiMode = isVdi
    }

    /**
     * Maps a remote pointer position back to view pixels so the local cursor can follow it, but
     * only in game-pointer mode.
     */
    fun setMousePos(pointX: Float, pointY: Float, rscreenH: Float, rscreenW: Float)
    {
        if(rscreenW != remoteScreenW)
            remoteScreenW = rscreenW
        if(rscreenH != remoteScreenH)
            remoteScreenH = rscreenH
        if(mouseMode == GamePoiterMode)
        {
            LogUtil.i(TAG, "setMousePos pointX:$pointX  pointY:$pointY")
            var left:Int = 0
            var top:Int = 0
            // With an adaptive screen and no zoom, x is scaled to the view width; e.g. viewWidth
            // 1000, rscreenW 1920 and pointX 960 give left 500.
            if(LoginManager.adaptScreen){
                if (scaleX == 1f && transX == 0f) {
                    val daltX = viewWidth * (pointX / rscreenW)
                    left = (daltX).toInt()
                }
                else{
                    val daltX = viewWidth * scaleX * (pointX / rscreenW)
                    left = (daltX - (viewWidth * (scaleX - 1f) / 2 - transX)).toInt()
                }
            }else{
                // Without an adaptive screen, x is scaled to the surface and shifted by the side
                // margin; e.g. surface 800, view 1000 and pointX 960 of 1920 give 400 + 100 = 500.
                if (scaleX == 1f && transX == 0f) {
                    val daltX = surfaceWidth * pointX / rscreenW
                    left = (daltX + (viewWidth - surfaceWidth) / 2f).toInt()
                }else{
                    val daltX = surfaceWidth * scaleX * (pointX / rscreenW)
                    left = (daltX + ((viewWidth - surfaceWidth) / 2f - (surfaceWidth * (scaleX - 1f) / 2 - transX))).toInt()
                }
            }
            // Both modes compute y from the surface height, with the centring and pan offset taken
            // from the view height.
            val daltY = surfaceHieght * scaleY * (pointY / rscreenH)
            top = (daltY  - (viewHeight * (scaleY - 1f) / 2 - transY)).toInt()

            LogUtil.i(TAG, "setMousePos left:$left  top:$top")

            mouseX = left.toFloat()
            mouseY = top.toFloat()
            var msg = Message.obtain()
            msg.what = BaseSDLController.MAIN_CURSORPOSITION
            msg.obj = Pair(mouseX, mouseY)
            mainHandler.sendMessage(msg)
        }

        LogUtil.i(TAG,"sufacewidth:${if(LoginManager.adaptScreen) viewWidth else surfaceWidth}" +
                " rscreenW:$rscreenW surfaceHeight:${surfaceHieght} rscreenH:$rscreenH ")
    }

    private var ctrlListener: CtrlClientListener? = null
    /**
     * Pushes the current position with zero movement right away, so the remote side starts out in
     * sync with the local cursor.
     */
    fun setCtrlClientListener(rtspClient: CtrlClientListener) {
        this.ctrlListener = rtspClient
        ctrlListener!!.sendMouseMotion(mouseX, mouseY, 0f, 0f, mouseMode)
    }


    /**
     * Leaving touch mode sends the current position tagged as TouchMode, so the remote cursor
     * jumps to the last touched point.
     */
    fun setMouseMode(mouseMode:MouseMode)
    {
        LogUtil.i(TAG, "setMouseMode $mouseMode")
        this.mouseMode = mouseMode
        if(mouseMode != MouseMode.TouchMode){
            sendMouseMotion(mouseX, mouseY, 0f, 0f, MouseMode.TouchMode)//切换回要把触摸的地方当点
        }
    }

    public fun setCursorStatus(status:Int){
        cursorstatus = status
    }

    /**
     * Computes the offsets that turn a view-space cursor into the remote position under the
     * current zoom and pan. With an adaptive screen, viewWidth 1000, scaleX 2 and transX 0,
     * adapteDaltX is 250, so the view centre 500 maps to 500/2 + 250 = 500, the centre of the
     * content.
     */
    private fun adaptScreenChanged(isAdaptScreen:Boolean){
        if(isAdaptScreen){
            //平移到当前显示出来的视口的最左上角
            adapteDaltX =(viewWidth * (scaleX - 1f) / 2 - transX) / scaleX
            adapteDaltY =(viewHeight * (scaleY - 1f) / 2 - transY) / scaleY
        }else{
            //平移到当前显示出来的视口的最左上角
            noAdapteDaltX = surfaceWidth*(scaleX - 1f)/2 -transX - (viewWidth - surfaceWidth)/2
            noAdapteDaltY = viewHeight * (scaleY - 1f) / 2 - transY
            //算上非自适应，还有光标范围也要变
            //左边界点(有两种情况或左右边)
            //左边界离 = （viewWidth-surfaceWidth)/2 ------->到左 正 到右 负
            //右边界离= （viewWidth-surfaceWidth)/2 + surfaceWidth
            //比如①图片放大，图片左边界在视图里滑动移动的距离 transX 负为左 正为右-------->到左 正 到右 负
            //比如，假设图片放大前和放大后的长度相差1/10,transX为初始的右移20，则相对于原始，现在移动30
            //图片放大后延两边扩散，左右两边增量都为1/20
            //现在图片左边距左边的距离 当图片左边在左，即放大大于0的时候，（图片新尺宽n-原始尺宽m）*(1/2) 等同于 surfaceWidth*(scalX-1)/2 - transX---------->左边正 右边负
            //现在图片右边距右边的距离 当图片右边在右，即放大大于0的时候，（图片新尺宽n-原始尺宽m）*(1/2) 等同于 -(surfaceWidth*(scaleX-1)/2 - transX)   -----------------------------------------------------------------------------------------------------左边负 右边正
            //当图片左边在左时，即放大大于0
            // 则 （viewWidth-surfaceWidth)/2 + surfaceWidth + (surfaceWidth*(scaleX-1)/2 - transX) < viewWidth（视图宽度）
            //------为正时------->只要移动表面左边一个光标宽度 左移，而不是把光标右边直接移动到左边
            //------为负时------->表面videoWidth已经比viewWidth小，表面左边界可以向左大移动，但只移动到光标右值之和为0，不要把光标也滑出屏幕
            //浮点计算
            noAdapteSurfaceLeft = (viewWidth - surfaceWidth)*1.0f / 2.0f   - (surfaceWidth*scaleX)  / 2 + surfaceWidth/2 + transX
            // At scale 1 the visible surface spans 100 to 900 in that example. At scale 2 the raw
            // values are -300 and 1300, which the clamps cut to 0 and 1000, so the cursor never
            // leaves the view.
            if(noAdapteSurfaceLeft <= 0) noAdapteSurfaceLeft = 0f
            noAdapteSurfaceRight = (viewWidth - surfaceWidth)*1.0f / 2.0f  + surfaceWidth + (surfaceWidth*scaleX) / 2 - surfaceWidth/2 + transX
            if(noAdapteSurfaceRight >= viewWidth)  noAdapteSurfaceRight = viewWidth.toFloat()

            // Scales the hot-point y by the cursor size rate: at 50 or above the factor is 1 +
            // (rate-50)/50, so rate 75 gives 1.5; below 50 it is 1 - (50-rate)/100, so rate 30
            // gives 0.8. This is the only place the value is set, and it stays 0 until this
            // non-adaptive branch runs.
            noAdapteHotpointery = (hotY * (if(LoginManager.mouseSizeRate >= 50) 1 + (LoginManager.mouseSizeRate - 50)/50f else 1- (50-LoginManager.mouseSizeRate)/100f )).toFloat()
        }

    }

    /**
     * 光标变化
     * @param status 光标显示状态
     * @param pointx 中心点
     * @param pointy 中心点
     */
    fun cursorChange(status:Int,pointx:Int,pointy:Int){
        // Stores the remote cursor's state and hot point; the hot point widens the edge limits in
        // calculateMouseEdge and adaptScreenChanged.
        cursorstatus = status
        hotX = pointx
        hotY = pointy
    }

    /**
     * Applies speed scaling to a relative delta (not for PCI input or touch mode), then updates
     * the cursor as mouseMode requires. The position moves by the negated delta, and the negated
     * delta is what gets sent as the relative movement.
     */
    fun moveMouseMontion(dx:Float, dy:Float, isPCI:Boolean = false) {
        var daltX = dx
        var daltY = dy
        LogUtil.i(TAG, "moveMouseMontion dx:$daltX dy:$daltY isPCI:$isPCI speedF:${LoginManager.newspeedf.toFloat()} thread:${Thread.currentThread().name}")

        // Values below 10 are replaced with 100, meaning a factor of 1.
        if(speedf < 10){
            speedf = 100
        }
        //pci输入不做速度处理
        if (LoginManager.isCanChangeMouseSpeed && !isPCI && mouseMode != MouseMode.TouchMode) {
            LogUtil.i(TAG, "mouseSpeed_algType:${mouseSpeed_algType}")
            // Square-root curve: delta times speedf/100 times sqrt(|delta|); with speedf 100 a dx
            // of 4 becomes 8, and a dx of 0.25 becomes 0.125, so small moves get finer.
            if(mouseSpeed_algType == 0){
                daltX *= (speedf / 100f * sqrt(abs(dx))).toFloat()
                daltY *= (speedf / 100f * sqrt(abs(dy))).toFloat()
            }else{
                // Velocity curve: uses the tracker's velocity in pixels per second. If there is no
                // tracker it falls back to mouseSpeed_min, which after the fifth move gives a
                // factor of exactly 1.
                velocityTraker?.computeCurrentVelocity(1000)
                Log.e(TAG, "moveMouseMontion xVelocity:${velocityTraker?.xVelocity}  yVelocity:${velocityTraker?.yVelocity}")

                var xVelocity = velocityTraker?.xVelocity ?: mouseSpeed_min.toFloat()
                var yVelocity = velocityTraker?.yVelocity ?: mouseSpeed_min.toFloat()

                Log.e(TAG, "moveMouseMontion xVelocity:$xVelocity  yVelocity:$yVelocity")
                var absXv = abs(xVelocity)
                var absYv = abs(yVelocity)

                LogUtil.i(TAG, "moveMouseMontion absXv:$absXv absYv:$absYv moveCount:" +
                                moveCount)

                // The first five moves after a lift use the cube root of the velocity, so starts
                // stay precise; e.g. 1000 becomes 10, and with min 100 the factor 0.1 leaves the
                // delta unchanged. Later moves compress only the part above the maximum.
                if(moveCount < 5){
                    absXv = cbrt(absXv)
                }else if(absXv > mouseSpeed_max){
                    absXv = mouseSpeed_max +  cbrt(absXv - mouseSpeed_max)
                }
                val xspeed = absXv / mouseSpeed_min
                if(moveCount < 5){
                    absYv = cbrt(absYv)
                }else if(absYv > mouseSpeed_max){
                    absYv = mouseSpeed_max + cbrt(absYv - mouseSpeed_max)
                }
                val yspeed = absYv / mouseSpeed_min
               LogUtil.i(TAG, "moveMouseMontion xspeed:$xspeed yspeed:$yspeed")
                moveCount += 1
                // Factors of 1 or less are ignored, so this curve can only speed the cursor up;
                // e.g. velocity 1000 and min 100 multiply dx by 10.
                if(xspeed > 1){
                    daltX *= xspeed
                }
                if(yspeed > 1){
                    daltY *= yspeed
                }

                LogUtil.i(TAG, "moveMouseMontion daltX:$daltX dalty:$daltY")

            }
        }

        when(mouseMode) {
            MouseMode.TouchMode -> {

                //长按不走离散滑动
                if(!isLongPressed){
                    // Without a long press, touch-mode movement becomes throttled wheel steps:
                    // down for positive dy and up for negative, one per ten calls through the
                    // shared interval counter.
                    if(abs(daltY) > 0){
                        if(interval == 0){
                            sendMouseWheel(0f, if (daltY > 0) -1f else 1f)
                            interval += 1
                        }else{
                            interval += 1
                            if(interval == 10){
                                interval = 0
                            }
                        }
                    }
                }else{
                    // A long-press drag hides the long-press view, moves the cursor, and sends the
                    // position in the same remote coordinates that normal mode uses, tagged
                    // NormalMode.
                    if (isLongPressed){
                        isLongPresseScrolled = true
                        val msg = Message.obtain()
                        msg.what = BaseSDLController.MAIN_LONGPRESSVIEWHIDE
                        mainHandler.sendMessage(msg)
                        mouseX += -daltX
                        mouseY += -daltY
                        var msg2 = Message.obtain()
                        msg2.what = BaseSDLController.MAIN_CURSORPOSITION
                        msg2.obj = Pair(mouseX, mouseY)
                        mainHandler.sendMessage(msg2)

                        if (LoginManager.adaptScreen && isVdiMode) {
                            if (scaleX == 1f && transX == 0f) {
                                sendMouseMotion(mouseX, mouseY, -daltX, -daltY, NormalMode)
                                return
                            }
                            // Turns view pixels into remote coordinates under zoom, e.g. the
                            // offsets in adaptScreenChanged map the view centre to the content
                            // centre.
                            val vdiX = mouseX / scaleX + adapteDaltX
                            val vdiY = mouseY / scaleY + adapteDaltY
                            sendMouseMotion(vdiX, vdiY, -daltX, -daltY, NormalMode)
                        }
                        else {
                            // The non-adaptive path adds the offsets and also sends the zoomed
                            // surface size, so the listener can scale the position.
                            ctrlListener?.let{
                                it.sendMouseMotion(
                                    mouseX + noAdapteDaltX,mouseY + noAdapteDaltY,-daltX,-daltY, NormalMode,surfaceWidth*scaleX,surfaceHieght*scaleY)
                            }
                        }
                    }
                }
                return
            }
            // The cursor is clamped to the edges before its position is drawn and sent.
            NormalMode -> {
                mouseX += -daltX
                mouseY += -daltY
                calculateMouseEdge()
                var msg = Message.obtain()
                msg.what = BaseSDLController.MAIN_CURSORPOSITION
                msg.obj = Pair(mouseX, mouseY)
                mainHandler.sendMessage(msg)
                if(LoginManager.adaptScreen && isVdiMode)
                {
                    if (scaleX == 1f && transX == 0f) {
                        sendMouseMotion(mouseX, mouseY, -daltX, -daltY)
                        return
                    }
                    val vdiX = mouseX / scaleX + adapteDaltX
                    val vdiY = mouseY / scaleY + adapteDaltY
                    sendMouseMotion(vdiX, vdiY, -daltX, -daltY)
                }
                else {
                    ctrlListener?.let{
                        it.sendMouseMotion(
                            mouseX + noAdapteDaltX,mouseY + noAdapteDaltY,
                            -daltX,-daltY, NormalMode,surfaceWidth*scaleX,surfaceHieght*scaleY)
                    }
                }
                return
            }
            // Game-pointer mode sends only relative movement; the local cursor follows the remote
            // one through setMousePos.
            GamePoiterMode -> {
                sendMouseMotion(
                    0f, 0f,
                    -daltX,-daltY)
            }
        }
    }

    /**
     * Limits x to the view widened by the scaled hot-point x with an adaptive screen, or to the
     * visible surface span otherwise. y is always limited to the view widened by
     * noAdapteHotpointery.
     */
    private fun calculateMouseEdge(){
        if(LoginManager.adaptScreen)
        {
            //自适应时边缘
            val hotpox:Int = (hotX * (if(LoginManager.mouseSizeRate >= 50) 1 + (LoginManager.mouseSizeRate - 50)/50f else 1- (50-LoginManager.mouseSizeRate)/100f )).toInt()
              // The hot-point x uses the same size-rate factor as noAdapteHotpointery; e.g. hotX
              // 10 at rate 75 lets x range from -15 to viewWidth + 15.
              if(mouseX <= -hotpox){
                  mouseX = -hotpox.toFloat()
              }
            if(mouseX >= viewWidth+hotpox){
                mouseX = (viewWidth+hotpox).toFloat()
            }

        }
        else{
            if (mouseX <= noAdapteSurfaceLeft)
                mouseX = noAdapteSurfaceLeft

            if (mouseX >= noAdapteSurfaceRight)
                mouseX = noAdapteSurfaceRight
        }
        if(mouseY >= viewHeight+noAdapteHotpointery){
            mouseY = (viewHeight+noAdapteHotpointery).toFloat()
        }
        if(mouseY < -noAdapteHotpointery){
            mouseY = (-noAdapteHotpointery).toFloat()
        }


    }



    /**
     * Queues the button event on the event thread, delayed if delayTime is given. For non-PCI
     * input it then tells the UI about left-button releases.
     */
    fun sendMouseKey(pressed: Boolean, bt: Int,isPCI:Boolean? = false,delayTime:Long? = null) {
        LogUtil.i("EventData", "eventThread sendMouseKey $bt $pressed")
        val msg = Message.obtain()
            msg.what = MSG_MOUSEKEYEVENT
            msg.obj = listOf<Any>(
                pressed, bt,
            )
        val send  = if (delayTime != null){
            eventHandler?.sendMessageDelayed(msg,delayTime)
        }else
            null
        // sendMessageDelayed returns a non-null Boolean, so a delayed message is never sent a
        // second time; when eventHandler is null, nothing is sent at all.
        send?:eventHandler?.sendMessage(msg)

        //不是pci的移动
        if(isPCI == false) {
            // A left release that does not end a long press asks the UI for its click view, unless
            // the cursor status is 9.
            if(!pressed && bt == SDL2.Button.LEFT && !isLongPressUp ){
                //不是光标状态,就是该显示全屏边上的 移动展示View
                if (cursorstatus != 9) {
                    val msg = Message.obtain()
                    msg.what = BaseSDLController.MAIN_MOVECLICKVIEW
                    mainHandler.sendMessage(msg)
                }
            }
            // Cleared after every non-PCI call, which is why onLongPressUp sets it again between
            // its press and its release.
            isLongPressUp = false
            //松开左键时且光标为编辑状态，则展示键盘
            if(!pressed && bt == SDL2.Button.LEFT && cursorstatus == 1 )
            {
                if (LoginManager.keyboardAutoShow) {
                    var msg = Message.obtain()
                    msg.what = BaseSDLController.MAIN_SHOWMYKEYBOARD
                    mainHandler.sendMessage(msg)
                }
            }
        }
    }

    /**
     * Calls the listener straight away on the calling thread, using the current mouseMode unless a
     * mode is given.
     */
    fun sendMouseMotion(x: Float, y: Float, xrel: Float, yrel: Float, mode:MouseMode? = null) {

        ctrlListener?.run {
            sendMouseMotion(x, y, xrel, yrel, mode?: mouseMode)
        }
    }

    /**
     * Posts the wheel step so it stays in order with queued clicks; nothing is sent before run has
     * created the handler.
     */
    fun sendMouseWheel(dx:Float, dy:Float){
        LogUtil.i(TAG, "sendMouseWheel dx:$dx  dy:$dy")
        eventHandler?.run {
            var msg = Message.obtain()
            msg.what = MSG_MOUSEWHEELEVENT
            msg.obj = listOf<Any>(
                dx, dy
            )
            sendMessage(msg)
        }
    }

    /**
     * Packs the key and the thirteen modifier flags into a list in the order MSG_KEYEVENT reads
     * them back.
     */
    fun sendKeyEvent(pressed: Boolean, keycode:Int, shift:Boolean, lshift:Boolean, rshift:Boolean,
                     meta:Boolean, lmeta:Boolean, rmeta:Boolean,
                     control:Boolean, lcontrol:Boolean, rcontrol:Boolean,
                     alt:Boolean, lalt:Boolean, ralt:Boolean){

        LogUtil.i("EventData", "eventThread sendKeyEvent $keycode $pressed")
        eventHandler?.run {
            var msg = Message.obtain()
            msg.what = MSG_KEYEVENT
            msg.obj = listOf<Any>(
                pressed, keycode, shift, lshift, rshift, meta, lmeta, rmeta, control, lcontrol, rcontrol, alt, lalt, ralt
            )
            sendMessage(msg)
        }
    }

    /**
     * In touch mode the touch point itself becomes the cursor position. It also seeds the wheel
     * baseline (curY, lastYTime) used by MSG_TOUCHSCROLL.
     */
    fun moveMouseTouchMode(e: MotionEvent?) {

        if(e == null || mouseMode != MouseMode.TouchMode)
            return

        curY = e.y
        lastYTime = System.currentTimeMillis()
        val daltY = e.y - mouseY
        // While the side slide view is attached and the half-screen rocker is shown, touches are
        // shifted right by half the view width.
        val pointX:Float = if(slideViewAttachedWindow && LoginManager.defaultHalfScreenRockerShow)
            e.x + viewWidth/2
        else
            e.x
        val daltX = pointX - mouseX
        mouseY = e.y
        mouseX = pointX
        // The position is always stored, but it is only drawn and sent when y is within [0,
        // viewHeight) and, without an adaptive screen, x lies strictly inside the visible surface.
        var inside = true
        if (!LoginManager.adaptScreen) {
            inside = (mouseX > noAdapteSurfaceLeft) && (mouseX < noAdapteSurfaceRight)
        }
        inside = inside && (mouseY < viewHeight)
        if(mouseY >= 0 && inside) {
            val msg = Message.obtain()
            msg.what = BaseSDLController.MAIN_CURSORPOSITION
            msg.obj = Pair(mouseX, mouseY)
            mainHandler.sendMessage(msg)
            if (LoginManager.adaptScreen && isVdiMode) {
                if (scaleX == 1f && transX == 0f)
                    sendMouseMotion(mouseX, mouseY, -daltX, -daltY,NormalMode)
                else
                    sendMouseMotion(mouseX / scaleX + adapteDaltX, mouseY / scaleY + adapteDaltY, -daltX, -daltY)
            } else {
                ctrlListener?.run {
                    //无论怎么非自适应，都要从当前的VIEW界面计算实际在VDI里的坐标位置
                    sendMouseMotion(mouseX + noAdapteDaltX,mouseY + noAdapteDaltY,-daltX,-daltY,
                        NormalMode,surfaceWidth*scaleX,surfaceHieght*scaleY)
                }
            }
        }

    }

    /**
     * The tracker is obtained only for the velocity curve and is reused across gestures until onUp
     * releases it.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDown ${e?.pointerCount}")
        if(mouseSpeed_algType == 1 && velocityTraker == null){
            velocityTraker = VelocityTracker.obtain()
        }
        moveMouseTouchMode(e)
        return true
    }

    /**
     * Resets the damping count and the tracker samples on every lift, and hides the long-press
     * view.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        moveCount = 0
        velocityTraker?.clear()

        // A null event gives a pointer count of 0 through the Elvis operator, and that is the case
        // in which the tracker is released here.
        if(velocityTraker != null && (e?.pointerCount ?: 0) == 0){
            velocityTraker?.recycle()
            velocityTraker = null
        }

        var msg = Message.obtain()
        msg.what = BaseSDLController.MAIN_LONGPRESSVIEWHIDE
        mainHandler.sendMessage(msg)
        // In touch mode the lift position is queued as MSG_TOUCHSCROLLUP, which may add fling
        // wheel steps.
        if(mouseMode == MouseMode.TouchMode){
            eventHandler?.run{
                e?.let{
                    msg = Message.obtain()
                    msg.what = MSG_TOUCHSCROLLUP
                    msg.obj = it.y
                    eventHandler?.sendMessage(msg)
                }
            }
        }
        return true
    }

    //左键点击
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onSingleTapConfirmed sleeptime:${LoginManager.clickSleepTime}")
        // The menu's click mode decides which button a tap presses.
        val button = if (tapIsRightClick) SDL2.Button.RIGHT else SDL2.Button.LEFT
        sendMouseKey(true, button)
        // A positive clickSleepTime delays the release by that many milliseconds; otherwise the
        // release is queued right after the press.
        if (LoginManager.clickSleepTime > 0)
            sendMouseKey(false, button, delayTime = LoginManager.clickSleepTime.toLong())
        else
            sendMouseKey(false, button)
        return true
    }

    /** Set by the menu's click mode: a tap sends a right click instead of a left one. */
    private var tapIsRightClick = false

    /**
     * Stores the assist flag that onSingleTapUp reads.
     */
    override fun onAssistRightDown(isRight: Boolean) {
        tapIsRightClick = isRight
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    //滑动触摸
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        LogUtil.i(TAG,"eventthread onScroll dx:${distanceX} dy:${distanceY} ${Thread.currentThread().name}")

        // The tracker samples only scroll events, so its velocity reflects the finger's movement
        // while the cursor is moving.
        if(mouseSpeed_algType == 1){
            velocityTraker?.addMovement(e2)
        }

        // In touch mode the finger y goes to the wheel logic; in the other modes the scroll
        // distance is queued as a non-PCI relative move.
        if(mouseMoveByScreenEnable) {
            if (mouseMode == MouseMode.TouchMode) {
                eventHandler?.let{
                    var msg = Message.obtain()
                    msg.what = MSG_TOUCHSCROLL
                    msg.obj = e2?.y
                    it.sendMessage(msg)
                }
            } else {
                eventHandler?.let{
                    var msg = Message.obtain()
                    msg.what = MSG_MOUSEMOVE
                    msg.obj = listOf<Any>(
                        distanceX, distanceY, false
                    )
                    it.sendMessage(msg)
                }
            }
        }
        return true
    }

    /**
     * Both modes press the left button; touch mode also vibrates briefly when key vibration is on.
     * Clearing isLongPresseScrolled lets moveMouseMontion record whether this press turns into a
     * drag.
     */
    override fun onLongPress(e: MotionEvent?)
    {
        isLongPressed = true
        isLongPresseScrolled = false
        if (mouseMode == MouseMode.TouchMode) {
            if (LoginManager.keyVibrate) {
                vibrator?.xVibrate(20)//开启按键震动时轻微震动
            }
            sendMouseKey(true, SDL2.Button.LEFT)
        }
         else
            sendMouseKey(true, SDL2.Button.LEFT)
    }

    override fun onLongPressPlus(e: MotionEvent?) {

    }
    /**
     * Marks the long press so the next left release skips the click view, and gives the UI the
     * cursor position at which to show the long-press view.
     */
    override fun onLongPressStart(e: MotionEvent?) {
        isLongPressUp = true
        val msg = Message.obtain()
        msg.what = BaseSDLController.MAIN_MOVELONGPRESSSTART
        msg.obj = Pair(mouseX, mouseY)
        mainHandler.sendMessage(msg)
    }

    //手指离开屏幕，鼠标左键松开
    override fun onLongPressUp(e: MotionEvent?) {
        isLongPressUp = true
        isLongPressed = false
        if (mouseMode == MouseMode.TouchMode) {
            sendMouseKey(true, SDL2.Button.LEFT)
            // The press call above cleared the flag, so it is set again to keep this release from
            // asking for the click view.
            isLongPressUp = true
            sendMouseKey(false, SDL2.Button.LEFT)

            // A long press released without any drag also sends a right click, with its release
            // delayed by 50 ms.
            if(!isLongPresseScrolled){
                sendMouseKey(true, SDL2.Button.RIGHT)
                sendMouseKey(false, SDL2.Button.RIGHT, delayTime = 50)
            }
            isLongPresseScrolled = false
            val msg = Message.obtain()
            msg.what = BaseSDLController.MAIN_LONGPRESSVIEWHIDE
            mainHandler.sendMessage(msg)
        }
        else
            sendMouseKey(false, SDL2.Button.LEFT)
    }

    //double click means the left button down and up twice
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        LogUtil.i(TAG, "onDoubleTap")
        // The four events are queued back to back on the event thread, so they reach the listener
        // in this order.
        sendMouseKey(true, SDL2.Button.LEFT)
        sendMouseKey(false, SDL2.Button.LEFT)
        sendMouseKey(true, SDL2.Button.LEFT)
        sendMouseKey(false, SDL2.Button.LEFT)
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        return true
    }

    //双击回调
    override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
        return true
    }

    //双指按下
    override fun onDoubleTouchDown(e: MotionEvent?): Boolean {
        return false
    }

    //双指抬起
    override fun onDoubleTouchUp(e: MotionEvent?): Boolean {
        // Clears the two-finger baseline so the next two-finger scroll begins by recording a fresh
        // point.
        lastX = 0f
        lastY = 0f
        return false
    }

    //双指点击
    override fun onDoubleTouchSingleTap(e: MotionEvent?): Boolean {
        // A two-finger tap sends a right click at the current cursor position.
        sendMouseKey(true, SDL2.Button.RIGHT)
        sendMouseKey(false, SDL2.Button.RIGHT)
        return false
    }

    override fun onThreeTouchDown(e: MotionEvent?): Boolean {
        return false
    }
    override fun onThreeTouchSingleTap(e: MotionEvent?): Boolean {
        // A three-finger tap asks the UI to show the keyboard.
        val msg = Message.obtain()
        msg.what = BaseSDLController.MAIN_SHOWMYKEYBOARD
        mainHandler.sendMessage(msg)
        return false
    }

    //双指滑动
    override fun onDoubleTouchScroll(e1: MotionEvent?, e2: MotionEvent?): Boolean {

        e2?.let {

            // The first event after a reset only records the baseline, so the first step is not
            // measured from (0, 0).
            if (lastX == 0f && lastY == 0f) {
                lastX = it.x
                lastY = it.y
                return@let
            }
            if(mouseMode != MouseMode.TouchMode){
                val dy = it.y - lastY
                if(abs(dy) > 0){
                    if(interval == 0){
                        // Outside touch mode two-finger movement scrolls the wheel, up for
                        // positive dy and down for negative, throttled by the shared interval
                        // counter.
                        sendMouseWheel(0f, if (dy > 0) 1f else -1f)
                        interval += 1
                    }else{
                        interval += 1
                        if(interval == 10){
                            interval = 0
                        }
                    }
                }
            }else{
                // In touch mode the two-finger movement since the last event is sent to the UI to
                // pan the scaled surface view.
                val msg = Message.obtain()
                msg.what = BaseSDLController.MAIN_SCALESURFACEVIEW
                msg.obj = Pair(it.x - lastX, it.y - lastY)
                mainHandler.sendMessage(msg)
            }

            lastX = it.x
            lastY = it.y
        }
        return false
    }

    /**
     * The CtrlProxy entry points call the matching gesture callbacks, so input from that source
     * goes through the same logic as touches.
     */
    override fun ctrl_down(e: MotionEvent) {
        onDown(e)
    }

    override fun ctrl_up(e: MotionEvent) {
        onUp(e)
    }

    override fun ctrl_LongPress(e: MotionEvent) {
        onLongPress(e)
    }

    override fun ctrl_LongPressStart(e: MotionEvent) {
        onLongPressStart(e)

    }

    override fun ctrl_LongPressUp(e: MotionEvent) {
        onLongPressUp(e)
    }

    override fun ctrl_Scroll(e1: MotionEvent?, e2: MotionEvent?, dx: Float, dy: Float) {
        LogUtil.i(TAG,"ctrl_Scroll")
        // The move gate is checked here and again in onScroll, so with movement disabled neither
        // cursor moves nor wheel scrolling happen.
        if(mouseMoveByScreenEnable)
            onScroll(e1, e2, dx, dy)
    }

    override fun ctrl_SingleTapUp(e: MotionEvent) {
        onSingleTapUp(e)
    }

    override fun ctrl_DoubleTouchDown(e: MotionEvent) {
        onDoubleTouchDown(e)
    }

    override fun ctrl_DoubleTouchUp(e: MotionEvent) {
        onDoubleTouchUp(e)
    }

    override fun ctrl_DoubleTouchSingleTap(e: MotionEvent) {
        onDoubleTouchSingleTap(e)
    }

    override fun ctrl_DoubleTouchScroll(e1: MotionEvent, e2: MotionEvent) {
        onDoubleTouchScroll(e1, e2)
    }

    override fun ctrl_ThreeTouchDown(e: MotionEvent) {
        onThreeTouchDown(e)
    }

    override fun ctrl_ThreeTouchSingleTap(e: MotionEvent) {
        onThreeTouchSingleTap(e)
    }

    override fun slideAttachedWindow(attached: Boolean) {
        slideViewAttachedWindow = attached
    }

    override fun ctr_showPress(e: MotionEvent?) {
        onShowPress(e)
    }

    override fun ctrl_longpressPlus(e: MotionEvent) {
        onLongPressPlus(e)
    }


    fun setMouseMoveByScreenEnable(enable: Boolean){
        mouseMoveByScreenEnable = enable
    }

    /**
     * Reloads the minimum cursor speed and clears the tracker samples, so the new speed applies
     * from the next movement.
     */
    fun newSpeedfChanged(){
        mouseSpeed_min   = LoginManager.newspeedf
        velocityTraker?.clear()
    }

    override fun cancel(ev: MotionEvent?) {
    }


    companion object {
        /**
         * Message codes for eventHandler on this thread; messages for the UI use
         * BaseSDLController's MAIN_* codes on mainHandler instead.
         */
        val MSG_EVENT = 1
        val MSG_ADAPTERSCREENCHANGED = 2
        val MSG_UPDATEMOUSEPOSITION = 3
        val MSG_UPDATEINCREMENT = 4
        val MSG_MOUSEMOVE = 5
        val MSG_MOUSEKEYEVENT = 6
        val MSG_KEYEVENT = 7
        val MSG_MOUSEWHEELEVENT = 8
        val MSG_TOUCHSCROLL = 9
        val MSG_TOUCHSCROLLUP = 10
        val MSG_SENDWHEEL = 11
    }


}
