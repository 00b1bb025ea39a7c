/*
 * A macro key view that, when released, replays its stored sub keys through controlListener as
 * mouse buttons, scroll steps or keyboard keys. onUpEvent runs handleEvent, which picks a mode
 * from downType. When downType is 0, it presses every sub key down and then releases them in list
 * order. In any other mode, it clicks them one by one through sendKeyClick, and every key after
 * the first is posted on a main-looper handler. changeSubKeys takes new sub keys and a new name
 * from the editor, and detaching from the window drops any clicks still queued.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.entity.MultySubKeyEntity

/**
 * 宏控件
 */
class CusComposeKeyView(context: Context, entity: GameKeyEntity) : KeyViewImpl(context, entity) {

    override val TAG: String = "CusComposeKeyView"
    /**
     * A message with what 0 carries a key code in obj, and handleMessage clicks it on the main
     * thread, so delayed sub keys reach the same listener as the first one.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                sendKeyClick(msg.obj as Int)
            }
        }
    }
    var multyKeyViewListener: OnMultyKeyViewListener? = null
    /**
     * Pressing does nothing; the whole macro fires on release.
     */
    override fun onDownEvent() {
    }

    override fun onUpEvent() {
        handleEvent()
    }

    /**
     * Editing is passed to multyKeyViewListener along with this view, and nothing happens when no
     * listener is set.
     */
    override fun editMultyKeys() {
        multyKeyViewListener?.editComposeKeyView(this)
    }

    private fun handleEvent() {
        // When downType is 0, every sub key goes down in this first loop before any comes up in
        // the second loop, so all of them are held at the same time.
        if (entity?.menuAttr?.downType == 0) {
            entity?.menuAttr?.menuSubKeys?.let { subKeys ->
                /**
                 * 先发送所有按键down
                 */
                for (subKey in subKeys) {
                    when (subKey.keyCode) {
                        1001 -> {
                            controlListener?.onCustomMouseLeftClick(true)
                        }

                        1002 -> {
                            controlListener?.onCustomMouseRightClick(true)
                        }

                        1003 -> {
                            controlListener?.onCustomMouseCenter(true)
                        }

                        1004 -> {
                            controlListener?.onCustomMouseScrollDown()
                        }

                        1005 -> {
                            controlListener?.onCustomMouseScrollUp()
                        }

                        else -> {
                            controlListener?.onCustomKeyDown(subKey.keyCode, true)
                        }
                    }
                }

                // The release pass runs in the same order, and the scroll codes 1004 and 1005 are
                // skipped because the down pass already sent one scroll step, which has no
                // release.
                for (subKey in subKeys) {
                    when {
                        subKey.keyCode == 1001 -> {
                            controlListener?.onCustomMouseLeftClick(false)
                        }

                        subKey.keyCode == 1002 -> {
                            controlListener?.onCustomMouseRightClick(false)
                        }

                        subKey.keyCode == 1003 -> {
                            controlListener?.onCustomMouseCenter(false)
                        }

                        subKey.keyCode == 1004 || subKey.keyCode == 1005 -> {
                        }

                        else -> {
                            controlListener?.onCustomKeyDown(subKey.keyCode, false)
                        }
                    }
                }
            }
        } else {
            // Click the sub keys one after another, 20 ms apart
            entity?.menuAttr?.menuSubKeys?.forEachIndexed { index, multySubKeyEntity ->
                if (index == 0) {
                    multySubKeyEntity.keyCode?.let { sendKeyClick(it) }
                } else {
                    // The delay is index times 20 ms, so the third sub key (index 2) fires 40 ms
                    // after release, while the first is clicked at once without a message.
                    handler.sendMessageDelayed(Message.obtain(handler, 0, multySubKeyEntity.keyCode), index * 20L)
                }
            }
        }
    }

    fun changeSubKeys(subkeyList: MutableList<MultySubKeyEntity>, multyName: String) {
        // The entity keeps sub keys in its own sub-key type, so the editor's list is copied into it.
        entity?.menuAttr?.menuSubKeys = subkeyList.map { sub -> SDLKeyEntity(sub.keyCode ?: -1, sub.keyTitile ?: "").apply { keyAlias = sub.keyAlias; keyType = sub.keyType } }
        // The new name goes to both the entity and the view's own keyName, and the label is
        // updated only if the keyname view is found.
        entity?.keyName = multyName
        keyName = multyName
        val textView = findViewById<TextView>(R.id.keyname)
        textView?.text = multyName
    }

    /**
     * Codes 1001 to 1003 send a button press followed at once by its release, 1004 and 1005 send
     * one scroll step, and any other code sends a key down then up.
     */
    fun sendKeyClick(keyCode: Int) {
        when (keyCode) {
            1001 -> {
                controlListener?.onCustomMouseLeftClick(true)
                controlListener?.onCustomMouseLeftClick(false)
            }

            1002 -> {
                controlListener?.onCustomMouseRightClick(true)
                controlListener?.onCustomMouseRightClick(false)
            }

            1003 -> {
                controlListener?.onCustomMouseCenter(true)
                controlListener?.onCustomMouseCenter(false)
            }

            1004 -> {
                controlListener?.onCustomMouseScrollDown()
            }

            1005 -> {
                controlListener?.onCustomMouseScrollUp()
            }

            else -> {
                controlListener?.onCustomKeyDown(keyCode, true)
                controlListener?.onCustomKeyDown(keyCode, false)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing with a null token clears every pending delayed click, so none fires after the
        // view is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
