/*
 * Draws one of five mouse buttons and passes its presses to the control listener. The keycode
 * chooses the asset file names and mipmap drawables, and any unknown code falls back to the
 * left-button images. It also chooses which listener call a press or release makes. Left, right
 * and middle send paired true/false calls on down and up. The two wheel keys send one scroll step
 * on down and, if still held after 100 ms, start a repeating RxJava interval, which release or
 * detach cancels through the shared handler message 1 and the scrollFlowable disposable.
 */
package net.dalmefen.view.cuskeyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.dalmefen.R
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.utils.LogUtil

/**
 * 鼠标按键视图
 * keycode: 1001 左键、1002 右键、1003 中键、1004 滚轮上、1005 滚轮下
 */
@SuppressLint("ViewConstructor,CheckResult")
class MouseKeyView(context: Context, gameEntity: GameKeyEntity) : KeyViewImpl(context, gameEntity) {

    /**
     * Asset name for the idle background; a keycode outside 1001–1005, for example 1006, yields
     * "mouseleft_normal.png".
     */
    override val bgNormalImgName: String get() {
        return when (keycode) {
            1001 -> {
                "mouseleft_normal.png"
            }
            1002 -> {
                "mouseright_normal.png"
            }
            1003 -> {
                "mousemiddle_normal.png"
            }
            1004 -> {
                "mouseup_normal.png"
            }
            1005 -> {
                "mousedown_normal.png"
            }
            else -> {
                "mouseleft_normal.png"
            }

        }
    }

    /**
     * Pressed-state asset name, with the same fallback to the left-button image.
     */
    override val bgPressImgName: String get() {
        return when (keycode) {
            1001 -> {
                "mouseleft_pressed.png"
            }
            1002 -> {
                "mouseright_pressed.png"
            }
            1003 -> {
                "mousemiddle_pressed.png"
            }
            1004 -> {
                "mouseup_pressed.png"
            }
            1005 -> {
                "mousedown_pressed.png"
            }
            else -> {
                "mouseleft_pressed.png"
            }
        }
    }

    /**
     * Mouse keys are shown only by their image, with no text label.
     */
    override fun showKeyName(): Boolean {
        return false
    }

    /**
     * Opens the mouse-specific attribute panel for this key, and only when getAttrView returns
     * non-null.
     */
    override fun showAttrView() {
        getAttrView()?.showMouseViewAttr(this)
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Drawable resource matching bgNormalImgName, using the same keycode mapping and fallback.
     */
    override val defaultImageSource: Int get() {
        return when (keycode) {
            1001 -> {
                R.mipmap.mouseleft_normal
            }
            1002 -> {
                R.mipmap.mouseright_normal
            }
            1003 -> {
                R.mipmap.mousemiddle_normal
            }
            1004 -> {
                R.mipmap.mouseup_normal
            }
            1005 -> {
                R.mipmap.mousedown_normal
            }
            else -> {
                R.mipmap.mouseleft_normal
            }
        }
    }

    override val pressImageSource: Int get() {
        return when (keycode) {
            1001 -> {
                R.mipmap.mouseleft_pressed
            }
            1002 -> {
                R.mipmap.mouseright_pressed
            }
            1003 -> {
                R.mipmap.mousemiddle_pressed
            }
            1004 -> {
                R.mipmap.mouseup_pressed
            }
            1005 -> {
                R.mipmap.mousedown_pressed
            }
            else -> {
                R.mipmap.mouseleft_pressed
            }
        }
    }

    /**
     * Buttons 1001–1003 send pressed=true. 1004 calls onCustomMouseScrollDown and 1005 calls
     * onCustomMouseScrollUp once at once, then queue message 1 to begin auto-repeat. Any other
     * keycode does nothing.
     */
    override fun onDownEvent() {
        LogUtil.i("EventData", "mousekey down $keycode")
        when (keycode) {
            1001 -> {
                getControlListener()?.onCustomMouseLeftClick(true)
            }
            1002 -> {
                getControlListener()?.onCustomMouseRightClick(true)
            }
            1003 -> {
                getControlListener()?.onCustomMouseCenter(true)
            }
            1004 -> {
                getControlListener()?.onCustomMouseScrollDown()
                // A tap released within 100 ms removes this message in onUpEvent, so it sends
                // exactly one scroll step.
                scrollEventHandler.sendEmptyMessageDelayed(1, 100)
            }
            1005 -> {
                getControlListener()?.onCustomMouseScrollUp()
                scrollEventHandler.sendEmptyMessageDelayed(1, 100)
            }
        }
    }

    /**
     * Mirrors onDownEvent with pressed=false. For wheel keys it stops both repeat stages: the
     * pending start message if released before 100 ms, and the running interval if released later.
     */
    override fun onUpEvent() {
        LogUtil.i("EventData", "mousekey up $keycode")
        when (keycode) {
            1001 -> {
                getControlListener()?.onCustomMouseLeftClick(false)
            }
            1002 -> {
                getControlListener()?.onCustomMouseRightClick(false)
            }
            1003 -> {
                getControlListener()?.onCustomMouseCenter(false)
            }
            1004, 1005 -> {
                if (scrollEventHandler.hasMessages(1))
                    scrollEventHandler.removeMessages(1)
                // The check is true both when the disposable is null and when it is still live;
                // the safe call then skips the null case.
                if (scrollFlowable?.isDisposed != true) {
                    scrollFlowable?.dispose()
                }
            }
        }
    }

    /**
     * Stores the press-scroll setting on the view and copies it into the entity's key attributes
     * when entity and keyAttr exist.
     */
    fun pressScrollChange(i: Int) {
        openPressScroll = i
        entity?.keyAttr?.pressScroll = openPressScroll
    }

    private var scrollFlowable: Disposable? = null
    /**
     * Bound to the looper of the thread that builds the view; it acts only on message 1, which
     * starts the repeat stream.
     */
    private val scrollEventHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                startScrollFlowable()
            }
        }
    }

    /**
     * The first tick arrives 100 ms after subscribing and each tick is handled on the main thread.
     * So a held wheel key scrolls at 0 ms on press, then about 200 ms, 300 ms, 400 ms, and so on.
     * Each tick sends the same direction the press did.
     */
    private fun startScrollFlowable() {
        scrollFlowable =
            Flowable.interval(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    scrollFlowable?.dispose()
                }
                .onBackpressureDrop() //当订阅速度慢于发射速度时,丢掉不处理的数据
                .subscribe({
                    when (keycode) {
                        1004 -> {
                            getControlListener()?.onCustomMouseScrollDown()
                        }
                        1005 -> {
                            getControlListener()?.onCustomMouseScrollUp()
                        }
                    }
                }, {})
    }

    /**
     * Clears a pending start message and stops a running interval, so no scroll calls reach the
     * listener after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollEventHandler.removeMessages(1)
        scrollFlowable?.dispose()
    }
}
