/*
 * Drives PeerDataChannelHander's input methods and AxisHatThread with made-up events and checks
 * the JSON each one yields, read back through a JsonChannel that parses and queues every message.
 * Each test builds its own handler with its own Sent sink. The gamepad tests first set
 * LoginManager's saved slot order and call updateControllerDevices, since the later button events
 * only send for pads that sit in a slot. The axis tests feed MotionEvents built by motion() into a
 * started AxisHatThread, and they must quit it at the end so that it, and the key thread it
 * starts, stop.
 */
package net.dalmefen.connect

import android.view.InputDevice
import android.view.MotionEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.webrtcconnect.AxisDirectKeyThread
import net.dalmefen.activity.webrtcconnect.AxisHatThread
import net.dalmefen.activity.webrtcconnect.OnControllerBindListener
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.application.LoginManager
import net.dalmefen.interfaces.MouseMode
import net.dalmefen.view.ControllerBean
import net.dalmefen.view.userguide.JsonChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The stream's input (PeerDataChannelHander and the gamepad thread AxisHatThread): the JSON
 * messages that keys, mouse and gamepads become for the remote machine. The data channel itself
 * needs WebRTC's native library, so the messages are read where the handler mirrors each one
 * (its JsonChannel).
 */
@RunWith(RobolectricTestRunner::class)
class InputChannelTest {

    /**
     * Collects the mirrored messages in a blocking queue, because gamepad messages are sent from
     * other threads than the test's.
     */
    private class Sent : JsonChannel {
        val messages = LinkedBlockingQueue<JSONObject>()
        override fun sendJson(json: String) {
            // Each message is parsed, so the assertions compare fields and whole objects rather
            // than the string's key order or number format.
            messages += JSON.parseObject(json)
        }

        /**
         * Waits up to 15 s for the next message and fails with an AssertionError, so a message
         * that never comes fails the test instead of hanging it.
         */
        fun next(): JSONObject = messages.poll(15, TimeUnit.SECONDS) ?: throw AssertionError("no message sent")
    }

    /**
     * Sets the handler's jsonChannel, so every message it sends is also handed to the given Sent.
     */
    private fun handler(sent: Sent) = PeerDataChannelHander().apply { jsonChannel = sent }

    @Test
    fun `keys, mouse buttons, moves and the wheel go as their messages`() {
        val sent = Sent()
        val hander = handler(sent)
        // The mouse-move assertions below show 1920 and 1080 reported as the canvas size and 240
        // taken off x.
        hander.setSurface(2400f, 1920f, 1080f, 240f)

        // A key down for code 65 with the first two modifier flags set; the message spells the
        // state as "down" and carries lshift true.
        hander.sendKeyEvent(true, 65, true, true, false, false, false, false, false, false, false, false, false, false)
        val key = sent.next()
        assertEquals("keydown", key.getString("type"))
        assertEquals(65, key.getIntValue("keyCode"))
        assertEquals("down", key.getString("isDown"))
        assertEquals(true, key.getBoolean("lshift"))
        // The same key released with no modifiers gives "up".
        hander.sendKeyEvent(false, 65, false, false, false, false, false, false, false, false, false, false, false, false)
        assertEquals("up", sent.next().getString("isDown"))

        // Mouse buttons count from 1 on this side and from 0 on the remote one.
        hander.sendMouseKey(true, 1)
        // Button 1 here arrives as button 0.
        assertEquals(JSON.parseObject("""{"type":"mousedown","button":0}"""), sent.next())
        // Button 3 becomes 2, so the shift is one for every button, not only the first.
        hander.sendMouseKey(false, 3)
        assertEquals(JSON.parseObject("""{"type":"mouseup","button":2}"""), sent.next())

        // A pointer position is taken relative to the video surface, which starts at x 240.
        hander.sendMouseMotion(340f, 100f, 5f, -3f, MouseMode.NormalMode)
        // Worked through: x 340 minus the surface's 240 gives offsetX 100, while y 100 stays 100.
        val move = sent.next()
        assertEquals("mousemovelocal", move.getString("type"))
        assertEquals(100f, move.getFloatValue("offsetX"))
        assertEquals(100f, move.getFloatValue("offsetY"))
        assertEquals(1920f, move.getFloatValue("canvasWidth"))
        assertEquals(1080f, move.getFloatValue("canvasHeight"))
        // The movement passes through unchanged in the normal mode as well.
        assertEquals(-3f, move.getFloatValue("movementY"))
        // In game-pointer mode only the movement goes.
        hander.sendMouseMotion(340f, 100f, 5f, -3f, MouseMode.GamePoiterMode)
        // Comparing the whole object shows that no position or canvas fields are sent in this
        // mode.
        assertEquals(JSON.parseObject("""{"type":"mousemove","movementX":5.0,"movementY":-3.0}"""), sent.next())

        hander.sendMouseWheel(0f, -120f)
        // Both wheel deltas pass through as given.
        assertEquals(JSON.parseObject("""{"type":"mousewheel","deltaX":0.0,"deltaY":-120.0}"""), sent.next())
    }

    @Test
    fun `gamepads take the two slots, the saved one first, and only bound ones send`() {
        // The saved order "7,-1" puts pad 7 in slot 0 and leaves slot 1 empty.
        LoginManager.lastControllerConnectOrder = "7,-1"
        val sent = Sent()
        val hander = handler(sent)
        val binds = mutableListOf<String>()
        // Records each bind change as the two ints of the callback, so the slot order after each
        // step can be checked.
        hander.addControllerChangeListener(object : OnControllerBindListener {
            override fun devicesChanged(controllerBeans: List<ControllerBean>, keyboardMouses: List<String>) {}
            override fun onControllerBindChange(oldIndex: Int, newIndex: Int) {
                binds += "$oldIndex,$newIndex"
            }
        })
        // Pads 5 and 7 connect: 7 keeps its saved first slot and 5 fills the empty second, which
        // gives "7,5", also saved back to LoginManager.
        hander.updateControllerDevices(mutableListOf(5, 7))
        assertEquals("7,5", binds.last())
        assertEquals("7,5", LoginManager.lastControllerConnectOrder)

        hander.sendControllerButtonEvent(5, true, 0)
        val button = sent.next().getJSONObject("gamepadsapp")
        assertEquals("buttons", button.getString("padType"))
        // Pad 5 sits in slot 1, so its index is 1; pressed is sent as 1, not as a boolean.
        assertEquals(1, button.getIntValue("index"))
        assertEquals(1, button.getJSONObject("buttons").getIntValue("pressed"))
        // A pad in neither slot sends nothing.
        hander.sendControllerButtonEvent(9, true, 0)
        // Checks for absence: a 200 ms wait with nothing queued.
        assertNull(sent.messages.poll(200, TimeUnit.MILLISECONDS))

        // Binding pad 5 to the first slot moves pad 7 to the second, and the order is kept.
        hander.changeBindDevice(1, 5)
        assertEquals("5,7", binds.last())
        assertEquals("5,7", LoginManager.lastControllerConnectOrder)
        hander.sendControllerButtonEvent(5, false, 0)
        // After the swap, pad 5 is in slot 0, so its messages now carry index 0.
        assertEquals(0, sent.next().getJSONObject("gamepadsapp").getIntValue("index"))
    }

    /**
     * Builds a one-pointer ACTION_MOVE from a joystick source for the given device; any axis not
     * listed reads 0.
     */
    private fun motion(deviceId: Int, vararg axes: Pair<Int, Float>): MotionEvent {
        val properties = MotionEvent.PointerProperties().apply { id = 0; toolType = MotionEvent.TOOL_TYPE_UNKNOWN }
        val coords = MotionEvent.PointerCoords().apply { axes.forEach { (axis, value) -> setAxisValue(axis, value) } }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, arrayOf(properties), arrayOf(coords), 0, 0, 1f, 1f,
            deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0)
    }

    @Test
    fun `a gamepad's hat goes as direction keys, its sticks as axes and its triggers as buttons`() {
        // With no saved pads, pad 4 takes slot 0, which is why the messages below carry index 0.
        LoginManager.lastControllerConnectOrder = "-1,-1"
        LoginManager.axisAllPacketSend = 0
        val sent = Sent()
        val hander = handler(sent)
        hander.updateControllerDevices(mutableListOf(4))
        val thread = AxisHatThread(hander)
        // The thread is started before any event is put, so the events it is handed are processed
        // and sent.
        thread.start()
        try {
            // Hat left: the left key is pressed.
            thread.putAxisEvent(motion(4, MotionEvent.AXIS_HAT_X to -1f))
            val left = sent.next().getJSONObject("gamepadsapp")
            assertEquals(0, left.getIntValue("index"))
            // Hat x at -1 maps to key code 14.
            assertEquals(14, left.getJSONObject("buttons").getIntValue("keyCode"))
            assertEquals(1, left.getJSONObject("buttons").getIntValue("pressed"))
            // The hat back at rest and the left stick pushed: the key is released and the sticks go
            // (the hat's keys go from their own thread, so the two may come in either order).
            thread.putAxisEvent(motion(4, MotionEvent.AXIS_X to 0.5f, MotionEvent.AXIS_RZ to -1f))
            // sortedBy on a boolean puts false first, so the buttons message is always the first
            // of the pair, whichever arrived first.
            val (release, sticks) = listOf(sent.next(), sent.next()).map { it.getJSONObject("gamepadsapp") }.sortedBy { it.getString("padType") != "buttons" }
            assertEquals(14, release.getJSONObject("buttons").getIntValue("keyCode"))
            assertEquals(0, release.getJSONObject("buttons").getIntValue("pressed"))
            assertEquals("axes", sticks.getString("padType"))
            // The axes array has four values: AXIS_X's 0.5 first and AXIS_RZ's -1 last, with the
            // two unset axes at 0.
            assertEquals(listOf(0.5f, 0f, 0f, -1f), sticks.getJSONArray("axes").map { (it as Number).toFloat() })
            // A trigger pulled all the way is button 6; half way is nothing.
            thread.putAxisEvent(motion(4, MotionEvent.AXIS_X to 0.5f, MotionEvent.AXIS_RZ to -1f, MotionEvent.AXIS_LTRIGGER to 0.5f))
            thread.putAxisEvent(motion(4, MotionEvent.AXIS_X to 0.5f, MotionEvent.AXIS_RZ to -1f, MotionEvent.AXIS_LTRIGGER to 1f))
            val trigger = sent.next().getJSONObject("gamepadsapp").getJSONObject("buttons")
            assertEquals(6, trigger.getIntValue("keyCode"))
            assertEquals(1, trigger.getIntValue("pressed"))
            assertNull(sent.messages.poll(200, TimeUnit.MILLISECONDS))
        } finally {
            // Quitting in finally keeps a failed assertion from leaving the thread running into
            // later tests.
            thread.quit()
        }
    }

    @Test
    fun `when the stream ends the gamepad thread and its key thread stop without another event`() {
        LoginManager.lastControllerConnectOrder = "-1,-1"
        LoginManager.axisAllPacketSend = 0
        val sent = Sent()
        val hander = handler(sent)
        hander.updateControllerDevices(mutableListOf(4))
        // A snapshot of the live threads, so the key thread started by the hat can be told apart
        // from older ones.
        val before = Thread.getAllStackTraces().keys
        val thread = AxisHatThread(hander)
        thread.start()
        // The hat pressed starts the thread that sends its keys.
        thread.putAxisEvent(motion(4, MotionEvent.AXIS_HAT_X to 1f))
        // Waiting for the key message ensures the key thread already exists before the threads are
        // searched.
        sent.next()
        val keyThreads = Thread.getAllStackTraces().keys.filter { it is AxisDirectKeyThread && it !in before }
        assertEquals(1, keyThreads.size)

        thread.quit()
        (keyThreads + thread).forEach {
            it.join(5_000)
            assertFalse("${it.javaClass.simpleName} still waits for an event", it.isAlive)
        }
    }
}
