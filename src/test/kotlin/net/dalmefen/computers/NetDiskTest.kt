/*
 * Exercises the net disk's uploads and downloads through FileManager's static entry points.
 * Results are observed through NotifyCenter events, the fake backend's recorded calls and stored
 * bytes, Robolectric toasts, and the Room records read through FileDaoProxy. An upload shows up as
 * createInfo, fragmentationFile and checkFile requests, and the uuid posted by the success event
 * ties them and the stored record together. Because records are written on IO threads and
 * successes are posted later, the tests poll with idleFor and idleUntil instead of reading once.
 * The UploadActivity, HummerTestActivity and SelectDateActivity tests drive their screens by
 * clicks and by results fed back to them.
 */
package net.dalmefen.computers

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.didi.hummer.core.engine.JSCallback
import com.didi.hummer.module.notifycenter.NotifyCallback
import com.didi.hummer.module.notifycenter.NotifyCenter
import java.io.File
import java.util.Calendar
import net.dalmefen.R
import net.dalmefen.activity.HummerTestActivity
import net.dalmefen.activity.mynetdisk.FileDaoProxy
import net.dalmefen.activity.mynetdisk.FileManager
import net.dalmefen.activity.mynetdisk.FileUpload
import net.dalmefen.activity.mynetdisk.NetDiskActivity
import net.dalmefen.activity.mynetdisk.SelectDateActivity
import net.dalmefen.activity.upload.UploadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The net disk and file uploads: a picked file uploads to the disk server in chunks (FileManager,
 * UploadFileThread), the upload page (UploadActivity) sends one in parts, the Hummer page opens on
 * NetDiskActivity, and the date filter (SelectDateActivity) hands back the picked day.
 */
@RunWith(RobolectricTestRunner::class)
class NetDiskTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Depth-first search for the first TextView showing this text, trying children in order.
     */
    private fun find(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun `a picked file is checked in, sent and verified by the disk server`() {
        val file = File.createTempFile("report", ".txt").apply { writeText("网盘里的一份报告") }
        var uploaded: Any? = null
        // The success event's payload is the upload's uuid, which the test later matches against
        // every request and the stored record.
        NotifyCenter.addEventListener("upload_success", NotifyCallback { uploaded = it })
        // Sets folder9 as the target before the upload starts, and createInfo later carries it as
        // docId.
        FileManager.pickFiles(0, "folder9", "我的文档")
        FileManager.startUploadFile(file.path)

        val uuid = idleFor("the upload") { pass(100); uploaded } // success is posted 100 ms after the check
        val created = backend.server.calls("file/createInfo.json").single().params
        assertEquals(file.name, created["fileName"])
        assertEquals("folder9", created["docId"])
        // A file this small fits in one chunk, so total is 1 and totalSize equals its length in
        // bytes.
        assertEquals("1", created["total"])
        assertEquals(file.length().toString(), created["totalSize"])
        val chunk = backend.server.calls("file/fragmentationFile.json").single().params
        assertEquals(uuid, chunk["uuid"])
        assertEquals("1", chunk["index"])
        // The chunk's data param carries the file name, while the file's bytes land in
        // backend.server.uploads.
        assertEquals(file.name, chunk["data"])
        assertEquals("网盘里的一份报告", String(backend.server.uploads.values.single()))
        assertEquals(uuid, backend.server.calls("file/checkFile.json").single().params["uuid"])
        // The toast confirms the file was added to the transfer list.
        assertEquals("已添加到传输列表", ShadowToast.getTextOfLatestToast())
        // The transfer list keeps the file, done (status 1) with its one chunk. Status 1 is written
        // on an IO thread while the success is posted 100 ms later, and pass() lets those 100 ms go
        // at once: read again until the write is in.
        val row = idleFor("the finished record") {
            var rows: List<FileUpload>? = null
            FileDaoProxy.allUploadFiles { rows = it } // Room refuses the main thread
            // The inner wait gets the DAO's answer, and the outer wait repeats the whole read
            // until the record with this uuid has status 1.
            idleFor("the records") { rows }.firstOrNull { it.uuid == uuid && it.status == 1 }
        }
        assertEquals(file.path, row.filePath)
        assertEquals("folder9", row.targetId)
        assertEquals("0", row.overIndexs)
    }

    @Test
    fun `a batch of more files than the IO pool has workers uploads every file`() {
        // Each file's chunks are sent on one of the IO pool's 64 workers, which must be free again once the file is done.
        val done = java.util.Collections.synchronizedSet(HashSet<Any?>())
        NotifyCenter.addEventListener("upload_success", NotifyCallback { done += it })
        // 65 files, one more than the 64 workers, so at least one file can only upload once
        // another file has freed its worker.
        val files = (1..65).map { n -> File.createTempFile("batch$n-", ".txt").apply { writeText("第${n}份文件") } }
        files.forEach { FileManager.startUploadFile(it.path) }
        // Each pass moves time by 100 so that every upload's delayed success event can post.
        idleUntil("every file uploaded", 60_000) { pass(100); done.size == files.size }
    }

    /** What [load] hands its JS callback: the uuids of the listed uploads. */
    private fun listed(load: (JSCallback) -> Unit): List<String> {
        // The callback's first argument is a JSON array of upload objects, and only each object's
        // uuid is kept.
        var got: Any? = null
        load(answer { got = it })
        return JSON.parseArray(idleFor("the list") { got }.toString()).map { (it as JSONObject).getString("uuid") }
    }

    private fun answer(then: (Any?) -> Unit) = object : JSCallback() {
        // Passes only the first argument to then, and always returns null to the JS side.
        override fun call(vararg params: Any?): Any? = then(params.firstOrNull()).let { null }
    }

    @Test
    fun `a finished upload moves to the finished list, which can be cleared`() {
        var uploaded: Any? = null
        NotifyCenter.addEventListener("upload_success", NotifyCallback { uploaded = it })
        FileManager.startUploadFile(File.createTempFile("slides", ".txt").apply { writeText("演示文稿") }.path)
        val uuid = idleFor("the upload") { pass(100); uploaded }.toString()
        // Status 1 is written on an IO thread, the success posted 100 ms later (at once here): wait for the write.
        idleUntil("the upload in the finished list") { uuid in listed(FileManager::loadAllUploadFinishFiles) }
        // A finished upload must no longer appear in the uploading list.
        assertFalse(uuid in listed(FileManager::loadAllUploadingFiles))
        var cleared = false
        // clearAllUploadFinished reports through its callback, and the test waits for that before
        // reading the list again.
        FileManager.clearAllUploadFinished(answer { cleared = true })
        idleUntil("the list cleared") { cleared }
        assertFalse(uuid in listed(FileManager::loadAllUploadFinishFiles))
    }

    @Test
    fun `a file added to the download list is fetched, listed as finished and can be deleted`() {
        // The download tests put the file's bytes in backend.server.uploads under the name at the
        // end of its URL.
        backend.server.uploads["manual.pdf"] = "网盘里的说明书".toByteArray()
        var finished: Any? = null
        NotifyCenter.addEventListener("download_success", NotifyCallback { finished = it })
        // addDownloadFiles takes a JSON array string, and the download_success event echoes id 42
        // as a String.
        FileManager.addDownloadFiles("[{\"id\":42,\"name\":\"manual.pdf\",\"suffix\":\"pdf\",\"size\":21,\"downloadUrl\":\"https://files.example/uploads/manual.pdf\"}]")
        assertEquals("42", idleFor("the download") { finished })
        // The downloaded bytes are written under FileManager.filePath with the name given in the
        // JSON.
        assertEquals("网盘里的说明书", File(FileManager.filePath, "manual.pdf").readText())
        val done = JSON.parseArray(FileManager.loadDownloadFinishFiles())
        assertEquals(listOf("manual.pdf"), done.map { (it as JSONObject).getString("name") })
        // Once the file is done, the downloading list reads back as an empty JSON array.
        assertEquals("[]", FileManager.loadDownloadingFiles())

        var deleted = false
        FileManager.deleteDownloadFinishedFiles("42", answer { deleted = true })
        // deleted is checked without waiting, so the delete must call back before it returns.
        assertTrue(deleted)
        assertEquals("[]", FileManager.loadDownloadFinishFiles())
    }

    @Test
    fun `a file the server already holds is not sent again`() {
        // An answer with exist 1 and a uuid marks the file as already held, so no chunk may be
        // sent and the completed toast must show.
        backend.server.answer("file/createInfo.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":{\"exist\":1,\"uuid\":\"u-77\"}}")
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        FileManager.startUploadFile(file.path)
        idleUntil("the instant upload") { ShadowToast.getTextOfLatestToast() == "任务已完成，请在网盘中查看" }
        assertTrue(backend.server.calls("file/fragmentationFile.json").isEmpty())
    }

    @Test
    fun `the upload page sends a picked file and shows its progress`() {
        val screen = Robolectric.buildActivity(UploadActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.file_cut).performClick()
        // file_cut starts a picker for a result, and the picked file's URI is fed back below as if
        // the user had chosen it.
        val request = shadowOf(screen).nextStartedActivityForResult
        val file = File.createTempFile("notes", ".txt").apply { writeText("要上传的笔记") }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val shown = screen.findViewById<TextView>(R.id.file_upload)
        // Progress shows as 上传 followed by a percent, and the test waits for 100%.
        idleUntil("the upload done") { shown.text.toString() == "上传100%" }
        val sent = backend.server.calls("file/fileCutUpload.json").single().params
        assertEquals(file.name, sent["filename"])
        // chunks 1: the small file goes up in one part.
        assertEquals("1", sent["chunks"])
    }

    @Test
    fun `a failed download says so, and retrying fetches the file`() {
        // The download URL answers 404 until clearFailures is called.
        backend.server.fail("uploads/later.pdf", 404)
        val states = mutableListOf<Any?>()
        var finished: Any? = null
        // download_43_status reports state codes for download id 43, and the test waits for the
        // code 4 that this failure brings.
        NotifyCenter.addEventListener("download_43_status", NotifyCallback { states += it })
        NotifyCenter.addEventListener("download_success", NotifyCallback { finished = it })
        FileManager.addDownloadFiles("[{\"id\":43,\"name\":\"later.pdf\",\"size\":9,\"downloadUrl\":\"https://files.example/uploads/later.pdf\"}]")
        idleUntil("the failure") { 4 in states }
        // A failed download must not post download_success.
        assertEquals(null, finished)

        backend.server.clearFailures()
        backend.server.uploads["later.pdf"] = "稍后的文件".toByteArray()
        // Retrying by id fetches the file again, now that the backend serves it.
        FileManager.retryDownloadFile("43")
        assertEquals("43", idleFor("the download") { finished })
        assertEquals("稍后的文件", File(FileManager.filePath, "later.pdf").readText())
    }

    @Test
    fun `the upload page says so when the server refuses a part`() {
        // A part answered with status 0 must turn the progress text into 上传失败.
        backend.server.answer("file/fileCutUpload.json", "{\"status\":\"0\",\"message\":\"空间不足\"}")
        val screen = Robolectric.buildActivity(UploadActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.file_cut).performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val file = File.createTempFile("big", ".txt").apply { writeText("放不下的文件") }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil("the failure shown") { screen.findViewById<TextView>(R.id.file_upload).text.toString() == "上传失败" }
    }

    @Test
    fun `the Hummer test page opens the typed page on the net disk screen`() {
        val screen = Robolectric.buildActivity(HummerTestActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.urledt).setText("https://files.netdisk.example/appdisk/index.js")
        screen.findViewById<View>(R.id.starthummer).performClick()
        idle()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(NetDiskActivity::class.java.name, started.component?.className)
        // The started intent is reused to build NetDiskActivity, so the disk screen gets the same
        // extras.
        val disk = Robolectric.buildActivity(NetDiskActivity::class.java, started).setup().get()
        // The disk screen must not finish itself on start with the URL typed above.
        assertTrue(!disk.isFinishing)
    }

    @Test
    fun `the date filter hands back the picked day, or nothing when cancelled`() {
        val picked = Robolectric.buildActivity(SelectDateActivity::class.java).setup().get()
        // Moves time forward so posted work can run and the picker's buttons are in the view tree.
        pass(300)
        val root = picked.findViewById<FrameLayout>(R.id.selectdateroot)
        // 完成 confirms the day the picker preselected.
        find(root, "完成")!!.performClick()
        // The earliest day offered is tomorrow.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Calendar months start at 0, so 1 is added, and %02d pads it: month index 2 gives 03.
        val expected = String.format("%d年%02d月%02d日", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))
        assertTrue(picked.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picked).resultCode)
        // The picked day comes back in the date extra with RESULT_OK, and the picker finishes.
        assertEquals(expected, shadowOf(picked).resultIntent.getStringExtra("date"))

        val cancelled = Robolectric.buildActivity(SelectDateActivity::class.java).setup().get()
        pass(300)
        find(cancelled.findViewById(R.id.selectdateroot), "取消")!!.performClick()
        assertEquals("", shadowOf(cancelled).resultIntent.getStringExtra("date"))
    }
}
