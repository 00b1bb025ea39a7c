/*
 * Turns touches on a 3x3 grid of cells into press and release events for four direction keys, and
 * draws an overlay bitmap for each direction that is held. initView splits the view into the nine
 * cells once layout has run. keyvalueChange picks the four key codes from the direction key type,
 * and loadImage decodes the overlays. The gesture callbacks (onDown, onScroll, onUp, cancel) feed
 * processEvent outside edit mode. processEvent compares the touched cell with the four held flags
 * and sends only the changes through controlListener. In edit mode the same callbacks instead
 * treat a tap as a switch that opens or closes the attribute editor.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip

class NewDirectBarView(context: Context, gameEntity: GameKeyEntity):BaseRockerView(context, gameEntity){
    override val TAG:String = "DirectBarView"
    /**
     * These constants are also cell indices, since a cell's index is 3 * row + col. So 1 is top
     * middle, 3 is middle left, 4 is the centre, 5 is middle right, 7 is bottom middle, and 2, 6
     * and 8 are the top-right, bottom-left and bottom-right corners.
     */
    protected val POINTER_ACTION_W = 1
    protected val POINTER_ACTION_WD = 2
    protected val POINTER_ACTION_A = 3
    protected val POINTER_ACTION_CENTER = 4
    protected val POINTER_ACTION_D = 5
    protected val POINTER_ACTION_AS = 6
    protected val POINTER_ACTION_S = 7
    protected val POINTER_ACTION_SD = 8

    /**
     * Index 0 is the top-left cell, which holds the W and A diagonal. onDraw matches it in both
     * the W branch and the A branch.
     */
    protected var POINTER_ACTION_AW = 0
        private set
    // 方向
    protected var KEY_A: Int? = null
    protected var KEY_W: Int? = null
    protected var KEY_S: Int? = null
    protected var KEY_D: Int? = null

    /**
     * When this drawable is non-null, displayPointerImageAction uses it as the background ahead of
     * the resource id.
     */
    protected var image_default: Drawable? = null
    protected var image_default_pressed: Drawable? = null
    /**
     * These are overlay bitmaps decoded by loadImage. onDraw draws one of them for each direction
     * currently held.
     */
    protected var image_W:Bitmap? = null
    protected var image_A:Bitmap? = null
    protected var image_S:Bitmap? = null
    protected var image_D:Bitmap? = null
    protected var image_SD: Bitmap? = null
    protected var image_SA: Bitmap? = null
    protected var image_WA: Bitmap? = null
    protected var image_WD: Bitmap? = null

    // 移动区域
    private var pointerAreaRects: Array<RectF?>? = null
    /**
     * This is created in initView's post block as a new Matrix, which starts as identity.
     * pointerAreaTouched maps each cell through it before hit testing, and skips that step while
     * it is null.
     */
    private var translationMatrix: Matrix? = null

    /**
     * In edit mode this is true from a down event until the up event, but a scroll clears it. When
     * it is still true at onUp, the gesture counts as a tap.
     */
    private var isReadEditAttr:Boolean = false
    /**
     * This tracks whether this view last opened the attribute editor, so the next tap closes the
     * editor instead of reopening it.
     */
    private var isEditing:Boolean = false

    // 方向模式
    private var direct_number:Int = DirectionMode.DIRECTION_8.ordinal
    // 方向类型
    private var directType:Int = DirectKeyType.type_wasd
    /**
     * This one paint is shared by every bitmap drawn in onDraw, in both edit mode and normal mode.
     */
    private var mEditingPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is the cell whose overlay onDraw shows. It is set only through showDownImage, and the
     * centre value draws no overlay.
     */
    private var curpoiterLocat:Int = POINTER_ACTION_CENTER

    init {
        // The entity's saved attributes win. If they are missing, the mode falls back to eight
        // directions and the key type falls back to the wasd type.
        direct_number = entity?.directBarAttr?.directionMode ?: DirectionMode.DIRECTION_8.ordinal
        directType = entity?.directBarAttr?.directKeyType ?: DirectKeyType.type_wasd
    }


    override fun initView() {
        super.initView()

        // This creates default attributes when the entity has none, so that later writes such as
        // directionModeChange have an object to store into.
        if(entity?.directBarAttr == null){
            entity?.directBarAttr = DirectBarAttr()
        }
        // 布局完成后将控件划分为 3x3 的触摸区域
        post {
            // The grid is built inside post so that width and height hold laid-out values. Until
            // this block runs, pointerAreaRects is null and every touch misses.
            translationMatrix = Matrix()

            pointerAreaRects = arrayOfNulls<RectF?>(9)
            // Runs after layout so width and height are known. With a 90x90 view each cell is 30 px,
            // so cell 5 (D) spans x 60..90, y 30..60.
            val pointerAreaWidth = width / 3f
            val pointerAreaHeight = height / 3f
            for (row in 0 until 3) {
                for (col in 0 until 3) {
                    // Each cell edge is truncated to an int. For a width of 100, each cell is
                    // 33.33 wide, so the columns become 0..33, 33..66 and 66..99. A touch at x
                    // 99.5 then lands in no cell.
                    val left = (col * pointerAreaWidth).toInt()
                    val top = (row * pointerAreaHeight).toInt()
                    val right = left + pointerAreaWidth.toInt()
                    val bottom = top + pointerAreaHeight.toInt()
                    val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
                    pointerAreaRects?.set(3 * row + col, rect)
                }
            }
        }

        // loadImage calls keyvalueChange again, so the key codes are set before any image work in
        // either order.
        keyvalueChange()
        loadImage()
        // The background resource here comes from the entity's direction key type. It is applied
        // through post, after the pending grid setup.
        displayPointerImageAction(image_default, getDefaultImageNormal(),)
    }

    /**
     * This decodes the four single-direction overlays and resets the displayed cell to the centre.
     * It does not change the held flags, and it sends no key events.
     */
    fun loadImage(){
        keyvalueChange()
        image_W = BitmapFactory.decodeResource(resources, R.mipmap.directbar_w, null)
        image_A = BitmapFactory.decodeResource(resources, R.mipmap.directbar_a, null)
        image_S = BitmapFactory.decodeResource(resources, R.mipmap.directbar_s, null)
        image_D = BitmapFactory.decodeResource(resources, R.mipmap.directbar_d, null)

        // This clears any overlay left from an earlier state and schedules a redraw with the new
        // bitmaps.
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * Reloading the images also calls keyvalueChange again, so the key codes are refreshed from
     * directType.
     */
    override fun changeSkin() {
        super.changeSkin()
        loadImage()
        invalidate()
    }

    /**
     * This redraw makes onDraw switch between the edit corner markers and the direction overlays.
     */
    override fun setMode(isEdit: Boolean) {
        super.setMode(isEdit)
        invalidate()
    }

    /**
     * In edit mode this draws only the four corner markers. Otherwise it draws the overlays for
     * the current cell, on top of whatever super.onDraw painted.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(isEditMode()) {
            // Each corner bitmap is decoded again on every draw in edit mode, and a corner whose
            // decode returns null is skipped.
            var background: Bitmap? = null
            var src: Rect? = null
            var dst: Rect? = null
            // 左上角
            background = BitmapFactory.decodeResource(resources, R.mipmap.ic_editkey_lt, null)
            if (background != null) {
                src = Rect(0, 0, background.width, background.height)
                dst = Rect(0, 0, background.width, background.height)
                canvas?.drawBitmap(background, src, dst, mEditingPaint)
            }

            // 左下角
            background = BitmapFactory.decodeResource(resources, R.mipmap.ic_editkey_lb, null)
            if (background != null) {
                src = Rect(0, 0, background.width, background.height)
                // Each marker is drawn at its own pixel size and anchored to its corner. For
                // example, a 20 px marker in a 90 px tall view covers y 70..90.
                dst = Rect(
                    0,
                    height - background.height,
                    background.width,
                    height
                )
                canvas?.drawBitmap(background, src, dst, mEditingPaint)
            }

            // 右上角
            background = BitmapFactory.decodeResource(resources, R.mipmap.ic_editkey_rt, null)
            if (background != null) {
                src = Rect(0, 0, background.width, background.height)
                dst = Rect(
                    width - background.width,
                    0,
                    width,
                    background.height
                )
                canvas?.drawBitmap(background, src, dst, mEditingPaint)
            }

            // 右下角
            background = BitmapFactory.decodeResource(resources, R.mipmap.ic_editkey_rb, null)
            if (background != null) {
                src = Rect(0, 0, background.width, background.height)
                dst = Rect(
                    width - background.width,
                    height - background.height,
                    width,
                    height
                )
                canvas?.drawBitmap(background, src, dst, mEditingPaint)
            }
        }else{
            // The overlay size in dp comes from the map entry for scaleLevel, with 30x30 when
            // there is no entry. The result is converted to pixels and then multiplied by scaleX
            // and scaleY. For example, at density 2 with scaleX 1.5, 30 dp becomes 60 px and then
            // 90 px.
            val levelPoint = keySizeByLevelMap()[scaleLevel] ?: Pair(30, 30)
            val keyWidth = context.dip(levelPoint.first)
            val keyHeight = context.dip(levelPoint.second)

                // These four separate checks let a diagonal cell draw two overlays. AW draws W and
                // then A, and SD draws S and then D. All overlays share the same rectangle from
                // the top-left corner.
                when (curpoiterLocat) {
                    // w
                    POINTER_ACTION_W, POINTER_ACTION_AW, POINTER_ACTION_WD -> {
                        image_W?.let {
                            val src = Rect(0, 0, it.width, it.height)
                            val dst = Rect(0, 0, (keyWidth * scaleX).toInt(), (keyHeight * scaleY).toInt())
                            canvas?.drawBitmap(it, src, dst, mEditingPaint)
                        }
                    }
                }
                when (curpoiterLocat) {
                    // s
                    POINTER_ACTION_S, POINTER_ACTION_AS, POINTER_ACTION_SD -> {
                        image_S?.let {
                            val src = Rect(0, 0, it.width, it.height)
                            val dst = Rect(0, 0, (keyWidth * scaleX).toInt(), (keyHeight * scaleY).toInt())
                            canvas?.drawBitmap(it, src, dst, mEditingPaint)
                        }
                    }
                }
                when (curpoiterLocat) {
                    // a
                    POINTER_ACTION_A, POINTER_ACTION_AS, POINTER_ACTION_AW -> {
                        image_A?.let {
                            val src = Rect(0, 0, it.width, it.height)
                            val dst = Rect(0, 0, (keyWidth * scaleX).toInt(), (keyHeight * scaleY).toInt())
                            canvas?.drawBitmap(it, src, dst, mEditingPaint)
                        }
                    }
                }
                when (curpoiterLocat) {
                    // d
                    POINTER_ACTION_D, POINTER_ACTION_SD, POINTER_ACTION_WD -> {
                        image_D?.let {
                            val src = Rect(0, 0, it.width, it.height)
                            val dst = Rect(0, 0, (keyWidth * scaleX).toInt(), (keyHeight * scaleY).toInt())
                            canvas?.drawBitmap(it, src, dst, mEditingPaint)
                        }
                }
            }
        }
    }

    /**
     * This assigns the four key codes for the current directType. If no type matches, the previous
     * values stay, which means null on first use.
     */
    protected fun keyvalueChange() {
        LogUtil.i(TAG, "keyvalueChange type:${directType}")
        when (directType) {
            DirectKeyType.type_wasd ->// W S A D
            {
                KEY_W = 87
                KEY_A = 65
                KEY_S = 83
                KEY_D = 68
            }

            DirectKeyType.type_updown ->// 上 下 左 右
            {
                KEY_W = 38
                KEY_A = 37
                KEY_S = 40
                KEY_D = 39

            }

            DirectKeyType.type_numpad ->// 8 4 2 6
            {
                KEY_W = 104
                KEY_A = 100
                KEY_S = 98
                KEY_D = 102

            }

            DirectKeyType.type_ctrl ->// 手柄
            {
                // The controller type uses button constants from Consts instead of numeric codes.
                KEY_W = Consts.VKCONTROLLER_BUTTON_UP
                KEY_A = Consts.VKCONTROLLER_BUTTON_LEFT
                KEY_S = Consts.VKCONTROLLER_BUTTON_Down
                KEY_D = Consts.VKCONTROLLER_BUTTON_RIGHT

            }
        }
    }

    /**
     * This tells whether the event's x and y fall inside the given cell, after that cell is mapped
     * through translationMatrix. It returns false before the grid exists, so early touches do
     * nothing.
     */
    private fun pointerAreaTouched(event: MotionEvent, pointerArea: Int): Boolean {
        if (pointerAreaRects != null) {
            val turnRect = RectF(pointerAreaRects?.get(pointerArea))
            translationMatrix?.mapRect(turnRect)
            // RectF.contains includes the left and top edges but not the right and bottom edges.
            // So a point on a shared edge such as x 33 belongs to the cell on the right.
            return turnRect.contains(event.x, event.y)
        }
        return false
    }

    /**
     * Both branches set the background through post, so the change happens on the UI thread after
     * any work already queued.
     */
    protected fun displayPointerImageAction(drawable: Drawable?, intRes: Int,) {
        if (drawable != null) {
            post { backgroundDrawable = drawable }
        } else {
            post { backgroundResource = intRes }
        }
    }

    /**
     * Every change of the displayed cell goes through here, so the stored cell and the redraw stay
     * in step.
     */
    fun showDownImage(poiterLocat:Int){
        curpoiterLocat = poiterLocat
        invalidate()
    }

    /**
     * This redraw makes onDraw recompute the overlay size from the new scale level and view scale.
     */
    override fun onZoomChange() {
        super.onZoomChange()
        invalidate()
    }

    /**
     * Outside edit mode, a touch-down is treated at once as pressing the cell under the finger. In
     * edit mode it only marks the start of a possible tap.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        // 非编辑模式下处理键盘事件
        if(!isEditMode()) {
            if (e != null) {
                processEvent(e, true)
            }
        }else{
            isReadEditAttr = true
        }
        return super.onDown(e)
    }

    /**
     * In edit mode any movement cancels the tap, so dragging the view never opens the editor.
     * Outside edit mode, e2 holds the current finger position, and the keys follow it from cell to
     * cell.
     */
    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // 编辑模式取消显示属性编辑窗口
        if(isEditMode()) {
            isReadEditAttr = false
        }else {
            if (e2 != null) {
                processEvent(e2, true)
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Outside edit mode, lifting the finger releases every held key. In edit mode, a tap with no
     * scroll in between switches the attribute editor on or off.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        // 非编辑模式下处理键盘事件
        if(!isEditMode()) {
            if (e != null) {
                processEvent(e, false)
            }
        }else {
            // This only fires when onScroll did not clear the flag after the matching onDown. The
            // flag is reset after every up either way.
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showNewDirectBarViewAttr(this)
                }
            }
            isReadEditAttr = false
        }
        return super.onUp(e)
    }



    /**
     * The centre background depends on the entity's key type. The numpad and up/down types have
     * their own images, while the controller type, any other value and null attributes all get the
     * wasd image.
     */
    fun getDefaultImageNormal(): Int {
        when (entity?.directBarAttr?.directKeyType) {
            DirectKeyType.type_updown -> // 上 下 左 右
                return R.mipmap.directbar_updown_normal
            DirectKeyType.type_numpad -> // 8 4 2 6
                return R.mipmap.directbar_numpad_normal
        }
        //默认wasd
        return R.mipmap.directbar_wasd_normal
    }

    /**
     * This always returns the same pressed resource, whatever the key type.
     */
    fun getDefaultImagePressed(): Int {
        return R.mipmap.directbar_default_pressed
    }

    /**
     * An interrupted gesture releases held keys just as onUp does, so no key stays pressed once
     * the touch ends.
     */
    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        // 编辑模式不处理键盘事件

        if (!isEditMode()) {
            // 非编辑模式下处理键盘事件
            ev?.let {
                processEvent(ev, false)
            }
        }
    }

    /**
     * These four flags record which direction keys have been reported as pressed. processEvent
     * sends a press or release only when a flag changes, so each key gets at most one event per
     * change.
     */
    open var leftDown: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }
    open var upDown: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }
    open var downDown: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }
    open var rightDown: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }



    /**
     * This editor receives the show and exit calls when a tap in edit mode switches it, and also
     * when hideAttrEdit runs.
     */
    var attrView:CusKeyAttrView? = null

    /**
     * When checkDown is true, this finds the touched cell and sets the four flags to match it,
     * sending only the differences. For example, sliding from W to WD sends only a D press, and
     * sliding on to D sends only a W release. When checkDown is false, it releases everything.
     */
    private fun processEvent(e: MotionEvent, checkDown: Boolean) {
        if (checkDown) {
            // In eight-direction mode all cells except the centre are checked. A touch in the
            // centre, or outside all cells, matches no branch, so the held keys and the displayed
            // cell stay as they were.
            if(direct_number == DirectionMode.DIRECTION_8.ordinal) {
                if (pointerAreaTouched(e, POINTER_ACTION_AW)) {
                    showDownImage(POINTER_ACTION_AW)
                    Log.i(TAG, "方向：AW")
                    // Without a listener only the displayed cell changes. The flags stay
                    // untouched, so no press is recorded that would later need a release.
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }

                } else if (pointerAreaTouched(e, POINTER_ACTION_WD)) {
                    showDownImage(POINTER_ACTION_WD)
                    Log.i(TAG, "方向：WD")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_AS)) {
                    showDownImage(POINTER_ACTION_AS)
                    Log.i(TAG, "方向：AS")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) // 上一个状态不是左按下，就按下左键
                        {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown == false) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_SD)) {
                    showDownImage(POINTER_ACTION_SD)
                    Log.i(TAG, "方向：SD")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) // 上一个状态不是右按下，就按下右键
                        {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_W)) {
                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener != null) {
                        if (!upDown) // 上一个状态不是上按下，按下上
                        {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) // 上一个状态是左按下，松开左键
                        {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) // 上一个状态是右按下，松开右键
                        {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown == true) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {
                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown == true) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {
                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown == false) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {
                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown == false) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                }
            }else if(direct_number == DirectionMode.DIRECTION_4_ROTATE_0.ordinal){
                // In the four-direction mode only the four edge-centre cells react. The corners
                // and the centre leave the keys and the overlay unchanged.
                if (pointerAreaTouched(e, POINTER_ACTION_W)) {
                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener != null) {
                        if (!upDown) {
                            upDown = true
                            sendKeydown(KEY_W, true)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {
                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (!leftDown) {
                            leftDown = true
                            sendKeydown(KEY_A, true)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {
                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (rightDown) {
                            rightDown = false
                            sendKeydown(KEY_D, false)
                        }
                        if (!downDown) {
                            downDown = true
                            sendKeydown(KEY_S, true)
                        }
                    }
                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {
                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener != null) {
                        if (upDown) {
                            upDown = false
                            sendKeydown(KEY_W, false)
                        }
                        if (leftDown) {
                            leftDown = false
                            sendKeydown(KEY_A, false)
                        }
                        if (!rightDown) {
                            rightDown = true
                            sendKeydown(KEY_D, true)
                        }
                        if (downDown) {
                            downDown = false
                            sendKeydown(KEY_S, false)
                        }
                    }

                }
            }
        } else {
            // 抬起
            showDownImage(POINTER_ACTION_CENTER)
            // Releasing checks each flag, so only keys that were actually pressed get a release
            // event. A second up event therefore sends nothing.
            if (controlListener != null) {
                if (upDown) {
                    upDown = false
                    sendKeydown(KEY_W, false)
                }
                if (leftDown) {
                    leftDown = false
                    sendKeydown(KEY_A, false)
                }
                if (rightDown) {
                    rightDown = false
                    sendKeydown(KEY_D, false)
                }
                if (downDown) {
                    downDown = false
                    sendKeydown(KEY_S, false)
                }
            }
        }

    }

    /**
     * This forwards the code and the press state to controlListener, and does nothing while no
     * listener is set. A null code is passed on as it is.
     */
    fun sendKeydown(keyCode: Int?, isDown: Boolean) {
        controlListener?.onCustomKeyDown(keyCode, isDown)
    }


    /**
     * This closes the editor and resets both edit flags, so the next tap opens it fresh. It also
     * clears the overlay, but it leaves the held-key flags as they are.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isReadEditAttr = false
        isEditing = false
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * The new mode takes effect from the next processEvent call, and it is saved into the entity's
     * attributes when they exist. Keys already held are not released here.
     */
    fun directionModeChange(mode:Int){
        // 方向模式
        direct_number = mode
        entity?.let {
            it.directBarAttr?.directionMode = mode
        }
    }

}
