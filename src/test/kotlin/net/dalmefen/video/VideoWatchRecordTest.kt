/*
 * Checks how NewTikTokController counts watches and when it uploads them to
 * video_addVideoWatchRecord.json, whose watchMsg param is parsed back into a JSON array of
 * records. setVideoId moves on to a new video and closes the record of the one before.
 * setWatchProgess feeds progress out of 100. A failed upload's records are sent again with the
 * next upload, and records kept by saveVideoMsg are sent by a new controller's checkLastWatchInfo.
 */
package net.dalmefen.video

import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.fragment.videos.NewTikTokController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feeds' watch records (NewTikTokController): what counts as a watch, and when and what is uploaded. */
@RunWith(RobolectricTestRunner::class)
class VideoWatchRecordTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = interfacesLoaded()

    private fun uploads() = backend.server.calls("video_addVideoWatchRecord.json").map { JSON.parseArray(it.params["watchMsg"]) }

    /**
     * Feeds each percent as progress out of 100, in order, as a player would report it.
     */
    private fun NewTikTokController.watch(vararg percents: Int) = percents.forEach { setWatchProgess(it, 100) }

    @Test
    fun `a watch counts once past 95 percent and again only after a restart, five videos go up together`() {
        val controller = NewTikTokController(RuntimeEnvironment.getApplication())
        controller.setVideoId("v1", "w1")
        // Trace: 50 is under the mark; 96 passes 95 and counts one; 99 stays in that pass; 2 is a
        // restart; 97 passes again for a second count and is the last percent kept.
        controller.watch(50, 96, 99, 2, 97)
        (2..5).forEach { controller.setVideoId("v$it", "w$it") }
        assertTrue(uploads().isEmpty())
        // The sixth switch closes v5's record, so five are pending and go up in one call; after
        // four switches nothing had been sent.
        controller.setVideoId("v6", "w6")
        idleUntil("the upload") { uploads().isNotEmpty() }
        val sent = uploads().single()
        assertEquals(5, sent.size)
        val first = sent.getJSONObject(0)
        assertEquals("v1", first.getString("shortVideoId"))
        assertEquals("2", first.getString("watchNumber"))
        assertEquals("97", first.getString("watchTimePersent"))
        assertEquals("w1", first.getString("watchId"))
        // v2 never got any progress, so its count is 0.
        assertEquals("0", sent.getJSONObject(1).getString("watchNumber"))
    }

    @Test
    fun `records that failed to go up are sent with the next upload, and saved ones at the next start`() {
        backend.server.fail("video_addVideoWatchRecord.json")
        val controller = NewTikTokController(RuntimeEnvironment.getApplication())
        controller.setVideoId("v1", "w1")
        controller.addVideoWatchMessage()
        idleUntil("the failed upload") { uploads().size == 1 }
        backend.server.clearFailures()
        // The failure comes back on the main thread; until it has, there is nothing to send again.
        idleUntil("the second upload") { controller.addVideoWatchMessage(false); uploads().size == 2 }
        assertEquals("v1", uploads()[1].getJSONObject(0).getString("shortVideoId"))

        controller.setVideoId("v2", "w2")
        controller.saveVideoMsg()
        // A new controller plays the next app start: checkLastWatchInfo sends what saveVideoMsg
        // kept, with w1's record first.
        NewTikTokController(RuntimeEnvironment.getApplication()).checkLastWatchInfo()
        idleUntil("the saved records") { uploads().size == 3 }
        assertEquals("w1", uploads()[2].getJSONObject(0).getString("watchId"))
    }
}
