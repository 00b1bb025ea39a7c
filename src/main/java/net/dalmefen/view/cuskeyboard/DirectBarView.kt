/*
 * Turns touches on a square direction pad into press and release events for four direction keys,
 * and changes the pad's background to show the current direction. initView splits the view into a
 * 3x3 grid of cells once layout is done, then picks the key codes and skin images. Outside edit
 * mode, the gesture callbacks onDown, onScroll, onUp and cancel all feed processEvent.
 * processEvent compares the touched cell with four held-key flags and sends only the differences
 * through sendKeydown to controlListener. In edit mode, the same callbacks instead detect an
 * undragged tap, which opens or closes the attribute panel in attrView. The direction mode is read
 * from the entity and can be changed later with directionModeChange.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

/**
 * Relies on entity, controlListener and isEditMode(), which are used here but defined outside this
 * class; subclasses can swap the default images and the key sending through the open members.
 */
open class DirectBarView(context: Context, gameEntity: GameKeyEntity):BaseRockerView(context, gameEntity){
    override val TAG = DirectBarView::class.java.simpleName
    /**
     * True while the attribute panel is open for this pad; a tap in edit mode flips it and
     * hideAttrEdit clears it.
     */
    private var isEditing = false
    var attrView: CusKeyAttrView? = null

    /**
     * Set by a press in edit mode and cleared by any scroll, so onUp only toggles the panel for a
     * press that was not dragged.
     */
    private var isReadEditAttr = false


    /**
     * Skin drawables loaded from files; each is null when its file is missing or unreadable, and
     * then the bundled resource is shown instead.
     */
    protected var image_default: Drawable? = null
    protected var image_default_pressed: Drawable? = null

    protected var image_W: Drawable? = null
    protected var image_A: Drawable? = null
    protected var image_S: Drawable? = null
    protected var image_D: Drawable? = null
    protected var image_WA: Drawable? = null
    protected var image_WD: Drawable? = null
    protected var image_SA: Drawable? = null
    protected var image_SD: Drawable? = null


    /**
     * Direction codes double as indexes into pointerAreaRects, whose cells are numbered row * 3 +
     * column: 0 is top-left (AW), 1 top-middle (W), 2 top-right (WD), 3 middle-left (A), 4 centre,
     * 5 middle-right (D), 6 bottom-left (AS), 7 bottom-middle (S) and 8 bottom-right (SD).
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
     * Top-left corner code; 0 matches the top-left grid index, and nothing in this class assigns
     * it again.
     */
    protected var POINTER_ACTION_AW = 0
        private set
    /**
     * Key codes sent for each direction; keyvalueChange fills them, and they stay null until then
     * or when directType matches no known type.
     */
    protected var KEY_W: Int? = null
    protected var KEY_A: Int? = null
    protected var KEY_S: Int? = null
    protected var KEY_D: Int? = null


    /**
     * Which of the four keys this pad currently reports as held; processEvent compares them with
     * the wanted combination, so a key is pressed only when not yet held and released only when
     * held.
     */
    var upDown: Boolean = false
    var leftDown: Boolean = false
    var downDown: Boolean = false
    var rightDown: Boolean = false

    /**
     * Nine cell rectangles, null until the posted step in initView runs; until then every touch
     * test reports no hit.
     */
    private var pointerAreaRects:Array<RectF?> ?= null
    /**
     * Created as a plain identity matrix and not changed anywhere here, so mapping a cell through
     * it leaves the cell as it is.
     */
    private var translationMatrix: Matrix? = null
    /**
     * DirectionMode ordinal that decides which cells count: all eight outer cells for DIRECTION_8,
     * only the four edge cells for DIRECTION_4_ROTATE_0, and none for any other value.
     */
    private var direct_number:Int = 0
    /**
     * Key set type, read once at construction; keyvalueChange uses it to pick the codes.
     */
    private var directType: Int = 0

    init {
        // With no stored attribute the pad starts in eight-direction mode with the type_wasd key
        // set.
        direct_number = entity?.directBarAttr?.directionMode?:DirectionMode.DIRECTION_8.ordinal
        directType = entity?.directBarAttr?.directKeyType?:DirectKeyType.type_wasd
    }


    override fun initView() {
        super.initView()
        // Ensures later writes, such as the one in directionModeChange, find an attribute object
        // to store into.
        if(entity?.directBarAttr == null){
            entity?.directBarAttr = DirectBarAttr()
        }
        // Deferred with post so that width and height come from the laid-out view; at this point
        // they may still be zero.
        post{
            translationMatrix = Matrix()
            pointerAreaRects = arrayOfNulls(9)
            pointerAreaRects?.also {
                // Cell sizes are floats but the edges below are truncated to whole pixels. With
                // width 100 the columns are [0,33), [33,66) and [66,99), so a touch at x 99 or
                // more hits no cell.
                val secWidth = width / 3f
                val secHeight = height / 3f
                // 3x3 grid of touch areas, indexed row * 3 + column
                for (i in 0 until 3) {
                    for (j in 0 until 3) {
                        val left = (j * secWidth).toInt()
                        val top = (i * secHeight).toInt()
                        val rect = RectF(left.toFloat(), top.toFloat(), (secWidth.toInt() + left).toFloat(), (secHeight.toInt() + top).toFloat())
                        it[i * 3 + j] = rect

                    }
                }
            }

        }
        // Sets the codes before loadImage, which calls keyvalueChange again itself.
        keyvalueChange()
        loadImage()
    }

    /**
     * Maps directType to the four codes. An unmatched type leaves KEY_W to KEY_D at their previous
     * values, which are null on the first call.
     */
    protected fun keyvalueChange() {
        LogUtil.i(TAG, "keyvalueChange type:$directType")
        when {
            directType == DirectKeyType.type_wasd -> {
                KEY_W = 87
                KEY_A = 65
                KEY_S = 83
                KEY_D = 68
            }
            directType == DirectKeyType.type_updown -> {
                KEY_W = 38
                KEY_A = 37
                KEY_S = 40
                KEY_D = 39
            }
            directType == DirectKeyType.type_numpad -> {
                KEY_W = 104
                KEY_A = 100
                KEY_S = 98
                KEY_D = 102
            }
            // Controller type uses the button constants from Consts instead of plain numeric
            // codes.
            directType == DirectKeyType.type_ctrl -> {
                KEY_W = Consts.VKCONTROLLER_BUTTON_UP
                KEY_A = Consts.VKCONTROLLER_BUTTON_LEFT
                KEY_S = Consts.VKCONTROLLER_BUTTON_Down
                KEY_D = Consts.VKCONTROLLER_BUTTON_RIGHT
            }
        }
    }

    /**
     * Tests the touch against one cell, using area, a POINTER_ACTION code, directly as the cell
     * index. The cell is copied first so that mapping it through the matrix never alters the
     * stored rectangle.
     */
    private fun pointerAreaTouched(event: MotionEvent, area: Int): Boolean {
        if (pointerAreaRects == null) {
            return false
        }
        val rf = RectF(pointerAreaRects!![area]!!)
        translationMatrix?.mapRect(rf)
        return rf.contains(event.x, event.y)
    }

    /**
     * Shows the skin drawable if it loaded, else the bundled resource iconId. The change is posted
     * to the view's queue, so it is applied after the current event is handled, in call order.
     */
    protected fun displayPointerImageAction(drawable: Drawable?, iconId: Int) {

        if(drawable == null ){
            post { backgroundResource = iconId }
        }else{
            post { backgroundDrawable = drawable }
        }


    }

    /**
     * Reloads the key codes, then reads the nine skin images from the app files folder, under the
     * directory for the current skin weight. createFromPath gives null for a missing file, which
     * later makes showDownImage fall back to a bundled resource.
     */
    open fun loadImage(){
        keyvalueChange()
        image_default = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_default_normal.png")
        image_default_pressed = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_default_pressed.png")
        image_W = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_w.png")
        image_A = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_a.png")
        image_S = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_s.png")
        image_D = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_d.png")
        image_WA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_wa.png")
        image_WD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_wd.png")
        image_SA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_sa.png")
        image_SD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/vkeyboard/" + LoginManager.vkeyboardSkinWeight + "/directbar_sd.png")

        // Ends in the resting look so the pad shows its centre image once the images are known.
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * Picks the background for a direction code; CENTER and any code not listed fall through to
     * the default normal image.
     */
    open fun showDownImage(poiterLocat:Int){
        if (poiterLocat == POINTER_ACTION_AW) {
            displayPointerImageAction(image_WA, R.mipmap.directbar_wa)
        } else if (poiterLocat == POINTER_ACTION_AS) {
            displayPointerImageAction(image_SA, R.mipmap.directbar_sa)
        } else if (poiterLocat == POINTER_ACTION_SD) {
            displayPointerImageAction(image_SD, R.mipmap.directbar_sd)
        } else if (poiterLocat == POINTER_ACTION_WD) {
            displayPointerImageAction(image_WD, R.mipmap.directbar_wd)
        } else if (poiterLocat == POINTER_ACTION_A) {
            displayPointerImageAction(image_A, R.mipmap.directbar_a)
        } else if (poiterLocat == POINTER_ACTION_W) {
            displayPointerImageAction(image_W, R.mipmap.directbar_w)
        } else if (poiterLocat == POINTER_ACTION_S) {
            displayPointerImageAction(image_S, R.mipmap.directbar_s)
        } else if (poiterLocat == POINTER_ACTION_D) {
            displayPointerImageAction(image_D, R.mipmap.directbar_d)
        } else {
            // defaultImageNormal is open, so a subclass's resting resource is used here too.
            displayPointerImageAction(image_default ,defaultImageNormal)
        }
    }



    /**
     * Outside edit mode the press itself already selects a direction; in edit mode it only marks a
     * possible tap for onUp.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if(!isEditMode()){
            e?.also { processEvent(e, true) }
        }else{
            isReadEditAttr = true
        }


        return super.onDown(e)
    }

    /**
     * A drag in edit mode cancels the pending tap. Otherwise each move re-checks the cell under
     * the current pointer e2, so sliding across cells switches keys without lifting.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if(isEditMode()){
            isReadEditAttr = false
        }else{
            e2?.also {
                processEvent(it, true)
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }


    /**
     * Outside edit mode the release lets go of every held key. In edit mode an undragged tap
     * toggles the panel: one tap opens it through attrView and the next tap closes it.
     */
    override fun onUp(e: MotionEvent?): Boolean {
        if (!isEditMode()) {
            e?.also {  processEvent(it, false) }
        } else {
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    attrView?.exit()
                } else {
                    isEditing = true
                    attrView?.showDirectBarViewAttr(this)
                }
            }
            // Cleared on every release so the next gesture starts without a pending tap.
            isReadEditAttr = false
            // The background then reflects the editing state: pressed while the panel is open,
            // normal otherwise.
            if(isEditing){
                displayPointerImageAction(image_default_pressed, defaultImagePressed)
            }else{
                displayPointerImageAction(image_default, defaultImageNormal)
            }

        }


        return super.onUp(e)
    }

    /**
     * A cancelled gesture releases keys like a normal up, so no key is left marked held.
     */
    override fun cancel(ev: MotionEvent?) {
        super.cancel(ev)
        if(!isEditMode()){
            ev?.also {  processEvent(it, false) }
        }
    }


    /**
     * Handles the key events. For down, it finds the first matching cell and, for each of the four
     * keys, sends a press if the key is wanted but not held, or a release if it is held but not
     * wanted, updating the flag each time. For example, moving from W to WD sends only a press of
     * KEY_D. For up, it releases every held key. A touch in the centre cell, outside all cells, or
     * in a cell the mode ignores changes nothing.
     */
    private fun processEvent(e: MotionEvent, down: Boolean) {


        if(down){
            if(direct_number == DirectionMode.DIRECTION_8.ordinal) {
                // Corners are tested before edges. Neighbouring cells share borders, but contains
                // excludes the right and bottom edges, so a touch matches at most one cell.
                if (pointerAreaTouched(e, POINTER_ACTION_AW)) {


                    showDownImage(POINTER_ACTION_AW)
                    Log.i(TAG, "方向：AW")
                    // Without a listener only the image changes; the flags stay untouched because
                    // no key events can be sent.
                    if (controlListener == null) {
                        return
                    }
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

                } else if (pointerAreaTouched(e, POINTER_ACTION_WD)) {


                    showDownImage(POINTER_ACTION_WD)
                    Log.i(TAG, "方向：WD")
                    if (controlListener == null) {
                        return
                    }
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


                } else if (pointerAreaTouched(e, POINTER_ACTION_AS)) {


                    showDownImage(POINTER_ACTION_AS)
                    Log.i(TAG, "方向：AS")
                    if (controlListener == null) {
                        return
                    }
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
                    if (!downDown) {
                        downDown = true
                        sendKeydown(KEY_S, true)
                    }


                } else if (pointerAreaTouched(e, POINTER_ACTION_SD)) {


                    showDownImage(POINTER_ACTION_SD)
                    Log.i(TAG, "方向：SD")
                    if (controlListener == null) {
                        return
                    }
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
                    if (!downDown) {
                        downDown = true
                        sendKeydown(KEY_S, true)
                    }


                } else if (pointerAreaTouched(e, POINTER_ACTION_W)) {

                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener == null) {
                        return
                    }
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

                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {

                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener == null) {
                        return
                    }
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


                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {

                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener == null) {
                        return
                    }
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


                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {

                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener == null) {
                        return
                    }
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
            }else if (direct_number == DirectionMode.DIRECTION_4_ROTATE_0.ordinal) {

                // Four-direction mode tests only the edge cells, so a touch in a corner leaves the
                // current keys and image as they were.
                if (pointerAreaTouched(e, POINTER_ACTION_W)) {

                    showDownImage(POINTER_ACTION_W)
                    Log.i(TAG, "方向：W")
                    if (controlListener == null) {
                        return
                    }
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

                } else if (pointerAreaTouched(e, POINTER_ACTION_A)) {

                    showDownImage(POINTER_ACTION_A)
                    Log.i(TAG, "方向：A")
                    if (controlListener == null) {
                        return
                    }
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


                } else if (pointerAreaTouched(e, POINTER_ACTION_S)) {

                    showDownImage(POINTER_ACTION_S)
                    Log.i(TAG, "方向：S")
                    if (controlListener == null) {
                        return
                    }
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


                } else if (pointerAreaTouched(e, POINTER_ACTION_D)) {
                    showDownImage(POINTER_ACTION_D)
                    Log.i(TAG, "方向：D")
                    if (controlListener == null) {
                        return
                    }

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

        }else{
            // Release path: show the centre image again, then let go of each key still marked
            // held.
            showDownImage(POINTER_ACTION_CENTER)
            if (controlListener == null) {
                return
            }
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

    /**
     * Single exit for key events; keyCode is null when directType matched no known type. It is
     * open so subclasses can redirect or change what is sent.
     */
    open fun sendKeydown(keyCode: Int?, down: Boolean) {
        controlListener?.onCustomKeyDown(keyCode, down)

    }

    /**
     * Bundled fallbacks for the default images, open so subclasses can supply other resources.
     */
    open val defaultImageNormal: Int
        get() = R.mipmap.directbar_default_normal
    open val defaultImagePressed: Int
        get() = R.mipmap.directbar_default_pressed

    /**
     * Detaches the pad from its parent, casting the parent to ViewGroup.
     */
    fun removeViewFromParent() {
        if(parent != null){
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * Closes the attribute panel and resets both edit flags, so the next tap in edit mode opens
     * the panel again.
     */
    override fun hideAttrEdit() {
        attrView?.exit()
        isEditing = false
        isReadEditAttr=false
        showDownImage(POINTER_ACTION_CENTER)
    }

    /**
     * Changes which cells processEvent honours from the next touch on, and stores the mode in the
     * entity's attribute. Keys already held stay held until the next event is processed.
     */
    fun directionModeChange(directionMode:Int) {
        direct_number = directionMode
        entity?.directBarAttr?.directionMode = directionMode
    }
}
