/*
 * Builds a touch overlay in a RelativeLayout and connects it to an EventThread that handles input.
 * The overlay holds a transparent full-size shield, a cursor image, a click indicator and two
 * long-press indicators. Touches, mouse buttons, wheel and movement go to the EventThread, either
 * directly or as messages to its eventHandler. The EventThread sends results back to mainHandler,
 * which repositions overlay views by message code. Cursor placement subtracts the scaled cursor
 * hotspot (moveScaleX/Y), so the hotspot lands on mouseX/mouseY. The overlay views only appear
 * once onDimensionChange has added them to the layout.
 */
package net.dalmefen.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.CtrlClientListener
import net.dalmefen.interfaces.MouseMode
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SDL2
import net.dalmefen.view.ClickView
import net.dalmefen.view.LongPressView

import org.jetbrains.anko.runOnUiThread

open class BaseSDLController(
    context: Context
) : View.OnTouchListener {
    /**
     * Cursor hotspot from the last setCursorImage or setCursorStatus call made outside touch mode.
     */
    private var hotX: Int = 0
    private var hotY: Int = 0
    protected var mRtspClient: CtrlClientListener? = null

    /**
     * Hotspot multiplied by the cursor scale. moveView subtracts it outside touch mode, and the
     * click and long-press positions add it first, so those indicators stay centred on the mouse
     * point.
     */
    private var moveScaleX = 0f
    private var moveScaleY = 0f
    protected var showCursorBg = false
    private var velocityTraker: VelocityTracker? = null
    protected var context = context
    private val TAG = BaseSDLController::class.java.simpleName

    private val relativeLayout = RelativeLayout(this.context)

    private var cursor = ImageView(this.context)

    private var clickView = ClickView(this.context)
    private var longPressView = LongPressView(this.context, 100f)

    private var touchLongPressView = LongPressView(this.context, 300f)
    /**
     * -1 after a reset. The value 9 is treated as hidden: it keeps the cursor invisible and blocks
     * the long-press indicator.
     */
    protected var cursorstatus = -1
    private var cursorSize = 32

    /**
     * Overlay coordinates of the cursor. They are reset to the view centre in onDimensionChange
     * and overwritten by MAIN_CURSORPOSITION and MAIN_MOVELONGPRESSVIEW.
     */
    protected var mouseX = -1.0f
    protected var mouseY = -1.0f


    protected var mouseMode: MouseMode = MouseMode.NormalMode
    /**
     * While true, both cursor methods force cursorstatus to 9, so the cursor stays invisible
     * whatever status is reported.
     */
    protected var needHideCursor = true

    // message codes handled by mainHandler
    companion object {
        val MAIN_HIDEKEYBOARD = 1
        val MAIN_MOVECLICKVIEW = 2
        val MAIN_LONGPRESSVIEWHIDE = 3
        val MAIN_CURSORPOSITION = 5
        val MAIN_MOVELONGPRESSVIEW = 6
        val MAIN_MOVELONGPRESSSTART = 7
        val MAIN_SCALESURFACEVIEW = 8
        val MAIN_SHOWMYKEYBOARD = 9
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * controller, so view changes run on that thread.
     */
    private val mainHandler : Handler = object: Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if ( msg.what == MAIN_HIDEKEYBOARD ){
                hideMyKeyboard()
            }else if ( msg.what  == MAIN_MOVECLICKVIEW ){
                // Example: mouseX 500 and moveScaleX 8 give left 483. moveView then subtracts 8,
                // giving 475, which centres the 50 px view on 500.
                moveView(clickView, (mouseX - 25 + moveScaleX).toInt(), (mouseY - 25 + moveScaleY).toInt(), 50, 50)
                clickView.show()
            }else if ( msg.what == MAIN_LONGPRESSVIEWHIDE ){
                touchLongPressView.hide()
            }else if ( msg.what == MAIN_CURSORPOSITION ){
                // msg.obj must be a Pair of Floats; any other type throws ClassCastException here.
                val coord = msg.obj as Pair<*, *>
                mouseX = coord.first as Float
                mouseY = coord.second as Float
                moveView(cursor, mouseX.toInt(), mouseY.toInt(), cursorSize, cursorSize)
            }else if ( msg.what == MAIN_MOVELONGPRESSVIEW ){
                val coord = msg.obj as Pair<*, *>
                mouseX = coord.first as Float
                mouseY = coord.second as Float
                // Subtracting 150 centres a 300 px square on the point whenever moveView applies
                // no hotspot shift, as in touch mode.
                moveView(touchLongPressView, mouseX.toInt() - 150, mouseY.toInt() - 150, 300, 300)

            }else if ( msg.what == MAIN_MOVELONGPRESSSTART ){
                moveView(longPressView, (mouseX - 50 + moveScaleX).toInt(),  (mouseY - 50 + moveScaleY).toInt(), 100, 100)
                // The indicator is shown only outside touch mode, with a visible cursor and a
                // status other than hidden.
                if(mouseMode!=MouseMode.TouchMode && cursor.visibility==View.VISIBLE && cursorstatus!=9) {
                    longPressView.visibility = View.VISIBLE
                    longPressView.show()
                }
            }else if ( msg.what == MAIN_SCALESURFACEVIEW){
                val coord = msg.obj as Pair<*, *>
                moveSurfaceView(coord.first as Float, coord.second as Float)
            }else if ( msg.what == MAIN_SHOWMYKEYBOARD){
                showMyKeyboard()
            }
        }
    }

    /**
     * This initializer reads mainHandler, so mainHandler must stay declared above it; otherwise
     * the thread would receive it before it is initialized. init starts the thread.
     */
    open val eventThread: EventThread = EventThread(context, mainHandler)
    private var mouseMoveByScreenEnable: Boolean = true
    val baseView : RelativeLayout
        get() = relativeLayout

    init {
        eventThread.start()
    }

    /**
     * A null argument is ignored and the previous listener is kept.
     */
    fun setRtspClient(rtspClient: CtrlClientListener?) {
        if ( rtspClient != null ) {
            mRtspClient = rtspClient
            eventThread.setCtrlClientListener(rtspClient)
        }
    }

    /**
     * The update is dropped silently while the EventThread has no eventHandler. The list order
     * must match what MSG_UPDATEINCREMENT reads.
     */
    fun updateIncrement(scalex: Float, scaley: Float, tranx: Float, trany: Float){
        val mMainHandler = eventThread.eventHandler
        if ( mMainHandler != null ) {
            val msg = Message.obtain()
            msg.what = EventThread.MSG_UPDATEINCREMENT
            msg.obj = listOf(scalex, scaley, tranx, trany)
            mMainHandler.sendMessage(msg)
        }
    }

    open fun frameResolutionChanged(height: Int, surfacewidth: Int, surfaceheight: Int){
        // The size scales inversely with frame height and is truncated: height 720 gives 48, and
        // height 2160 gives 16.
        cursorSize = (32 * (1080f / height)).toInt()
        Consts.cursorSize = cursorSize
        // The steps run in order: push the adapt-screen flag, rescale the cursor, let the subclass
        // restore its surface, then pass the surface size to the thread.
        adaptScreenChanged(LoginManager.adaptScreen)
        mouseSizeChange()
        surfaceviewRecover()
        eventThread.frameResolutionChanged(surfacewidth, surfaceheight)
    }

    /**
     * Every view is removed and re-added, so moveView calls made before this have no visible
     * effect. The shield is added first, so later views are drawn above it.
     */
    open fun onDimensionChange(width: Int, height: Int) {
        //clear previous view
        relativeLayout.removeAllViews()

        //init all status value
        cursorstatus = -1

        mouseX = (width / 2).toFloat()
        mouseY = (height / 2).toFloat()

        //init protect view ,use to protect view from being clicked
        val v = ImageView(context)
        v.alpha = 0.0f
        // The shield routes touches on the empty overlay area to onTouch.
        v.setOnTouchListener(this)
        placeView(v, 0, 0, width, height)

        //place others
        cursor.scaleType = ImageView.ScaleType.FIT_XY
        if(showCursorBg)
            cursor.setBackgroundColor(Color.argb(100, 255, 0, 0))
        placeView(cursor, mouseX.toInt(), mouseY.toInt(), cursorSize, cursorSize)
        placeView(clickView, width / 2 - 25, height / 2 - 25, 50, 50)

        placeView(longPressView, width / 2 - 50, height / 2 - 50, 100, 100)
        placeView(touchLongPressView, width / 2 - 50, height / 2 - 50, 200, 200)
    }

    /**
     * The thread learns the new size before the overlay is rebuilt.
     */
    fun setViewDimension(width: Int, height: Int) {
        eventThread.setViewDimension(width, height)
        onDimensionChange(width, height)
    }

    open fun surfaceviewRecover(){
    }

    /**
     * Height comes before width, both in the parameters and in the list that EventThread reads.
     */
    fun setMousePos(pointX: Float, pointY: Float, rscreenH: Float, rscreenW: Float){
        val mMainHandler = eventThread.eventHandler
        if ( mMainHandler != null ) {
            val msg = Message.obtain()
            msg.what = EventThread.MSG_UPDATEMOUSEPOSITION
            msg.obj = listOf(pointX, pointY, rscreenH, rscreenW)
            mMainHandler.sendMessage(msg)
        }
    }

    /**
     * The scale is linear on both sides of rate 50. Rate 100 gives 2, rate 80 gives 1.6, rate 30
     * gives 0.8 and rate 0 gives 0.5.
     */
    protected fun mouseSizeChange(){
        var scale: Float = 1f
        if (LoginManager.mouseSizeRate >= 50) {
            scale = 1 + (LoginManager.mouseSizeRate - 50) / 50f
        } else {
            scale = 1 - (50 - LoginManager.mouseSizeRate) / 100f
        }

        // A pivot at the top-left corner makes the image grow right and down, matching the hotspot
        // offset of hot times scale.
        cursor.pivotX = 0f
        cursor.pivotY = 0f
        cursor.scaleX = scale
        cursor.scaleY = scale
        moveScaleX = hotX * scale
        moveScaleY = hotY * scale
        // The current position is posted again so that moveView applies the new offset.
        if (mouseMode!=MouseMode.TouchMode) {
            val msg: Message = Message.obtain()
            msg.what = MAIN_CURSORPOSITION
            msg.obj = Pair(mouseX, mouseY)
            mainHandler.sendMessage(msg)
        }
    }

    /**
     * An unknown code leaves the mode unchanged, but the mode is still pushed to the thread and
     * the cursor is re-placed.
     */
    protected fun setMouseMode(cursorcode: String){
        LogUtil.i(TAG,"setMouseMode $cursorcode  curmode:$mouseMode")
        when(cursorcode){
            "game" -> mouseMode = MouseMode.GamePoiterMode
            "touch" -> mouseMode = MouseMode.TouchMode
            "normal" -> mouseMode = MouseMode.NormalMode
        }
        eventThread.setMouseMode(mouseMode)
        (context as Activity).runOnUiThread {
            if(mouseMode!=MouseMode.TouchMode){
                if(cursorstatus!=9)
                    cursor.visibility = View.VISIBLE
                // The cursor is removed before it is re-added because addView throws
                // IllegalStateException for a view that already has a parent. Index 0 puts it at
                // the bottom of the drawing order.
                relativeLayout.removeView(cursor)
                if(showCursorBg)
                    cursor.setBackgroundColor(Color.argb(100, 255, 0, 0))
                placeView(cursor, mouseX.toInt(), mouseY.toInt(), cursorSize, cursorSize, 0)
                mouseSizeChange()
            }else{
                relativeLayout.removeView(cursor)
            }
        }

    }

    fun setVdiMode(isVdiMode: Boolean) {
        eventThread.setVdiMode(isVdiMode)
    }

    /**
     * A blank string hides the cursor. A null image with a visible status keeps the current bitmap
     * but still updates the hotspot. Invalid Base64 makes decode throw.
     */
    fun setCursorImage(imageBase64: String?, status: Int, pointx: Int, pointy: Int) {
        LogUtil.i(TAG, "setCursorImage $status $needHideCursor")
        cursorstatus = if (needHideCursor) 9 else status

        if (cursorstatus == 9 || ( imageBase64 != null && imageBase64.isBlank() )) {
            context.runOnUiThread {
                cursor.visibility = View.INVISIBLE
            }
        }else{
            if(imageBase64 != null && !imageBase64.isBlank()){
                // Decoding runs on the calling thread; only the view update is posted to the UI
                // thread.
                val decodeBytes = Base64.decode(imageBase64, Base64.DEFAULT)
                val bitmap: Bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.size)

                context.runOnUiThread {
                    cursor.visibility = View.VISIBLE
                    cursor.setImageBitmap(bitmap)
                }
            }
            if(mouseMode!=MouseMode.TouchMode){
                hotX = pointx
                hotY = pointy
                // This is the same rate-to-scale mapping as mouseSizeChange, so both places
                // produce the same offset.
                val scale: Float = if(LoginManager.mouseSizeRate>=50){
                    (1 + (LoginManager.mouseSizeRate - 50) / 50f)
                }else{
                    (1 - (50 - LoginManager.mouseSizeRate) / 100f)
                }
                moveScaleX = hotX * scale
                moveScaleY = hotY * scale
            }
        }
        // The thread receives the reported status, not the forced value 9.
        eventThread.cursorChange(status, pointx, pointy)
    }

    /**
     * This overload only swaps the bitmap and leaves visibility, status and hotspot unchanged.
     */
    fun setCursorImage(imageBase64: String) {
        val decodeBytes = Base64.decode(imageBase64, Base64.DEFAULT)
        val bitmap: Bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.size)
        context.runOnUiThread {
            cursor.setImageBitmap(bitmap)
        }
    }

    /**
     * This matches setCursorImage without an image: it sets visibility and hotspot only.
     */
    fun setCursorStatus(status: Int, pointx: Int, pointy:Int) {
        LogUtil.i(TAG, "setCursorStatus $status")
        cursorstatus = if (needHideCursor) 9 else status

        if ( cursorstatus == 9 ) {
            context.runOnUiThread {
                cursor.visibility = View.INVISIBLE
            }
        } else {
            context.runOnUiThread {
                cursor.visibility = View.VISIBLE
            }
            if(mouseMode!=MouseMode.TouchMode){
                hotX = pointx
                hotY = pointy
                val scale: Float = if(LoginManager.mouseSizeRate>=50){
                    (1 + (LoginManager.mouseSizeRate - 50) / 50f)
                }else{
                    (1 - (50 - LoginManager.mouseSizeRate) / 100f)
                }
                moveScaleX = hotX * scale
                moveScaleY = hotY * scale
            }
        }
    }

    /**
     * In touch mode, an ImageView gets 0x0 params, which effectively hides it. Margins skip the
     * hotspot shift in that mode.
     */
    private fun moveView(v: View?, left: Int, top: Int, width: Int, height: Int) {
        var params: RelativeLayout.LayoutParams? = null
        if(mouseMode==MouseMode.TouchMode && v is ImageView){
            params = RelativeLayout.LayoutParams(0, 0)
        }else{
            params = RelativeLayout.LayoutParams(width, height)
        }

        if(mouseMode!=MouseMode.TouchMode){
            params!!.leftMargin = left - moveScaleX.toInt()
            params!!.topMargin = top - moveScaleY.toInt()
        }else{
            params!!.leftMargin = left
            params!!.topMargin = top
        }
        v?.setLayoutParams(params)
    }

    /**
     * Without an index, the view is appended on top of the views already added.
     */
    protected fun placeView(v: View, left: Int, top: Int, width: Int, height: Int) {
        val params = RelativeLayout.LayoutParams(width, height)
        params.leftMargin = left
        params.topMargin = top
        relativeLayout.addView(v, params)
    }

    protected fun placeView(
        v: View,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
        index: Int
    ) {
        val params = RelativeLayout.LayoutParams(width, height)
        params.leftMargin = left
        params.topMargin = top
        relativeLayout.addView(v, index, params)
    }

    protected fun adaptScreenChanged(isAdaptScreen: Boolean){
        val mMainHandler = eventThread.eventHandler
        if (mMainHandler != null) {
            val msg = Message.obtain()
            msg.what = EventThread.MSG_ADAPTERSCREENCHANGED
            msg.obj = isAdaptScreen
            mMainHandler.sendMessage(msg)
        }
    }

    /**
     * The method always returns true and consumes every event, even while forwarding is disabled.
     */
    override fun onTouch(v: View, evt: MotionEvent): Boolean {
        if(mouseMoveByScreenEnable)
            eventThread.eventHandler(evt)
        return true
    }

    protected fun destory(){
        eventThread.quit()
    }

    fun mouseLeft(pressed: Boolean, isCpi: Boolean? = false) {
        LogUtil.i("EventData","basesdl mouseLeft $pressed")
        eventThread.sendMouseKey(pressed, SDL2.Button.LEFT, isCpi)
    }


    /**
     * The movement is dropped while the thread has no eventHandler. isCpi travels in the list as
     * its third item.
     */
    fun moveMouse(dx: Float, dy: Float, isCpi: Boolean = false){
        val mMainHandler = eventThread.eventHandler
        if ( mMainHandler != null ) {
            val msg = Message.obtain()
            msg.what = EventThread.MSG_MOUSEMOVE
            msg.obj = listOf(dx, dy, isCpi)
            mMainHandler.sendMessage(msg)
        }
    }

    fun mouseRight(pressed: Boolean): Boolean {
        LogUtil.i("EventData","basesdl mouseRight $pressed")
        eventThread.sendMouseKey(pressed,
            SDL2.Button.RIGHT
        )
        return true
    }

    fun mouseMiddle(pressed: Boolean): Boolean {
        eventThread.sendMouseKey(pressed,
            SDL2.Button.MIDDLE
        )
        return true
    }

    fun mouseScroll(dx: Float, dy: Float){
        LogUtil.i("EventData","basesdl mouseScroll ")
        eventThread.sendMouseWheel(dx, dy)
    }


    open fun hideMyKeyboard(){}

    open fun showMyKeyboard(){}

    open fun moveSurfaceView(dx: Float, dy: Float){}

    /**
     * Only onTouch forwarding is affected; the mouse methods still send events.
     */
    fun setMoveByScreenEnable(enable: Boolean){
        LogUtil.i("screenmoveenable", "basesdlcontroller $enable")
        mouseMoveByScreenEnable = enable
    }

}
