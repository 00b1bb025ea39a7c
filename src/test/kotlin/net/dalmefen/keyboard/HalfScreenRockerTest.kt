/*
 * Drives a CusShakerView with hand-built touch events inside a Robolectric activity and checks the
 * rocker key codes it reports through ControlListener.onCustomRockerKeyDown. Each test builds the
 * view with place, which sizes it to 900x1000 and attaches the recording listener. It then feeds
 * down, move, up or cancel sequences through touch, so the view's own touch handling runs. The
 * sent list starts empty for each test, and a test clears it by hand before checking a second
 * phase.
 */
package net.dalmefen.keyboard

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.RockerAttr
import net.dalmefen.view.controlpanel.OnControlPanelKeyListener
import net.dalmefen.view.cuskeyboard.CusKeyType
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.gamekeyboard.CusShakerView
import net.dalmefen.view.gamekeyboard.base.ControlListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The half-screen rocker: where the finger lands is the centre, the drag presses direction keys. */
@RunWith(RobolectricTestRunner::class)
class HalfScreenRockerTest {

    /** Rocker keys as the stream gets them: "68+" is D pressed, "68-" released. */
    private val sent = mutableListOf<String>()
    /**
     * Only the rocker callback records anything, and every other ControlListener event is ignored,
     * so sent holds rocker presses alone.
     */
    private val keys = object : ControlListener {
        override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {}
        override fun onCustomMouseScrollUp() {}
        override fun onCustomMouseScrollDown() {}
        override fun onCustomMouseLeftClick(down: Boolean) {}
        override fun onCustomMouseRightClick(down: Boolean) {}
        override fun onCustomMouseCenter(down: Boolean) {}
        override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {}
        override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) {
            // A null keyCode would be recorded as "null+" or "null-", so such a call would still
            // show up in the assertions.
            sent += "$keyCode" + if (down) "+" else "-"
        }
    }

    /**
     * The view gets explicit 900x1000 layout params and is then measured and laid out at that
     * size, so points such as (300, 500) fall inside it before any touch arrives.
     */
    private fun place(make: (Activity) -> CusShakerView): CusShakerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = make(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(900, 1000)) })
        layOut(view, 900, 1000)
        view.setCtrlListener(keys)
        return view
    }

    /**
     * Down time and event time are the same instant and metaState is 0; dispatchTouchEvent routes
     * the event through the view's normal touch handling.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** Lands at (300, 500), drags right, then up-right, then lets go. */
    private fun dragRightThenUpRight(view: View) {
        touch(view, MotionEvent.ACTION_DOWN, 300f, 500f)
        // Starting from the landing point (300, 500), this move is +100 in x only, and the next
        // one reaches (+100, -100), which is up and to the right because y grows downward.
        touch(view, MotionEvent.ACTION_MOVE, 400f, 500f)
        touch(view, MotionEvent.ACTION_MOVE, 400f, 400f)
        touch(view, MotionEvent.ACTION_UP, 400f, 400f)
    }

    @Test
    fun panelRockerPressesWasdFromWhereTheFingerLands() {
        val view = place { CusShakerView(it) }
        // A small wobble around the landing point sends nothing.
        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f)
        // The offset here is (3, 2), about 3.6 px from the landing point.
        touch(view, MotionEvent.ACTION_MOVE, 103f, 102f)
        assertEquals(emptyList<String>(), sent)
        // Lifting after a move that never pressed anything must release nothing, or the next
        // assertion would see extra entries.
        touch(view, MotionEvent.ACTION_UP, 103f, 102f)

        dragRightThenUpRight(view)
        // Right presses D, up-right adds W; letting go releases both.
        assertEquals(listOf("68+", "87+", "87-", "68-"), sent)
    }

    @Test
    fun aDragTheSystemCancelsReleasesItsKeys() {
        val view = place { CusShakerView(it) }
        touch(view, MotionEvent.ACTION_DOWN, 300f, 500f)
        touch(view, MotionEvent.ACTION_MOVE, 400f, 500f)
        // ACTION_CANCEL has to release the held key just as ACTION_UP does, so only one press and
        // its release appear.
        touch(view, MotionEvent.ACTION_CANCEL, 400f, 500f)
        assertEquals(listOf("68+", "68-"), sent)
    }

    @Test
    fun layoutRockerUsesItsKeyTypeAndTheEditorsChanges() {
        // Key 6 is of HALFROCKER type with the up-down direction type, and the view edits this
        // same object, so the check after changeKeyType reads the new type straight from it.
        val entity = GameKeyEntity(6, CusKeyType.HALFROCKER, rockerAttr = RockerAttr(directKeyType = DirectKeyType.type_updown))
        var gone = false
        // The trailing lambda is the removal callback, and gone records that deleting the key
        // reached it.
        val view = place { CusShakerView(it, entity, false) { gone = true } }

        dragRightThenUpRight(view)
        // This is the same drag as on the panel rocker, but this direction type reports other
        // codes, released in reverse order of pressing.
        assertEquals(listOf("39+", "38+", "38-", "39-"), sent)

        sent.clear()
        view.changeKeyType(DirectKeyType.type_numpad)
        assertEquals(DirectKeyType.type_numpad, entity.rockerAttr?.directKeyType)
        touch(view, MotionEvent.ACTION_DOWN, 300f, 500f)
        // A straight drag up from (300, 500) to (300, 400) presses a single numpad-type key, then
        // releases it.
        touch(view, MotionEvent.ACTION_MOVE, 300f, 400f)
        touch(view, MotionEvent.ACTION_UP, 300f, 400f)
        assertEquals(listOf("104+", "104-"), sent)

        // Being edited: a tap opens its attributes and presses nothing; deleting it takes it away.
        sent.clear()
        var edited: IBaseKeyboardView? = null
        view.panelListener = object : OnControlPanelKeyListener {
            override fun onKeyEdit(view: IBaseKeyboardView) { edited = view }
            override fun onKeyHoldStateChanged(view: IBaseKeyboardView, hold: Boolean) {}
        }
        // In edit mode, touches go to the panel listener's onKeyEdit and produce no key events.
        view.setMode(true)
        dragRightThenUpRight(view)
        assertEquals(emptyList<String>(), sent)
        assertTrue(edited === view)
        // Closing the attribute editor with 2 must both detach the view from its parent and run
        // the callback given at construction.
        view.onAttrEditClose(2)
        assertNull(view.parent)
        assertTrue(gone)
    }
}
