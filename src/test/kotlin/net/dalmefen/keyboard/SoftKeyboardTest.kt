/*
 * Checks that the in-stream soft keyboard and the full keyboard, wired through KeyboardManager to
 * a recording listener, send each key as a virtual key code going down or up, marked when left
 * Shift is held. Each test builds a bare activity, puts BlackKeyboardView and BlackFullKeyboard in
 * one frame, builds KeyboardManager over them, idles the main looper, and lays the keyboard out so
 * its rows have views to tap. Taps are synthetic touch pairs, and waits between steps advance the
 * main looper by set times. The last test feeds physical key events straight to the manager.
 */
package net.dalmefen.keyboard

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.view.KeyboardManager
import net.dalmefen.view.OnKeyboardListener
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboard
import net.dalmefen.view.blackkeyboard.BlackKeyboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-stream soft keyboard: its keys reach the stream as virtual keys, with the held modifiers. */
@RunWith(RobolectricTestRunner::class)
class SoftKeyboardTest {

    /** Keys as the stream gets them: "65+" is A pressed, "65-S" A released with left Shift held. */
    private val sent = mutableListOf<String>()
    /**
     * Only processVirtualKey records anything; show, hide, key state and mouse key callbacks are
     * empty and never reach sent.
     */
    private val stream = object : OnKeyboardListener {
        override fun processVirtualKey(
            virtualKeyCode: Int, down: Boolean, shifMode: Boolean?, ctrlMode: Boolean?, altMode: Boolean?,
            winMode: Boolean?, lwinMode: Boolean?, rwinMode: Boolean?, lshifMode: Boolean?, rshifMode: Boolean?,
            lctrlMode: Boolean?, rctrlMode: Boolean?, laltMode: Boolean?, raltMode: Boolean?
        ) {
            // Only left Shift is marked, so a key with only right Shift held records as if nothing
            // were held; 160 going down with nothing held records "160+".
            sent += "$virtualKeyCode" + (if (down) "+" else "-") + (if (lshifMode == true) "S" else "")
        }
        override fun onVKeyboardShow() {}
        override fun onVKeyboardHide() {}
        override fun getKeyState() {}
        override fun processMouseKey(keyId: Int, keyState: Boolean) {}
    }

    private fun tap(key: View) {
        val now = SystemClock.uptimeMillis()
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // Both events share the down time; the up comes 50 ms later at the same point, 5 by 5
        // inside the key.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    private fun key(keyboard: View, listId: Int, position: Int): View {
        val list = keyboard.findViewById<RecyclerView>(listId)
        // RecyclerView has a view holder only for rows laid out, which is why each test calls
        // layOut before looking up keys.
        val row = list.findViewHolderForAdapterPosition(position) ?: error("key $position has no view")
        return row.itemView.findViewById(R.id.blackkey)
    }

    @Test
    fun lettersReachTheStreamAndShiftHoldsForTheNextKeyOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keyboard = BlackKeyboardView(activity)
        val full = BlackFullKeyboard(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(keyboard); addView(full) })
        // The manager is not kept; the taps below reach stream through what it sets up when built.
        KeyboardManager(activity, keyboard, full, stream)
        // Idling runs the work posted while the views and manager were set up, before the layout.
        shadowOf(Looper.getMainLooper()).idle()
        // Laid out at 1920 by 700 so the rows looked up below have view holders.
        layOut(keyboard, 1920, 700)

        // Row 6 of the left list is A, sent as 65, and the same view is tapped again later.
        val a = key(keyboard, R.id.leftkeyList, 6)
        tap(a)
        assertEquals(listOf("65+", "65-"), sent)

        sent.clear()
        // Row 2 of the top left row is left Shift, sent as 160.
        tap(key(keyboard, R.id.leftkeytop, 2))
        // A single tap holds Shift once no second tap follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        tap(a)
        tap(a)
        // The Shift tap sends 160 down and up, only the first A's press carries S, and its release
        // and the second A carry none.
        assertEquals(listOf("160+", "160-", "65+S", "65-", "65+", "65-"), sent)
    }

    @Test
    fun theFullKeyboardThatTheSessionTogglesByDefaultSendsItsKeys() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keyboard = BlackKeyboardView(activity)
        val full = BlackFullKeyboard(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(keyboard); addView(full) })
        val manager = KeyboardManager(activity, keyboard, full, stream)
        shadowOf(Looper.getMainLooper()).idle()

        // The session's default keyboard type from LoginManager is toggled; here it brings up the
        // full keyboard and leaves the small one hidden.
        manager.toggleKeyboard(LoginManager.vKeyboardType)
        // 300 ms is advanced so the switch has finished before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, full.visibility)
        assertNotEquals(View.VISIBLE, keyboard.visibility)

        // The full keyboard is laid out only after it shows, so its rows get view holders.
        layOut(full, 1920, 700)
        val digits = full.findViewById<RecyclerView>(R.id.blackfull_left)
        // Esc, `, then 1.
        tap(digits.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.blacfullkey))
        // Only the 1 key reaches stream, as 49 down then up.
        assertEquals(listOf("49+", "49-"), sent)
    }

    @Test
    fun theNumberRowsStayOffTheSymbolKeysWhenShiftIsHeld() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keyboard = BlackKeyboardView(activity)
        val full = BlackFullKeyboard(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(keyboard); addView(full) })
        KeyboardManager(activity, keyboard, full, stream)
        shadowOf(Looper.getMainLooper()).idle()
        layOut(keyboard, 1920, 700)
        val numbers = keyboard.findViewById<View>(R.id.leftkey123)

        // Row 16 of the left list is tapped first, and the number rows must show after it.
        tap(key(keyboard, R.id.leftkeyList, 16))
        assertEquals(View.VISIBLE, numbers.visibility)
        // Laid out again so row 16 of rightkeyList has a view holder after the first tap.
        layOut(keyboard, 1920, 700)
        // 符 opens the symbol keys, which hide the number rows.
        tap(key(keyboard, R.id.rightkeyList, 16))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, numbers.visibility)
        // Shift is tapped while the symbol keys are open and the looper advanced past 250 ms; the
        // number rows must stay hidden.
        tap(key(keyboard, R.id.leftkeytop, 2))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals(View.GONE, numbers.visibility)
    }

    @Test
    fun theFullKeyboardShowsItsKeysAgainWhenOpenedAfterClosingOverTheShortcuts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val keyboard = BlackKeyboardView(activity)
        val full = BlackFullKeyboard(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(keyboard); addView(full) })
        val manager = KeyboardManager(activity, keyboard, full, stream)
        shadowOf(Looper.getMainLooper()).idle()
        manager.toggleKeyboard(LoginManager.vKeyboardType)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        layOut(full, 1920, 700)
        // open_ck is the checkbox clicked to close and reopen the full keyboard.
        val open = full.findViewById<CheckBox>(R.id.open_ck)
        val keys = full.findViewById<RecyclerView>(R.id.blackfull_left)

        open.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // 快捷键 shows the shortcut panel; closing then hides it with the keys.
        tap(keys.findViewHolderForAdapterPosition(58)!!.itemView.findViewById(R.id.blacfullkey))
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.blackfull_shortcuts).visibility)
        // The first of these two clicks closes the full keyboard over the shortcut panel and the
        // second opens it again, each followed by 300 ms.
        open.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        open.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Rows are laid out again before row 2 is read.
        layOut(full, 1920, 700)
        // Row 2 must be visible again rather than left hidden along with the shortcut panel.
        assertEquals(View.VISIBLE, keys.findViewHolderForAdapterPosition(2)!!.itemView.visibility)
    }

    @Test
    fun aPhysicalKeyboardsLeftWinKeyReachesTheStreamAsWin() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = KeyboardManager(activity, BlackKeyboardView(activity), BlackFullKeyboard(activity), stream)
        // No views are laid out; the events go straight to onKeyDown and onKeyUp, and left meta
        // must come out as 91 down then up.
        manager.onKeyDown(KeyEvent.KEYCODE_META_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_META_LEFT))
        manager.onKeyUp(KeyEvent.KEYCODE_META_LEFT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_META_LEFT))
        assertEquals(listOf("91+", "91-"), sent)
    }
}
