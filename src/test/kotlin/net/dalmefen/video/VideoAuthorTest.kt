/*
 * Drives VedioPersonCenterActivity with its ProductVideoFragment and LikeVideoFragment pages, and
 * CompilationActivity, under Robolectric against the BackendRule server. openAuthor builds author
 * 1003's page and waits for the name and a three-item production grid. Tests then click rows and
 * read the Intent each click starts, or build the next activity from it. Paging is tested by
 * rewriting a reply file's page count to 2, pulling up with synthetic touches, and waiting through
 * answeredUntil until OkGo has no running calls. Shared static state in Consts is read, and reset
 * where a test changes it.
 */
package net.dalmefen.video

import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.lzy.okgo.OkGo
import net.dalmefen.R
import net.dalmefen.activity.videocompilation.CompilationActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.application.Consts
import net.dalmefen.fragment.videolike.LikeVideoFragment
import net.dalmefen.fragment.videoproduct.ProductVideoFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.SelectTikTokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A video author's page (VedioPersonCenterActivity: its counts, follow, production grid and compilations) and a compilation (CompilationActivity). */
@RunWith(RobolectricTestRunner::class)
class VideoAuthorTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = interfacesLoaded()

    /**
     * A getter, so each read asks Robolectric for the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Reads a label of this page as a String, for direct comparison with expected text.
     */
    private fun VedioPersonCenterActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Scrolls [list] to its end and pulls [layout] up past its footer, as a user asks for the next page. */
    private fun pullUp(layout: android.view.View, list: RecyclerView) {
        // The scroll brings the list to its last rows first, so the pull lands past the footer
        // rather than in the middle of the list.
        list.scrollBy(0, 10_000)
        // One gesture: down at y 400, a small move to 380, then a long move to 60 and up there.
        // The upward drag of 340 px is what pulls the layout. x stays 100, since only the y path
        // matters.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            // Times and metaState are 0; the events go to the refresh layout, not the list,
            // because the layout handles the pull.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
    }

    /** Runs the main looper until [condition] holds and the reads sent so far are answered and handled. */
    private fun answeredUntil(what: String, condition: () -> Boolean) {
        // Both must hold in one pass, the condition and no running call on OkGo's default
        // dispatcher, so a reply still in flight is not missed; idle then runs the callbacks the
        // finished call posted.
        idleUntil(what) { condition() && OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        idle()
    }

    /**
     * Null when there is no toast, or when its view is not a TextView.
     */
    private fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /**
     * Opens author 1003 (玩家3). It returns the page and its production fragment once that fragment
     * has a view and its grid holds 3 items.
     */
    private fun openAuthor(): Pair<VedioPersonCenterActivity, ProductVideoFragment> {
        val intent = Intent(app, VedioPersonCenterActivity::class.java).putExtra("authorid", "1003").putExtra("autherName", "玩家3")
        val screen = Robolectric.buildActivity(VedioPersonCenterActivity::class.java, intent).setup().get()
        idleUntil("the author") { screen.text(R.id.vpersoncenter_name) == "玩家3" }
        // takeIf skips a fragment already attached but without its view yet.
        val production = idleFor("the production page") {
            screen.supportFragmentManager.fragments.filterIsInstance<ProductVideoFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        idleUntil("the production grid") { production.requireView().findViewById<RecyclerView>(R.id.video_recyclerview).adapter?.itemCount == 3 }
        return screen to production
    }

    @Test
    fun `the author's page shows the counts, opens the fans and plays a video of the grid`() {
        val (screen, production) = openAuthor()
        // first() reads the request made as the page opened.
        assertEquals("1003", backend.server.calls("getUserInformation.json").first().params["authorid"])
        assertEquals("1", screen.text(R.id.vpersoncenter_fanscount))
        assertEquals("10", screen.text(R.id.vpersoncenter_greatcount))
        assertEquals("1003", backend.server.calls("getUserShortVideo.json").first().params["authorid"])
        click(screen.findViewById(R.id.fanscountlayout))
        val fans = shadowOf(screen).nextStartedActivity
        assertEquals(net.dalmefen.activity.focusfans.FocusFansActivity::class.java.name, fans.component?.className)
        assertEquals("1003", fans.getStringExtra("autherId"))
        // The fans list is opened with this author's id and type 2.
        assertEquals(2, fans.getIntExtra("type", 0))

        val grid = production.requireView().findViewById<RecyclerView>(R.id.video_recyclerview)
        // Row 2 is the third video. The player receives 2 as position, and the shared
        // Consts.newVideosList must hold the clicked video (id 1003) at that same index.
        click(rows(grid)[2].findViewById(R.id.item_goodlook_rook))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(VideosPlayerActivity::class.java.name, started.component?.className)
        assertEquals(2, started.getIntExtra("position", -1))
        assertEquals("1003", Consts.newVideosList[2].id)
    }

    /**
     * The author starts followed, so the first tap sends type 0, the fans count drops from 1 to 0,
     * and a page opened again sends type 1.
     */
    @Test
    fun `following or unfollowing the author is sent`() {
        val (screen, _) = openAuthor()
        // The author is followed already: the button unfollows.
        click(screen.findViewById(R.id.vpersoncenter_focusbtn))
        idleUntil("the unfollow") { backend.server.calls("updateAuthorAttention.json").isNotEmpty() }
        // single: one tap sends one request, with the author's id and type 0.
        val sent = backend.server.calls("updateAuthorAttention.json").single().params
        assertEquals("1003", sent["authorId"])
        assertEquals("0", sent["type"])
        // The unfollow is kept for that author: one fan less, and the page opened again follows.
        idleUntil("the fans counted again") { screen.text(R.id.vpersoncenter_fanscount) == "0" }
        // A second page for the same author must reflect the unfollow, so its button now follows.
        val (again, _) = openAuthor()
        click(again.findViewById(R.id.vpersoncenter_focusbtn))
        // Two requests in all: the earlier unfollow and this follow.
        idleUntil("the follow") { backend.server.calls("updateAuthorAttention.json").size == 2 }
        assertEquals("1", backend.server.calls("updateAuthorAttention.json").last().params["type"])
    }

    @Test
    fun `a compilation of the author opens with its videos`() {
        val (screen, production) = openAuthor()
        val compilations = production.requireView().findViewById<RecyclerView>(R.id.video_product_recyclerview)
        // Compilations load after the grid, so their count is waited on separately.
        idleUntil("the compilations") { compilations.adapter?.itemCount == 3 }
        click(rows(compilations)[0].findViewById(R.id.item_product_list_root))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CompilationActivity::class.java.name, started.component?.className)
        // The first compilation's id, 1001, is passed as videoMergeId.
        assertEquals("1001", started.getStringExtra("videoMergeId"))

        val compilation = Robolectric.buildActivity(CompilationActivity::class.java, started).setup().get()
        val videos = compilation.findViewById<RecyclerView>(R.id.compilation_recyclerview)
        idleUntil("the compilation's videos") { videos.adapter?.itemCount == 3 }
        // One request on opening, with mergeId taken from the extra.
        assertEquals("1001", backend.server.calls("video_listVideoByMergeId.json").single().params["mergeId"])
        assertEquals("星际远征", compilation.findViewById<TextView>(R.id.compilation_info_title).text.toString())
        assertEquals("10播放", compilation.findViewById<TextView>(R.id.compilation_info_playcount).text.toString())
        val first = rows(videos)[0]
        // The row shows the episode number followed by a bar, and below it the duration as mm:ss.
        assertEquals("第10集|", first.findViewById<TextView>(R.id.item_subcompilation_num).text.toString())
        assertEquals("00:09", first.findViewById<TextView>(R.id.item_subcompilation_time).text.toString())

        click(first.findViewById(R.id.item_subcompilation_root))
        val player = shadowOf(compilation).nextStartedActivity
        assertEquals(AllVideosPlayerActivity::class.java.name, player.component?.className)
        // The player receives type 4 and the same merge id, which it later sends as mergeId when
        // asking for more pages.
        assertEquals(4, player.getIntExtra("type", 0))
        assertEquals("1001", player.getStringExtra("videoMergeId"))
    }

    @Test
    fun `the like tab shows the author's liked videos, plays one, and follows likes made in a player`() {
        val (screen, _) = openAuthor()
        val liked = idleFor("the like page") {
            screen.supportFragmentManager.fragments.filterIsInstance<LikeVideoFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        val grid = liked.requireView().findViewById<RecyclerView>(R.id.video_recyclerview)
        idleUntil("the liked videos") { grid.adapter?.itemCount == 3 }
        // type 3 marks the liked-videos request, sent with the author's id.
        assertTrue(backend.server.calls("getUserShortVideo.json").any { it.params["type"] == "3" && it.params["authorid"] == "1003" })

        click(rows(grid)[1].findViewById(R.id.item_goodlook_rook))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(VideosPlayerActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("position", -1))
        // videosPlayType is shared static state, so it is reset to empty so later tests do not
        // start with this test's 3.
        assertEquals("3", Consts.videosPlayType)
        Consts.videosPlayType = ""

        // A player's view tells the open lists of a like or unlike (event 67).
        val videos = (grid.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        val second = videos[1] as NewTiktokBean
        // Event 67 with ispraise 0 for the second video removes it from the grid, taking the count
        // from 3 to 2; with ispraise 1 it returns at index 1.
        EventManager.sendEvent(Event(67, SelectTikTokBean(second.copy(ispraise = 0), 1, "u1")))
        idleUntil("the unliked video gone") { grid.adapter?.itemCount == 2 }
        // Only 1002 is gone; the others keep their order.
        assertEquals(listOf("1001", "1003"), videos.map { (it as NewTiktokBean).id })
        EventManager.sendEvent(Event(67, SelectTikTokBean(second.copy(ispraise = 1), 1, "u2")))
        idleUntil("the liked video back") { grid.adapter?.itemCount == 3 }
        assertEquals("1002", (videos[1] as NewTiktokBean).id)
    }

    @Test
    fun `a next page of liked videos that fails shows the server's message and is asked for again on the next pull`() {
        // Reads the default reply file from the directory named by backend.dir, or stubs/backend.
        // The same videos are then served with pages set to 2, so a second page can be asked for.
        val file = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/getUserShortVideo.json")
        val twoPages = com.alibaba.fastjson.JSON.parseObject(file.readText()).apply { getJSONObject("result")["pages"] = 2 }.toJSONString()
        backend.server.answer("getUserShortVideo.json", twoPages)
        val (screen, _) = openAuthor()
        val liked = idleFor("the like page") {
            screen.supportFragmentManager.fragments.filterIsInstance<LikeVideoFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        val grid = liked.requireView().findViewById<RecyclerView>(R.id.video_recyclerview)
        idleUntil("the liked videos") { grid.adapter?.itemCount == 3 }
        val refresh = liked.requireView().findViewById<android.view.View>(R.id.vedio_good_refresh)
        // Only type 3 requests count, since the production grid asks the same endpoint.
        fun likedPages() = backend.server.calls("getUserShortVideo.json").filter { it.params["type"] == "3" }

        // status -1 with a message makes the next reply a failure.
        backend.server.answer("getUserShortVideo.json", """{"status":"-1","message":"服务器错误"}""")
        pullUp(refresh, grid)
        // Two liked requests: the first page on opening, and the failed page 2.
        answeredUntil("the failed page") { likedPages().size == 2 }
        assertEquals("2", likedPages().last().params["page"])
        // The server's own message is shown as the toast.
        assertEquals("服务器错误", lastToast())

        backend.server.answer("getUserShortVideo.json", twoPages)
        // The second pull comes only after this pause.
        pass(3_000)
        pullUp(refresh, grid)
        // A third request still asks for page 2: the failure did not advance the page number.
        answeredUntil("the page asked again") { likedPages().size == 3 }
        assertEquals("2", likedPages().last().params["page"])
        // 3 videos plus the 3 of page 2.
        idleUntil("the next page's videos") { grid.adapter?.itemCount == 6 }
    }

    @Test
    fun `an author with no videos or compilations shows the empty view on both tabs`() {
        // Both endpoints answer with empty lists, so neither tab has anything to show.
        backend.server.answer("getUserShortVideo.json", """{"status":"1","message":"成功","result":{"pages":0,"count":0,"shortVideos":[]}}""")
        backend.server.answer("getShortVideoMerge.json", """{"status":"1","message":"成功","result":[]}""")
        val intent = Intent(app, VedioPersonCenterActivity::class.java).putExtra("authorid", "1001")
        val screen = Robolectric.buildActivity(VedioPersonCenterActivity::class.java, intent).setup().get()
        // Waits until both pages exist with views.
        val pages = idleFor("both pages") {
            screen.supportFragmentManager.fragments.filter { it is LikeVideoFragment || it is ProductVideoFragment }
                .takeIf { it.size == 2 && it.all { page -> page.view != null } }
        }
        pages.forEach { page ->
            idleUntil("the empty view of ${page.javaClass.simpleName}") {
                // Each page shows its empty view, and its refresh layout is gone.
                page.requireView().findViewById<android.view.View>(R.id.view_empty_video_include).visibility == android.view.View.VISIBLE
            }
            assertEquals(android.view.View.GONE, page.requireView().findViewById<android.view.View>(R.id.vedio_good_refresh).visibility)
        }
    }

    @Test
    fun `a compilation's videos play in the pager, which goes on to the compilation's next page`() {
        val file = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/video_listVideoByMergeId.json")
        // This endpoint's page count field is totalPage, set to 2 so a second page exists.
        val twoPages = com.alibaba.fastjson.JSON.parseObject(file.readText()).apply { getJSONObject("result")["totalPage"] = 2 }
        backend.server.answer("video_listVideoByMergeId.json", twoPages.toJSONString())
        // As the author's page opens it.
        val intent = Intent(app, CompilationActivity::class.java).putExtra("videoMergeId", "1001").putExtra("title", "星际远征").putExtra("fromType", "2")
        // Built with the extras the author's page sends.
        val compilation = Robolectric.buildActivity(CompilationActivity::class.java, intent).setup().get()
        val videos = compilation.findViewById<RecyclerView>(R.id.compilation_recyclerview)
        idleUntil("the compilation's videos") { videos.adapter?.itemCount == 3 }
        // The compilation counts its videos; the pages go to the pager.
        assertEquals("更新至第3集", compilation.findViewById<TextView>(R.id.compilation_info_updatesub).text.toString())
        click(rows(videos)[0].findViewById(R.id.item_subcompilation_root))

        // Built from the Intent the row click started.
        val player = Robolectric.buildActivity(AllVideosPlayerActivity::class.java, shadowOf(compilation).nextStartedActivity).setup().get()
        val list = player.findViewById<RecyclerView>(R.id.videoplayer_rv)
        // The player starts with the three videos the compilation loaded.
        assertEquals(3, list.adapter?.itemCount)
        rows(list)
        // The scroll goes past the three loaded items so the list reaches its end and asks for
        // page 2.
        list.scrollBy(0, 1920 * 3)
        idleUntil("the next page") { list.adapter?.itemCount == 6 }
        val asked = backend.server.calls("video_listVideoByMergeId.json").last().params
        assertEquals("1001", asked["mergeId"])
        // The next page is asked for with the compilation's id and page 2.
        assertEquals("2", asked["page"])
    }

    /**
     * Same failure-then-retry path as the liked videos, here in the compilation's list.
     */
    @Test
    fun `a compilation's next page that fails shows the server's message and is asked for again on the next pull`() {
        val file = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/video_listVideoByMergeId.json")
        val twoPages = com.alibaba.fastjson.JSON.parseObject(file.readText()).apply { getJSONObject("result")["totalPage"] = 2 }.toJSONString()
        backend.server.answer("video_listVideoByMergeId.json", twoPages)
        val intent = Intent(app, CompilationActivity::class.java).putExtra("videoMergeId", "1001").putExtra("title", "星际远征").putExtra("fromType", "2")
        val compilation = Robolectric.buildActivity(CompilationActivity::class.java, intent).setup().get()
        val videos = compilation.findViewById<RecyclerView>(R.id.compilation_recyclerview)
        idleUntil("the compilation's videos") { videos.adapter?.itemCount == 3 }
        // The pull goes to this refresh layout, the one that holds the compilation's list.
        val refresh = compilation.findViewById<android.view.View>(R.id.compilation_refresh)

        backend.server.answer("video_listVideoByMergeId.json", """{"status":"-1","message":"服务器错误"}""")
        pullUp(refresh, videos)
        // Two requests: the opening page and the failed page 2.
        answeredUntil("the failed page") { backend.server.calls("video_listVideoByMergeId.json").size == 2 }
        assertEquals("2", backend.server.calls("video_listVideoByMergeId.json").last().params["page"])
        assertEquals("服务器错误", lastToast())

        backend.server.answer("video_listVideoByMergeId.json", twoPages)
        pass(3_000)
        pullUp(refresh, videos)
        answeredUntil("the page asked again") { backend.server.calls("video_listVideoByMergeId.json").size == 3 }
        // Still page 2 after the failure.
        assertEquals("2", backend.server.calls("video_listVideoByMergeId.json").last().params["page"])
        // 3 videos plus the 3 of page 2.
        idleUntil("the next page's videos") { videos.adapter?.itemCount == 6 }
    }
}
