/*
 * A custom on-screen key that replays a stored sequence of keyboard, mouse or game-controller
 * events when tapped, and opens or closes an attribute editor when tapped in edit mode. The
 * constructor posts the loading of the shortcut list from the entity's shortCutsAttr and builds a
 * Handler that turns each message's `what` value into a listener call. onUp schedules one delayed
 * message per step, adding up the delays, and ends with a `what == 0` message that releases held
 * keys. That last message also clears isSendKeyEventing, which blocks a second playback while one
 * is running. The background skins load from the app's files directory, and the bundled mipmaps
 * are used when the file cannot be read.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.ShortCutsAttr
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.getSkinWeight
import net.dalmefen.view.ComposeKeyEvent
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource

class CusShortCutsView : BaseKeyView {

    override val TAG = "CusShortCutsView"

    private lateinit var keysHandler: Handler
    private var keyList: MutableList<SDLKeyEntity>? = null
    constructor(context: Context, entity: GameKeyEntity) : super(context, entity) {
        // Until this posted block runs, keyList is null, so a tap before then schedules no steps
        // and only the final release message.
        post {
            keyList = arrayListOf<SDLKeyEntity>()
            var result =
                    entity.shortCutsAttr?.apply {
                        this@CusShortCutsView.keyName = shortCutName ?: "弘"
                        findViewById<TextView>(R.id.keyname).text = shortCutName ?: "弘"
                        keyList?.addAll(shortcuts ?: arrayListOf())
                    }
            // result is null only when the entity had no shortCutsAttr; an empty one is attached
            // so that nameChange and setNewShorCutsList have an object to write into.
            if (result == null) {
                entity.shortCutsAttr = ShortCutsAttr()
            }
        }
        // what > 0: key down, what < 0: key up, what == 0: release every key still held;
        // controller key codes are shifted by 1 so that code 0 stays distinct from "release all"
        keysHandler = object : Handler() {
            // eventtime is used only for the log line; the first message logs a gap of 0, and
            // later ones log the milliseconds since the previous message.
            private var eventtime:Long = 0
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(eventtime==0L){
                    eventtime = System.currentTimeMillis()
                }
                val sub =System.currentTimeMillis()-eventtime
                LogUtil.i(this@CusShortCutsView.TAG, "code:${msg.what} time:$sub")
                eventtime = System.currentTimeMillis()
                if (msg.what > 0) {
                    // Subtracting 1 undoes the shift applied in onUp: controller keyCode 0 is
                    // queued as what 1 and reaches the listener as 0 again.
                    if (entity.isGameControllerKey == true) {//手柄上下按键
                        controlListener?.onGameControllerKeyDown(msg.what - 1, true)
                    } else {//键盘上下按键
                        // Codes 1001 to 1005 are mouse actions rather than key codes; 1004 and
                        // 1005 only scroll and have no pressed/released state.
                        when (msg.what) {
                            1001 -> controlListener?.onCustomMouseLeftClick(true)
                            1002 -> controlListener?.onCustomMouseRightClick(true)
                            1003 -> controlListener?.onCustomMouseCenter(true)
                            1004 -> controlListener?.onCustomMouseScrollDown()
                            1005 -> controlListener?.onCustomMouseScrollUp()
                            else -> controlListener?.onCustomKeyDown(msg.what, true)
                        }
                    }
                } else if (msg.what < 0) {
                    if (entity.isGameControllerKey == true) {
                        controlListener?.onGameControllerKeyDown(-msg.what - 1, false)
                    } else {
                        // onUp never queues -1004 or -1005, so the scroll codes need no key-up
                        // case here.
                        when (msg.what) {
                            -1001 -> controlListener?.onCustomMouseLeftClick(false)
                            -1002 -> controlListener?.onCustomMouseRightClick(false)
                            -1003 -> controlListener?.onCustomMouseCenter(false)
                            else -> controlListener?.onCustomKeyDown(-msg.what, false)
                        }
                    }
                } else if (msg.what == 0) {
                    // pressKeySet holds codes in the same form as the messages (controller codes
                    // shifted by 1), so the same decoding applies.
                    for (what in pressKeySet) {
                        if (entity.isGameControllerKey == true) {
                            controlListener?.onGameControllerKeyDown(what - 1, false)
                        } else {
                            when (what) {
                                1001 -> controlListener?.onCustomMouseLeftClick(false)
                                1002 -> controlListener?.onCustomMouseRightClick(false)
                                1003 -> controlListener?.onCustomMouseCenter(false)
                                else -> controlListener?.onCustomKeyDown(what, false)
                            }
                        }
                    }
                    pressKeySet.clear()
                    // Clearing the flag here, at the end of the queued sequence, lets the next tap
                    // start a new playback.
                    isSendKeyEventing = false
                }
            }
        }
    }

    /**
     * Codes from LONGPRESS steps with no later PRESSUP step; it is filled when onUp schedules the
     * steps, not when they are delivered.
     */
    private var pressKeySet = HashSet<Int>()
    private var isEditing = false
    private var normalDrawable: Drawable? = null
    private var selectDrawable: Drawable? = null
    override fun initView() {
        super.initView()
        val dalmefen_skin: String
        // The skin folder name selects the controller style (ps or xbox) or the keyboard style.
        if (entity?.isGameControllerKey == true) {//一代手柄、二代手柄图片样式不一样
            dalmefen_skin =if (entity?.isGameControllerPs == true) "ps" else "xbox"
        } else {
            dalmefen_skin ="vkeyboard"
        }
        val skin_weight = getSkinWeight(dalmefen_skin)
        val normal = if (entity?.isGameControllerKey == true) {
            if (entity?.isGameControllerPs == true) "ps_shortcut_normal.png" else "xbox_shortcut_normal.png"
        } else { "shortcut_normal.png" }
        val select = if (entity?.isGameControllerKey == true) {
            if (entity?.isGameControllerPs == true) "ps_shortcut_pressed.png" else "xbox_shortcut_pressed.png"
        } else { "shortcut_pressed.png" }
        // The skin file lives under filesDir/dalmefen_skin/<skin>/<weight>/. createFromPath gives
        // null when it cannot read the file, and the bundled mipmap is used then.
        normalDrawable = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/$dalmefen_skin/$skin_weight/$normal")
        selectDrawable = Drawable.createFromPath("${context.filesDir}/dalmefen_skin/$dalmefen_skin/$skin_weight/$select")
        keyList?.forEach {
            LogUtil.i(TAG, "key:${it.keyCode} ${it.keyName}")
        }
        // A null normalDrawable means the skin file could not be read, so the bundled mipmap takes
        // its place.
        if (normalDrawable == null) {
            backgroundResource = defaultImageSource
        } else {
            backgroundDrawable = normalDrawable
        }
    }

    private var isReadEditAttr = false
    /**
     * Outside edit mode this only gives feedback (vibration and the pressed image) and sends no
     * key; the sequence starts in onUp. In edit mode it marks the touch as a possible editor
     * toggle.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        if (!isEditMode()) {
            if (LoginManager.keyVibrate) {
                vibrator?.newVibrate(20)
            }
            if (selectDrawable == null) {
                backgroundResource = pressImageSource
            } else {
                backgroundDrawable = selectDrawable
            }
        } else {
            isReadEditAttr = true
        }

        return true
    }

    /**
     * A scroll in edit mode cancels the pending toggle, so onUp neither opens nor closes the
     * editor.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (isEditMode()) {
            isReadEditAttr = false
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }
    private var isSendKeyEventing = false
    /**
     * Milliseconds between the down and up messages of a SINGLECLICK step.
     */
    val CLICKTIMEINTERNAL = 10

    val EVENT_LEFT_DOWN = 1
    val EVENT_LEFT_UP = 2

    override fun onUp(e: MotionEvent?): Boolean {
        val editMode = isEditMode()
        if (!editMode) {
            if (normalDrawable != null) {
                backgroundDrawable = normalDrawable
            } else {
                backgroundResource = defaultImageSource
            }
            // While a sequence is still queued, further taps are ignored until the `what == 0`
            // message resets the flag.
            if (!isSendKeyEventing) {
                isSendKeyEventing = true
            } else {
                return true
            }
            // Running offset for each message. Example: click A (delayTime 50), long-press B (0),
            // release B (30) gives A down at 0, A up at 10, B down at 60, B up at 60 and
            // release-all at 90.
            var sendMsgDelay: Long = 0
            keyList?.forEach {
                if (it.eventType == ComposeKeyEvent.SINGLECLICK.ordinal) {
                    if(entity?.isGameControllerKey == true){
                       val  itcode = it.keyCode+1
                        keysHandler.sendEmptyMessageDelayed(itcode, sendMsgDelay)
                        sendMsgDelay += CLICKTIMEINTERNAL
                        keysHandler.sendEmptyMessageDelayed(-itcode, sendMsgDelay)
                    }else{
                        keysHandler.sendEmptyMessageDelayed(it.keyCode, sendMsgDelay)
                        // Scroll codes get a single message, with no up message and no 10 ms step.
                        if (it.keyCode == 1004 || it.keyCode == 1005) {//滚轮不需要再发起抬起
                            //不做oper
                        } else {
                            sendMsgDelay += CLICKTIMEINTERNAL
                            keysHandler.sendEmptyMessageDelayed(-it.keyCode, sendMsgDelay)
                        }
                    }
                } else if (it.eventType == ComposeKeyEvent.LONGPRESS.ordinal) {
                    if(entity?.isGameControllerKey == true){
                        val  itcode = it.keyCode+1
                        keysHandler.sendEmptyMessageDelayed(itcode, sendMsgDelay)
                        pressKeySet.add(itcode)
                    }else{
                        keysHandler.sendEmptyMessageDelayed(it.keyCode, sendMsgDelay)
                        pressKeySet.add(it.keyCode)
                    }
                } else if (it.eventType == ComposeKeyEvent.PRESSUP.ordinal) {
                    if(entity?.isGameControllerKey == true){
                        val  itcode = it.keyCode+1
                        pressKeySet.remove(itcode)
                        keysHandler.sendEmptyMessageDelayed(-itcode, sendMsgDelay)
                    }else{
                        pressKeySet.remove(it.keyCode)
                        keysHandler.sendEmptyMessageDelayed(-it.keyCode, sendMsgDelay)
                    }
                }
                // Each step's delayTime is added after its messages, whatever its event type.
                sendMsgDelay += it.delayTime
            }
            // The closing message releases every code left in pressKeySet, so a LONGPRESS with no
            // matching PRESSUP is still let go at the end.
            keysHandler.sendEmptyMessageDelayed(0, sendMsgDelay)
        } else {
            // Only a touch that went down in edit mode and did not scroll toggles the editor; the
            // background then follows the new isEditing state.
            if (isReadEditAttr) {
                if (isEditing) {
                    isEditing = false
                    getAttrView()?.exit()
                } else {
                    isEditing = true
                    getAttrView()?.showShortCutsViewAttr(this)
                }
                if (isEditing) {
                    if (selectDrawable != null) {
                        backgroundDrawable = selectDrawable
                    } else {
                        backgroundResource = pressImageSource
                    }
                } else {
                    if (normalDrawable != null) {
                        backgroundDrawable = normalDrawable
                    } else {
                        backgroundResource = defaultImageSource
                    }
                }
            }
            isReadEditAttr = false
        }
        return true
    }

    /**
     * This resets the editing state and the background but does not call exit on the attribute
     * view.
     */
    override fun hideAttrEdit() {
        if (isEditMode()) {
            isEditing = false
            if (normalDrawable == null) {
                backgroundResource = defaultImageSource
            } else {
                backgroundDrawable = normalDrawable
            }
        }
    }

    override fun nameChange(name: String) {
        entity?.shortCutsAttr?.shortCutName = name
        findViewById<TextView>(R.id.keyname).text = name
    }

    /**
     * These mipmaps match the skin file names chosen in initView and are used when those files are
     * missing.
     */
    override val defaultImageSource: Int get() {//默认图片,可定制
        return if (entity?.isGameControllerKey == true) {
            if (entity?.isGameControllerPs == true) R.mipmap.ps_shortcut_normal else R.mipmap.xbox_shortcut_normal
        } else { R.mipmap.shortcut_normal }
    }

    override val pressImageSource: Int get() {//按下选中图片
        return if (entity?.isGameControllerKey == true) {
            if (entity?.isGameControllerPs == true) R.mipmap.ps_shortcut_pressed else R.mipmap.xbox_shortcut_pressed
        } else { R.mipmap.shortcut_pressed }
    }


    /**
     * The cast assumes that any parent of this view is a ViewGroup.
     */
    fun removeViewFromParent() {
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * keyList gets a copy of the elements, but the entity keeps the passed list itself. If the
     * posted constructor block has not run yet, keyList is still null and only the entity is
     * updated.
     */
    fun setNewShorCutsList(list: MutableList<SDLKeyEntity>) {
        keyList?.clear()
        keyList?.addAll(list)
        entity?.shortCutsAttr?.shortcuts = list
    }
}
