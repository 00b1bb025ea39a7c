/*
 * Exercises the video tab under Robolectric against the stub backend that BackendRule provides.
 * Each test hosts the tab or one of its pages, waits for the stubbed video calls to be answered,
 * then reads the laid-out rows and checks both the views and the parameters that backend.server
 * recorded. openFeed, list and row form the shared path: openFeed hosts the tab and keeps it in
 * the tab field for later lookups, list picks a page's RecyclerView, and row lays out a position
 * before its holder is read. Tests that need a failing or different answer set it on
 * backend.server before hosting, because the pages ask as soon as they are created.
 */
package net.dalmefen.video

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.activity.videoplayer.videocomment.VideoCommentDialogFragment
import net.dalmefen.fragment.videoproduct.ProductVideoFragment
import net.dalmefen.fragment.videos.GoodLookFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.VideosFragment
import net.dalmefen.fragment.videos.VideosViewHolder
import net.dalmefen.fragment.videos.focus.VideoFocusFragment
import net.dalmefen.view.NoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/** The video tab (GoodLookFragment): its recommended feed (VideosFragment) and its followed-authors feed (VideoFocusFragment). */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {

    /**
     * JUnit applies this rule around each test. By its use here, its server records each call by
     * file name with its params, and can be told to fail a file, clear those failures, or answer a
     * file with given JSON.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before every test; some tests call interfacesLoaded again with token = "" before the
     * steps their names describe as signed out.
     */
    @Before
    fun setUp() = interfacesLoaded()

    /**
     * Set by openFeed, or directly by a test that hosts the tab itself; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var tab: GoodLookFragment

    private fun openFeed(): VideosFragment {
        tab = host(GoodLookFragment.newInstance())
        // The recommended page is a child fragment of the tab and may exist before its view does.
        // takeIf waits for the view, because list() calls requireView, which throws while the view
        // is null.
        val feed = idleFor("the recommended page") {
            tab.childFragmentManager.fragments.filterIsInstance<VideosFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        // Three rows is the size of the stub feed's first answer, so reaching it means the call
        // was answered and bound.
        idleUntil("the feed's videos") { list(feed).adapter?.itemCount == 3 }
        return feed
    }

    /**
     * VideosFragment keeps its list under video_rv; any other page passed in, here the followed
     * page, uses rv.
     */
    private fun list(page: androidx.fragment.app.Fragment) =
        page.requireView().findViewById<RecyclerView>(if (page is VideosFragment) R.id.video_rv else R.id.rv)

    /** The row of video [position], laid out. */
    private fun row(page: androidx.fragment.app.Fragment, position: Int): VideosViewHolder {
        val list = list(page)
        // A RecyclerView binds holders only for positions that are laid out. Without the scroll
        // and the layout in rows(), findViewHolderForAdapterPosition returns null for an
        // off-screen position and the cast throws.
        list.scrollToPosition(position)
        rows(list)
        return list.findViewHolderForAdapterPosition(position) as VideosViewHolder
    }

    @Test
    fun `the tab shows the recommended videos, plays the first and opens the video search`() {
        val feed = openFeed()
        // The followed page, kept beside it by the pager, asks at the same time (type "2").
        assertTrue(backend.server.calls("videoVideos.json").any { it.params["type"] == "1" })
        val first = row(feed, 0)
        assertEquals("@玩家1", first.mNickName.text.toString())
        assertEquals("星际远征的示例内容1", first.mTitle.text.toString())
        assertEquals("浏览量:10", first.mSeeCount.text.toString())
        // The player prepared for the first video reports to its view: the progress bar shows.
        idleUntil("the first video playing") {
            first.mTikTokView.findViewById<View>(R.id.videoprogressbar).visibility == View.VISIBLE
        }
        // The error layout must stay hidden while the first video plays.
        assertEquals(View.GONE, first.mTikTokView.findViewById<View>(R.id.errorlayout).visibility)

        click(tab.requireView().findViewById(R.id.lookview_search))
        // The search button starts an activity instead of adding a fragment, so the check reads
        // the intent Robolectric recorded on the host activity.
        val started = Shadows.shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(net.dalmefen.activity.videosearch.VideoSearchActivity::class.java.name, started.component?.className)
    }

    @Test
    fun `a feed that fails to load offers a retry, which shows the videos`() {
        // The failure is set before hosting, because the page asks for its videos as soon as it is
        // created.
        backend.server.fail("videoVideos.json")
        tab = host(GoodLookFragment.newInstance())
        val feed = idleFor("the recommended page") {
            tab.childFragmentManager.fragments.filterIsInstance<VideosFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        // Waiting for the recorded call alone is not enough: the list is hidden only once the page
        // has handled the failed answer.
        idleUntil("the failed load") { backend.server.calls("videoVideos.json").any { it.params["type"] == "1" } && list(feed).visibility == View.GONE }
        val failed = feed.requireView().findViewById<View>(R.id.viewloadfailed)
        assertEquals(View.VISIBLE, failed.visibility)

        // Failures are cleared before the retry tap, so the retry gets the normal three videos.
        backend.server.clearFailures()
        click(failed.findViewById(R.id.tryagapin))
        idleUntil("the videos") { list(feed).adapter?.itemCount == 3 }
        assertEquals(View.VISIBLE, list(feed).visibility)
        assertEquals(View.GONE, failed.visibility)
    }

    @Test
    fun `scrolling to the feed's end adds the next videos after the shown ones`() {
        val feed = openFeed()
        val list = list(feed)
        rows(list)
        // The count is taken before scrolling, so the check below can see that the end of the list
        // led to exactly one more call of type "1".
        val asked = backend.server.calls("videoVideos.json").count { it.params["type"] == "1" }
        list.scrollBy(0, 1920 * 3)
        // Six rows means the three videos of the next page were appended to the first three.
        idleUntil("more videos") { list.adapter?.itemCount == 6 }
        assertEquals(asked + 1, backend.server.calls("videoVideos.json").count { it.params["type"] == "1" })
        // Position 3 is the first video of the second answer and shows the same author as the
        // first page's first row, while position 2 still holds the first page's last video, so the
        // new videos come after the shown ones.
        assertEquals("@玩家1", row(feed, 3).mNickName.text.toString())
        assertEquals("@玩家3", row(feed, 2).mNickName.text.toString())
    }

    @Test
    fun `following a video's author sends the follow and marks the video followed`() {
        val feed = openFeed()
        // The first video's author is followed already; the second's is not.
        assertEquals(View.GONE, row(feed, 0).video_addfocus.visibility)
        val second = row(feed, 1)
        assertEquals(View.VISIBLE, second.video_addfocus.visibility)
        click(second.video_addfocus)
        idleUntil("the follow") { backend.server.calls("updateAuthorAttentionChat.json").isNotEmpty() }
        // single() also checks that one tap sends exactly one follow. companyIdB "1002" is the
        // second video's author, and type "1" is the follow.
        val sent = backend.server.calls("updateAuthorAttentionChat.json").single().params
        assertEquals("1002", sent["companyIdB"])
        assertEquals("1", sent["type"])
        // The followed mark is read from the adapter's data list, not from a view, so the check
        // holds whether or not the row has been rebound yet.
        idleUntil("the video marked followed") { (list(feed).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.let { (it[1] as NewTiktokBean).attention == 1 } }
    }

    @Test
    fun `liking a video sends the like and counts it, a failed like counts nothing`() {
        val feed = openFeed()
        // The second video is not liked yet.
        val second = row(feed, 1)
        val count = second.mTikTokView.findViewById<TextView>(R.id.video_like_count)
        assertEquals("20", count.text.toString())
        click(second.video_like)
        idleUntil("the like") { count.text.toString() == "21" }
        // status "1" is the like; single() checks that one tap sent one request.
        assertEquals("1", backend.server.calls("dynamic_collection.json").single().params["status"])

        backend.server.fail("dynamic_collection.json")
        pass(400) // the like button takes taps again 400 ms after one
        click(second.video_like)
        // The failed request is recorded before the page has handled its answer, so idle() runs
        // the rest of the queued work before the count is read.
        idleUntil("the failed unlike") { backend.server.calls("dynamic_collection.json").size == 2 }
        idle()
        // The failed second tap leaves the count at the 21 from the first like.
        assertEquals("21", count.text.toString())
    }

    @Test
    fun `sharing a video opens the share sheet with its text and author`() {
        val feed = openFeed()
        click(row(feed, 0).shareBtn)
        // The share sheet is added to the tab's child fragment manager, not to the feed's, and its
        // arguments carry the video's title, a "from author" line and the video id.
        val sheet = idleFor("the share sheet") {
            tab.childFragmentManager.fragments.filterIsInstance<net.dalmefen.fragment.sharedialog.ShareVideoDialogFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        assertEquals("星际远征的示例内容1", sheet.requireArguments().getString("shareTitle"))
        assertEquals("来自 玩家1 的视频", sheet.requireArguments().getString("shareContent"))
        assertEquals("1001", sheet.requireArguments().getString("videoid"))
    }

    /** The comment sheet of the video in row [position], swiped to (it plays) and opened from its comment button. */
    private fun comments(feed: VideosFragment, position: Int): VideoCommentDialogFragment {
        // Waiting first for any earlier sheet to be removed makes sure that firstOrNull below
        // returns the sheet for this video and not the one just closed.
        idleUntil("no comment sheet") { feed.childFragmentManager.fragments.none { it is VideoCommentDialogFragment } }
        list(feed).smoothScrollToPosition(position)
        // The comment button is tapped only after the scroll has settled and the target video
        // shows its progress bar, that is, once it is the playing video.
        idleUntil("the video playing") {
            list(feed).scrollState == RecyclerView.SCROLL_STATE_IDLE && row(feed, position).mTikTokView.findViewById<View>(R.id.videoprogressbar).visibility == View.VISIBLE
        }
        click(row(feed, position).commentBtn)
        return idleFor("the comment sheet") {
            feed.childFragmentManager.fragments.filterIsInstance<VideoCommentDialogFragment>().firstOrNull()?.takeIf { it.view != null }
        }
    }

    /** The name, text and time of each comment that [sheet] shows. */
    private fun shown(sheet: VideoCommentDialogFragment) = rows(sheet.requireView().findViewById(R.id.videocomment_recyclerview)).map { row ->
        listOf(R.id.item_story_name, R.id.item_story_content, R.id.item_story_time).map { row.findViewById<TextView>(it).text.toString() }
    }

    private fun count(sheet: VideoCommentDialogFragment) = sheet.requireView().findViewById<TextView>(R.id.commentounttv).text.toString()

    @Test
    fun `each video shows its own comments and count, and a sent comment shows first on its video alone`() {
        val feed = openFeed()
        var sheet = comments(feed, 0)
        idleUntil("the first video's comments") { sheet.mGameStoryAdapter?.itemCount == 2 }
        // The first comment-list call is made for the first video: replyType "1" and targetId
        // "10", the first video's target.
        val listed = backend.server.calls("video_commentList.json").first().params
        assertEquals("1", listed["replyType"])
        assertEquals("10", listed["targetId"])
        assertEquals(listOf("极速", "星海"), shown(sheet).map { it[0] })
        assertEquals("2", count(sheet))
        click(sheet.requireView().findViewById(R.id.videocomment_close))

        sheet = comments(feed, 1)
        idleUntil("the second video's comments") { sheet.mGameStoryAdapter?.itemCount == 3 }
        assertEquals("20", backend.server.calls("video_commentList.json").last().params["targetId"])
        assertEquals(listOf("像素", "玩家2", "星海"), shown(sheet).map { it[0] })
        assertEquals("3", count(sheet))

        // The input opens in a PopupWindow, not in the sheet's view, so it is reached through the
        // latest popup that the application shadow recorded.
        click(sheet.requireView().findViewById(R.id.videocomment_edit_btn))
        val input = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The spaces around the text check trimming: the request below carries "好看" alone.
        input.findViewById<EditText>(R.id.videocomment_edit).setText("  好看  ")
        // The delay lets the input react to the typed text before the send button's enabled state
        // is read.
        pass(500)
        val send = input.findViewById<Button>(R.id.videocomment_send)
        assertTrue(send.isEnabled)
        click(send)
        // The feed's row counts the comment; the sheet reloads its list and the count the server gives.
        idleUntil("the comment sent") { row(feed, 1).commentCount.text.toString() == "4" }
        assertEquals("好看", backend.server.calls("dynamic_dynamicReply.json").single().params["content"])
        idleUntil("the comment shown") { sheet.mGameStoryAdapter?.itemCount == 4 }
        // The new comment comes first in the list, under the signed-in user's name.
        assertEquals(listOf("示例玩家", "好看"), shown(sheet)[0].take(2))
        // The row's time starts with "·" and today's date. The time text is also the assertion
        // message, so a failure shows what was displayed.
        assertTrue(shown(sheet)[0][2], shown(sheet)[0][2].startsWith("·" + java.time.LocalDate.now()))
        assertEquals("4", count(sheet))
        click(sheet.requireView().findViewById(R.id.videocomment_close))

        sheet = comments(feed, 0)
        idleUntil("the first video's comments again") { sheet.mGameStoryAdapter?.itemCount == 2 }
        // Reopening the first video still lists only its two comments, so the comment sent on the
        // second video stayed with that video.
        assertEquals(listOf("这关的设计太妙了", "画面真不错"), shown(sheet).map { it[1] })
        assertEquals("2", count(sheet))
        // The feed, read again, counts the comment on its video.
        assertEquals("4", row(openFeed(), 1).commentCount.text.toString())
    }

    @Test
    fun `a video with no comments opens the input at once, and a signed-out user is sent to sign in`() {
        // An empty data list with count "0" is the answer for a video with no comments.
        backend.server.answer("video_commentList.json", """{"status":"1","message":"成功","result":{"page":"1","count":"0","totalPage":"1","data":[]}}""")
        // A bare FragmentActivity hosts the sheet outside the feed, so the test controls the video
        // bean the sheet gets.
        val activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val video = NewTiktokBean(id = "10", targetId = 10, target = 1, commentNum = 0)
        // As the feed opens it from a video's comment button.
        val sheet = VideoCommentDialogFragment(video) {}
        sheet.show(activity.supportFragmentManager, "videoComment")
        // The input opens on its own, without a tap on the edit button, because the video has no
        // comments.
        idleUntil("the input window") { Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val input = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The send button starts disabled while the input is empty.
        assertEquals(false, input.findViewById<Button>(R.id.videocomment_send).isEnabled)

        interfacesLoaded(token = "")
        // After the token is changed, the same tap on the edit button starts LoginActivity instead
        // of opening the input.
        click(sheet.requireView().findViewById(R.id.videocomment_edit_btn))
        assertEquals(net.dalmefen.activity.login.LoginActivity::class.java.name, Shadows.shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun `the followed page shows the followed authors' videos, or asks to sign in`() {
        openFeed()
        // As a swipe to the second page does.
        tab.requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).currentItem = 1
        val followed = idleFor("the followed page") {
            tab.childFragmentManager.fragments.filterIsInstance<VideoFocusFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        // Two rows is the size of the followed page's stub answer.
        idleUntil("the followed videos") { list(followed).adapter?.itemCount == 2 }
        assertTrue(backend.server.calls("videoVideos.json").any { it.params["type"] == "2" })
        assertEquals("@玩家1", row(followed, 0).mNickName.text.toString())

        interfacesLoaded(token = "")
        // The signed-out case hosts the followed page by itself, so it is created after the token
        // change.
        val signedOut = host(VideoFocusFragment.newInstance())
        assertEquals(View.VISIBLE, signedOut.requireView().findViewById<View>(R.id.view_focus_nologin).visibility)
        assertEquals(View.GONE, signedOut.requireView().findViewById<View>(R.id.view_focus_logined).visibility)
    }

    @Test
    fun `following and unfollowing an author on their page marks their videos in both feeds and on their page`() {
        val feed = openFeed()
        tab.requireView().findViewById<NoScrollViewPager>(R.id.lookviewpager).currentItem = 1
        val followed = idleFor("the followed page") {
            tab.childFragmentManager.fragments.filterIsInstance<VideoFocusFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        idleUntil("the followed videos") { list(followed).adapter?.itemCount == 2 }
        // Reads each row's NewTiktokBean from the adapter data, so followed marks can be compared
        // across the lists without binding rows.
        fun videos(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map { it as NewTiktokBean }
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), VedioPersonCenterActivity::class.java).putExtra("authorid", "1002")
        val author = org.robolectric.Robolectric.buildActivity(VedioPersonCenterActivity::class.java, intent).setup().get()
        // The author's page loads its videos into ProductVideoFragment's list, and the wait ends
        // once all three are there.
        val production = idleFor("the author's videos") {
            author.supportFragmentManager.fragments.filterIsInstance<ProductVideoFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.video_recyclerview)?.takeIf { it.adapter?.itemCount == 3 }
        }
        idleUntil("the author") { author.findViewById<TextView>(R.id.vpersoncenter_name).text.toString() == "玩家2" }
        // Not followed yet: the first tap follows (video 1002 is the feeds' second), the second unfollows.
        click(author.findViewById(R.id.vpersoncenter_focusbtn))
        // One follow on the author's page updates the feed's copy of the author's video and every
        // video on the author's page.
        idleUntil("the follow marked") { videos(list(feed))[1].attention == 1 && videos(production).all { it.attention == 1 } }
        // The button takes taps again only after a delay, so without this wait the second tap
        // might be ignored.
        pass(400)
        click(author.findViewById(R.id.vpersoncenter_focusbtn))
        // The unfollow clears the mark in the followed page's copy as well as in the recommended
        // feed's.
        idleUntil("the unfollow marked") { videos(list(followed))[1].attention == 0 && videos(list(feed))[1].attention == 0 }
    }

    @Test
    fun `with no followed videos the followed page suggests authors to follow`() {
        // An empty video list with one attentions entry makes the followed page show its
        // suggested-authors view instead of a feed.
        backend.server.answer(
            "videoVideos.json",
            """{"status":"1","message":"成功","result":{"type":"2","totalPage":1,"video":[],
               "attentions":[{"companyid":"1002","nickname":"玩家2","focusStatus":false}]}}"""
        )
        val page = host(VideoFocusFragment.newInstance())
        val suggested = page.requireView().findViewById<RecyclerView>(R.id.nobody_focus_recycler)
        idleUntil("the suggested authors") { suggested.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.view_focus_nobody).visibility)
        val author = rows(suggested).single()
        assertEquals("玩家2", author.findViewById<TextView>(R.id.item_nobody_name).text.toString())
        assertEquals("关注", author.findViewById<Button>(R.id.item_nobody_focus).text.toString())
        click(author.findViewById(R.id.item_nobody_focus))
        // Following from the suggestion flips the row's button text from "关注" to "已关注", and the
        // request names the suggested author.
        idleUntil("the follow") { rows(suggested).single().findViewById<Button>(R.id.item_nobody_focus).text.toString() == "已关注" }
        assertEquals("1002", backend.server.calls("updateAuthorAttentionChat.json").single().params["companyIdB"])
    }
}
