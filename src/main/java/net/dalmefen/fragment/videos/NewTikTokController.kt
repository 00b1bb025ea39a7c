/*
 * Records per-video watch statistics as the user moves between videos, batches them and uploads
 * them as JSON. setWatchProgess updates the current video's counters from the player position.
 * setVideoId closes the current video's record when a different id arrives and starts an upload
 * once five records are queued. addVideoWatchMessage moves queued records into uploadInfos and
 * sends them, putting them back at the front of the queue on failure. saveVideoMsg stores the
 * still-queued records in a preference, and checkLastWatchInfo later resends that stored JSON,
 * clearing it only on success.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.lzy.okgo.model.Response
import java.util.Collections
import kotlin.math.roundToInt
import net.dalmefen.application.LoginManager
import net.dalmefen.application.Preference
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getUUID
import net.dalmefen.view.player.VodErrorView

class NewTikTokController(context: Context) {
    companion object {
        private val TAG = "newTikTokController"
    }

    /**
     * Null until the first setVideoId call, so nothing is recorded before then.
     */
    var currVideoId: String? = null
    private var watchId: String? = null
    /**
     * Number of times the current video reached 95% progress.
     */
    private var watchNumber: Int = 0
    /**
     * Last progress of the current video as a rounded percentage.
     */
    private var watchTime = 0
    /**
     * Latch that lets each pass to the end count once; it reopens when progress falls below 5%.
     */
    private var watchNumberadded: Boolean = false

    /**
     * Closed records waiting to be sent; uploadInfos holds the snapshot of the batch currently
     * being sent.
     */
    private var videosInfos: MutableList<VideosInfo> = Collections.synchronizedList(arrayListOf())
    private var uploadInfos: MutableList<VideosInfo> = Collections.synchronizedList(arrayListOf())

    /**
     * JSON of unsent records, kept in a preference so they survive until checkLastWatchInfo runs.
     */
    private var lastWatchInfo: String by Preference("lastWatchInfo", "")

    private var mErrorView = VodErrorView(context)
    /**
     * Repeating the current id is ignored, so it never adds a duplicate record. A new id stores
     * the previous video's counters and resets them. For example, with four records queued,
     * switching videos adds a fifth and triggers an upload.
     */
    fun setVideoId(id: String, watchId: String) {
        if (id == currVideoId) return
        currVideoId?.apply {
            videosInfos.add(VideosInfo(this, "$watchNumber", "$watchTime", this@NewTikTokController.watchId))
            watchNumber = 0
            watchTime = 0
            watchNumberadded = false
        }
        currVideoId = id
        this.watchId = watchId
        // Passes false because the newly set video has no watch data yet.
        if (videosInfos.size >= 5) addVideoWatchMessage(false)
    }

    /**
     * When addCurrent is true (the default), the current video's record is added before sending,
     * without resetting its counters.
     */
    fun addVideoWatchMessage(addCurrent: Boolean? = true) {
        if (addCurrent == true) currVideoId?.apply {
            videosInfos.add(VideosInfo(this, "$watchNumber", "$watchTime", watchId))
        }
        if (videosInfos.isNotEmpty()) {
            // The batch is moved out of videosInfos before sending, so records added while the
            // request is pending stay in the queue.
            uploadInfos.clear()
            uploadInfos.addAll(videosInfos)
            videosInfos.clear()
            LogUtil.i(TAG, "addVideoWatchMessage ${uploadInfos.joinToString("-") { it.shortVideoId }}")
            // This serializer feature stops fastjson from writing $ref markers for repeated
            // objects.
            val jsonstr = JSON.toJSONString(uploadInfos, SerializerFeature.DisableCircularReferenceDetect)
            LogUtil.i(TAG, "addVideoWatchRecord $jsonstr")
            try {
                startRequest("video_addVideoWatchRecord",
                    addMac("token" to LoginManager.token, "watchMsg" to jsonstr, "equipment" to getUUID()),
                    isStatistic = true, callback = object : JsonCallback<SimpleResult>() {
                        override fun onSuccess(response: Response<SimpleResult>) {
                            super.onSuccess(response)
                            // A successful upload broadcasts EVENT_FREEREFRESH.
                            EventManager.sendEvent(Event(EventType.EVENT_FREEREFRESH))
                        }

                        override fun onError(response: Response<SimpleResult>?) {
                            super.onError(response)
                            // put the failed records back so they are sent next time
                            videosInfos.addAll(0, uploadInfos)
                        }
                    })
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
                // Restores the batch when startRequest itself throws, matching the onError path.
                videosInfos.addAll(0, uploadInfos)
            }
        }
    }

    fun saveVideoMsg() {
        // Only videosInfos is saved; the current video's open record and any batch still in flight
        // are not included.
        val jsonstr = JSON.toJSONString(videosInfos)
        LogUtil.i(TAG, "watchInfos $jsonstr")
        lastWatchInfo = jsonstr
    }

    fun checkLastWatchInfo() {
        LogUtil.i(TAG, "lastWatchInfo $lastWatchInfo")
        // "[]" is how an empty list serializes, so there is nothing to send in that case.
        if (lastWatchInfo.isNotBlank() && lastWatchInfo != "[]") {
            startRequest("video_addVideoWatchRecord",
                addMac("token" to LoginManager.token, "watchMsg" to lastWatchInfo, "equipment" to getUUID()),
                callback = object : JsonCallback<SimpleResult>() {

                    override fun onSuccess(response: Response<SimpleResult>) {
                        super.onSuccess(response)
                        LogUtil.i(TAG, "uploadlastVideoWatchMessage success")
                        // Cleared only after success; on error the stored JSON is kept for the
                        // next call.
                        lastWatchInfo = ""
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                        LogUtil.i(TAG, "uploadlastVideoWatchMessage error")
                    }
                })
        }
    }

    fun setWatchProgess(progress: Int, duration: Int) {
        if (duration > 0) {
            // Example: progress 57000 and duration 60000 give 95, which counts one completion.
            // Replaying drops the value to 3, which reopens the latch, so the next pass to 95
            // makes watchNumber 2. A duration of zero or less is skipped, which avoids dividing by
            // zero.
            watchTime = (progress * 100F / duration).roundToInt()
            if (watchTime < 5) watchNumberadded = false
            if (watchTime >= 95 && !watchNumberadded) {
                watchNumberadded = true
                ++watchNumber
            }
        }
    }
}
