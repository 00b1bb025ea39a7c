/*
 * Drives the video player screens under Robolectric with the same stub backend. Most tests call a
 * player's static starter from a bare activity, take the intent Robolectric recorded as the next
 * started activity, and build the player activity from that intent. The full-screen, single-video
 * and banner players are built from hand-made intents instead, the way their callers would send
 * them. The checks read laid-out RecyclerView rows, the comment sheet that a message opens, the
 * calls backend.server recorded, and the players' own state and activity results.
 */
package net.dalmefen.video

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.tencent.rtmp.TXLiveConstants
import java.io.File
import net.dalmefen.R
import net.dalmefen.activity.videofull.GameBannerFullActivity
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.videoplayer.NewVideoPlayerActivity
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.VideosViewHolder
import net.dalmefen.fragment.videos.comment.CommentDialog3
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video players: the pager opened by video id or on a list (AllVideosPlayerActivity, VideosPlayerActivity) and the full-screen player. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = interfacesLoaded()

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The screen the players are started from (they start without a new task, as from an activity). */
    private val from by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    private fun feedVideos(): MutableList<NewTiktokBean> {
        // Reads the stub feed from the directory named by the backend.dir system property, or from
        // stubs/backend when it is not set. It then parses result.data into the beans the list
        // player takes.
        val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/videoVideos.json")
        return JSON.parseObject(file.readText()).getJSONObject("result").getJSONArray("data").toJavaList(NewTiktokBean::class.java)
    }

    private fun holder(list: RecyclerView, position: Int): VideosViewHolder {
        // Same layout step as in the feed test: the position must be laid out before its holder
        // exists, otherwise the cast fails on null.
        list.scrollToPosition(position)
        rows(list)
        return list.findViewHolderForAdapterPosition(position) as VideosViewHolder
    }

    @Test
    fun `a game's video opens by its id in the pager`() {
        AllVideosPlayerActivity.startVideogameVideo(from, "1001", "星际远征")
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(AllVideosPlayerActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.videoplayer_rv)
        idleUntil("the videos") { list.adapter?.itemCount == 3 }
        // single() checks that opening by id makes exactly one feed call, carrying the game
        // video's id.
        assertEquals("1001", backend.server.calls("videoVideos.json").single().params["id"])
        assertEquals("@玩家1", holder(list, 0).mNickName.text.toString())
    }

    @Test
    fun `a list opened at a video shows that video`() {
        // The list player takes its videos from this static field, not from a call: the count is 3
        // right after setup, with nothing to wait for.
        Consts.newVideosList = feedVideos()
        VideosPlayerActivity.startVideosPlay(from, 1, "1002")
        val screen = Robolectric.buildActivity(VideosPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.videoplayer_rv)
        assertEquals(3, list.adapter?.itemCount)
        // Gives the pager time to move to the requested video before its position is checked.
        pass(500)
        // Position 1 matches the index passed to startVideosPlay, and also video 1002, the second
        // in the stub feed.
        idleUntil("the pager at the second video") {
            (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 1
        }
        assertEquals("@玩家2", holder(list, 1).mNickName.text.toString())
    }

    /** The comment sheet that a message's video opens on [screen]. */
    private fun commentSheet(screen: VideosPlayerActivity): CommentDialog3 {
        // The message screen opens its comment sheet after a delay, so time is passed before
        // waiting for the sheet to get a view.
        pass(500)
        return idleFor("the comments") {
            screen.supportFragmentManager.fragments.filterIsInstance<CommentDialog3>().firstOrNull()?.takeIf { it.view != null }
        }
    }

    @Test
    fun `a comment message opens its video with the comments`() {
        VideosPlayerActivity.startMsgVideo(from, "1001", "c1", "")
        val screen = Robolectric.buildActivity(VideosPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.videoplayer_rv)
        idleUntil("the video") { list.adapter?.itemCount == 1 }
        // A message opens one video, fetched by id through getShortVideoInfor instead of the feed
        // call.
        assertEquals("1001", backend.server.calls("getShortVideoInfor.json").single().params["videoId"])
        val sheet = commentSheet(screen)
        val comments = sheet.requireView().findViewById<RecyclerView>(R.id.comment_recyclerview)
        // Each of the three comments with replies is followed by its "more replies" row.
        idleUntil("the comment rows") { comments.adapter?.itemCount == 6 }
        // The comment call carries the video id and, as topcode, the third argument of
        // startMsgVideo.
        val asked = backend.server.calls("getAllComment.json").single().params
        assertEquals("1001", asked["shortvideoid"])
        assertEquals("c1", asked["topcode"])
    }

    @Test
    fun `a typed comment and a reply to it show with the signed-in user's name`() {
        VideosPlayerActivity.startMsgVideo(from, "1001", "", "")
        val screen = Robolectric.buildActivity(VideosPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sheet = commentSheet(screen)
        val comments = sheet.requireView().findViewById<RecyclerView>(R.id.comment_recyclerview)
        idleUntil("the comment rows") { comments.adapter?.itemCount == 6 }
        // Sets the text in the latest popup's input and taps send; it reads the latest popup each
        // time, so it works for both the comment and the reply.
        val send = { text: String ->
            val input = shadowOf(app).latestPopupWindow.contentView
            input.findViewById<EditText>(R.id.comment_edit).setText(text)
            // A tapped button takes taps again 400 ms later.
            pass(500)
            click(input.findViewById(R.id.comment_send))
        }
        // Lays out the rows and then reads one text view; !! fails at once if the position has not
        // been bound.
        val row = { position: Int, id: Int ->
            rows(comments)
            comments.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
        }

        click(sheet.requireView().findViewById(R.id.comment_edit_btn))
        send("第一条评论")
        // Seven rows: the six from the stub plus the new comment.
        idleUntil("the new comment") { comments.adapter?.itemCount == 7 }
        assertEquals("第一条评论", backend.server.calls("comment.json").single().params["content"])
        assertEquals(listOf("示例玩家", "第一条评论"), listOf(row(0, R.id.comment_nickname), row(0, R.id.comment_content)))

        // A reply to it goes in under it, with its row that folds the replies.
        click(comments.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.item_comment_parent_root))
        send("回复自己")
        // Nine rows: the reply and its fold row are added under the comment, two more than seven.
        idleUntil("the reply") { comments.adapter?.itemCount == 9 }
        assertEquals(listOf("示例玩家", "回复自己"), listOf(row(1, R.id.comment_nickname), row(1, R.id.comment_content)))
    }

    @Test
    fun `a reply message opens its comment with the replies, which fold away`() {
        // Builds one reply's JSON with the given code and text; both replies share parent code
        // "1", the comment the message opens.
        val reply = { code: String, text: String ->
            """{"nickname":"玩家2","content":"$text","code":"$code","firstCode":"1","type":"1","respondentname":"玩家1","likenum":"0","replycode":"1","parentcode":"1","time":"2026-12-10 12:00:00","replayLikeStatus":"0","isparent":"1","headpicture":"",
               "parent":{"nickname":"玩家1","content":"评论","headpicture":"","numbers":2,"likeStatus":"0","time":"2026-12-10 12:00:00","starRating":"1","browsenum":"1","likeNum":"0","code":"1","childitem":0,"isOpen":false}}"""
        }
        // The comment's only page of replies.
        backend.server.answer("getReplayInfo.json", """{"status":"1","message":"成功","result":{"pages":"1","replyNum":"2","count":"2","replay":[${reply("r1", "回复一")},${reply("r2", "回复二")}]}}""")
        // The third argument "1" becomes the code of the reply request checked below.
        VideosPlayerActivity.startMsgVideo(from, "1001", "1", "")
        val screen = Robolectric.buildActivity(VideosPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sheet = commentSheet(screen)
        val comments = sheet.requireView().findViewById<RecyclerView>(R.id.comment_recyclerview)
        // The opened comment comes first; its replies go in under it, above its row that folds them.
        idleUntil("the replies") { comments.adapter?.itemCount == 8 }
        assertEquals("1", backend.server.calls("getReplayInfo.json").single().params["code"])
        rows(comments)
        // Positions 1 and 2 hold the two replies, in the order the stub gave them.
        val texts = (1..2).map { comments.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.comment_content).text.toString() }
        assertEquals(listOf("回复一", "回复二"), texts)
        val fold = comments.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(View.VISIBLE, fold.findViewById<View>(R.id.comment_open_title).visibility)
        click(fold)
        rows(comments)
        // Folding removes the two reply rows, so 8 becomes 6, and the comment at position 1 then
        // shows its open control.
        assertEquals(6, comments.adapter?.itemCount)
        assertEquals(View.VISIBLE, comments.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.comment_open).visibility)
    }

    @Test
    fun `a reply message's comment asks for its next page of replies on a tap`() {
        VideosPlayerActivity.startMsgVideo(from, "1001", "1", "")
        val screen = Robolectric.buildActivity(VideosPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sheet = commentSheet(screen)
        val comments = sheet.requireView().findViewById<RecyclerView>(R.id.comment_recyclerview)
        // The first page's three replies go in under the opened comment, above its "more replies" row.
        idleUntil("the replies") { comments.adapter?.itemCount == 9 }
        rows(comments, 5000)
        // Position 4 is the "more replies" row that comes after the opened comment and its three
        // replies at positions 1 to 3.
        click(comments.findViewHolderForAdapterPosition(4)!!.itemView)
        idleUntil("the next page") { backend.server.calls("getReplayInfo.json").size == 2 }
        // The tap asks for page "2" after the first page's "1".
        assertEquals(listOf("1", "2"), backend.server.calls("getReplayInfo.json").map { it.params["page"] })
    }

    @Test
    fun `the full-screen player starts where the feed was and gives back where it is`() {
        val intent = Intent(app, VideoFullActivity::class.java)
            .putExtra("url", "https://files.example/video/sample1.mp4").putExtra("videoprogress", 5)
        val controller = Robolectric.buildActivity(VideoFullActivity::class.java, intent).setup()
        val screen = controller.get()
        // The starting progress of 5 seconds from the intent is shown as "00:00:05/".
        idleUntil("the progress") { screen.findViewById<TextView>(R.id.full_progess_time).text.toString() == "00:00:05/" }

        click(screen.findViewById<ImageView>(R.id.full_play_iv))
        click(screen.findViewById<ImageView>(R.id.full_back_iv))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The back button returns the progress under the extra "videoproess", which is still 5
        // after the play button was tapped.
        assertEquals(5, shadowOf(screen).resultIntent.getIntExtra("videoproess", 0))
        // 3725 seconds is 1 hour (3600), 2 minutes (120) and 5 seconds, giving "01:02:05"; 45
        // seconds gives "00:00:45".
        assertEquals("01:02:05", screen.timeConversion(3725))
        assertEquals("00:00:45", screen.timeConversion(45))
    }

    @Test
    fun `the full-screen player plays again when the app comes back from the background`() {
        val intent = Intent(app, VideoFullActivity::class.java).putExtra("url", "https://files.example/video/sample1.mp4")
        val controller = Robolectric.buildActivity(VideoFullActivity::class.java, intent).setup()
        idleUntil("the video playing") { controller.get().mVodPlayer?.isPlaying == true }
        // Runs the lifecycle that sending the app to the background and bringing it back produces.
        controller.pause().stop().restart().resume()
        idleUntil("the video playing again") { controller.get().mVodPlayer?.isPlaying == true }
    }

    @Test
    fun `a single video plays while shown and opens the share sheet with its title`() {
        // As the web page opens it.
        val intent = Intent(app, NewVideoPlayerActivity::class.java).putExtra("url", "https://files.example/video/sample1.mp4")
            .putExtra("title", "星际远征").putExtra("imageUrl", "https://files.example/img/picurl1.png")
            .putExtra("shareLink", "https://www.remotedesk.example/h5/page1")
        val controller = Robolectric.buildActivity(NewVideoPlayerActivity::class.java, intent).setup()
        val screen = controller.get()
        idleUntil("the video playing") { screen.mVodPlayer!!.isPlaying }
        // The player pauses with the activity and plays again at once on resume, with no wait
        // needed.
        controller.pause()
        assertEquals(false, screen.mVodPlayer!!.isPlaying)
        controller.resume()
        assertEquals(true, screen.mVodPlayer!!.isPlaying)

        click(screen.findViewById(R.id.share))
        val sheet = idleFor("the share sheet") {
            screen.supportFragmentManager.fragments.filterIsInstance<ShareDialogFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        // The share sheet's title comes from the title extra the page was opened with.
        assertEquals("星际远征", sheet.requireArguments().getString("shareTitle"))
    }

    @Test
    fun `a game's banner videos play full-screen one after another and the page closes after the last`() {
        // As the game page's banner opens it: "index-url" for each video of the banner.
        val first = "https://files.example/video/sample1.mp4"
        val second = "https://files.example/video/sample2.mp4"
        // bannerList holds comma-separated index-url pairs, and position picks the pair to start
        // from.
        val intent = Intent(app, GameBannerFullActivity::class.java).putExtra("url", first).putExtra("videoprogress", 0)
            .putExtra("bannerList", "1-$first,3-$second").putExtra("position", 1)
        val screen = Robolectric.buildActivity(GameBannerFullActivity::class.java, intent).setup().get()
        idleUntil("the first video playing") { screen.mVodPlayer!!.isPlaying }
        assertEquals(first, screen.url)

        // The player reports the end of each clip (the banner's videos don't loop).
        screen.onPlayEvent(screen.mVodPlayer, TXLiveConstants.PLAY_EVT_PLAY_END, android.os.Bundle())
        // The end of the first clip switches url to the second at once, without closing the
        // screen.
        assertEquals(second, screen.url)
        assertEquals(false, screen.isFinishing)
        idleUntil("the second video playing") { screen.mVodPlayer!!.isPlaying }
        screen.onPlayEvent(screen.mVodPlayer, TXLiveConstants.PLAY_EVT_PLAY_END, android.os.Bundle())
        // The end of the last clip finishes the activity.
        assertEquals(true, screen.isFinishing)
    }
}
