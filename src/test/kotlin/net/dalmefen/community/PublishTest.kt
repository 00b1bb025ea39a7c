/*
 * Robolectric tests that drive the post-publishing screens end to end: plain and titled posts,
 * mentions, replies with pictures, pasted links, game and topic pickers, product reviews and video
 * uploads. Each test builds activities through Robolectric, types into fields, clicks, then waits
 * with idleUntil and reads the requests that backend.server recorded for an endpoint, checking
 * their params. State shared across screens lives in LoginManager's fields, Gallery.path and
 * ConnectServiceManger.binder. login runs before every test. Tests that pick media run inside
 * withGallery, and pick sets Gallery.path before the picker result is delivered.
 */
package net.dalmefen.community

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.AtUserAdapter
import net.dalmefen.activity.publish.PubGameAdapter
import net.dalmefen.activity.publish.ProductPublishActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.PublishAtUserFragment
import net.dalmefen.activity.publish.PublishCopyLInkFragment
import net.dalmefen.activity.publish.PublishSelectGameActivity
import net.dalmefen.activity.publish.PublishSelectMedialFragment
import net.dalmefen.activity.publish.PublishTopicsFragment
import net.dalmefen.activity.publish.TopicAdapter
import net.dalmefen.activity.publish.TopicEntity
import net.dalmefen.activity.publish.ThridLinkEntity
import net.dalmefen.activity.publish.ThridLinkProcessActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.minasocket.ConnectService
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.fragment.my.Mine_DynamicFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment
import net.dalmefen.fragment.newfollow.FollowModelAdapter
import net.dalmefen.fragment.newfollow.NewFollowFragment
import net.dalmefen.view.dynamicview.Dynamicview2Adapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/** Publishing a post: text, mentions, a reply, the link and game pickers, a product review. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {

    /**
     * A JUnit rule field is built with each test-class instance, and JUnit makes one instance per
     * test method, so every test starts with its own server and its own record of calls.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        // Runs before the test body, so every screen a test builds already sees this token;
        // interfaces() is called only after it is set.
        LoginManager.token = "token-community"
        interfaces()
    }

    /**
     * setup() takes the activity through create, start and resume. A null intent lets Robolectric
     * supply a default one, while the reply test passes in the intent the detail page started.
     */
    private fun publishScreen(intent: Intent? = null): PublishActivity =
        Robolectric.buildActivity(PublishActivity::class.java, intent).setup().get()

    /**
     * The publish button is the top menu text view. It is used on both PublishActivity and
     * ProductPublishActivity, so it is written as an Activity extension.
     */
    private fun Activity.publishButton(): TextView = findViewById(R.id.top_menu_tv)

    @Test
    fun publishedPostReachesTheServer() {
        // single() fails the test unless exactly one release request was recorded, so a double
        // submit would fail as well.
        val publish = publishScreen()
        publish.findViewById<EditText>(R.id.publish_title).setText("周末开黑")
        publish.findViewById<EditText>(R.id.publish_content).setText("今晚八点一起玩星际远征")
        click(publish.publishButton())
        assertTrue("the screen did not close after publishing", idleUntil { publish.isFinishing })
        val sent = backend.server.calls("dynamic/releaseDynamic.json").single()
        assertEquals("今晚八点一起玩星际远征", sent.params["content"])
        assertEquals("周末开黑", sent.params["title"])
    }

    @Test
    fun emptyPostSendsNothingAndRefusedPostShowsTheServerMessage() {
        val publish = publishScreen()
        // Tapping publish with both fields empty must not send anything.
        click(publish.publishButton())
        // The condition never holds, so this only gives the tap time to take effect; its result is
        // deliberately not asserted.
        idleUntil(500) { false }
        // Without moving the clock past the lock, the second tap further down would fall inside
        // the 400 ms window and be ignored.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a tapped button is off for 400 ms
        assertTrue(backend.server.calls("dynamic/releaseDynamic.json").isEmpty())
        assertFalse(publish.isFinishing)

        // From here on the release endpoint answers with a failing status and a message. The
        // screen must show that message as a toast and stay open.
        backend.server.answer("dynamic/releaseDynamic.json", "{\"status\":\"-1\",\"message\":\"内容包含敏感词\"}")
        publish.findViewById<EditText>(R.id.publish_content).setText("违规内容")
        click(publish.publishButton())
        assertTrue(idleUntil { lastToast() == "内容包含敏感词" })
        assertFalse(publish.isFinishing)
    }

    @Test
    fun mentionedUserIsSentWithTheTextAndAsALink() {
        val publish = publishScreen()
        val content = publish.findViewById<EditText>(R.id.publish_content)
        content.setText("你好")
        // The cursor is moved to the end before typing, so the @ lands after the existing text.
        content.setSelection(content.length())
        // Appending "@" to the editable is what brings up the user picker fragment awaited on the
        // next line.
        content.text.append("@")
        assertTrue(idleUntil { publish.supportFragmentManager.fragments.any { it is PublishAtUserFragment } })
        val picker = publish.supportFragmentManager.fragments.filterIsInstance<PublishAtUserFragment>().single()
        // The list lives inside a veil frame, so its inner RecyclerView is taken with
        // getRecyclerView().
        val users = picker.requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_user_list).getRecyclerView()
        assertTrue(idleUntil { (users.adapter?.itemCount ?: 0) > 0 })
        val adapter = users.adapter as AtUserAdapter
        // The first user is read before the tap so its nickname and companyId can be compared with
        // what the screen produces.
        val first = adapter.data[0]
        clickItem(users, 0)
        click(picker.requireView().findViewById(R.id.fg_user_sure))
        // The typed "@" is reused rather than doubled: with nickname "A" the field reads "你好@A",
        // not "你好@@A".
        assertEquals("你好@${first.nickname}", content.text.toString())

        click(publish.publishButton())
        assertTrue(idleUntil { backend.server.calls("dynamic/releaseDynamic.json").isNotEmpty() })
        val sent = backend.server.calls("dynamic/releaseDynamic.json").single()
        // The mention travels twice: as the bare companyId in users, and as a data-id attribute
        // inside the contentHyper markup.
        assertEquals(first.companyId, sent.params["users"])
        assertTrue(sent.params["contentHyper"]!!.contains("data-id=\"${first.companyId}\""))
    }

    @Test
    fun replyWithAPictureGoesToThePostItAnswersAndShowsUnderThatPostOnly() = withGallery {
        /** The detail page of post [targetId] and its replies, once [count] are listed. */
        fun opened(targetId: String, count: Int): Pair<DynamicDetailActivity, RecyclerView> {
            // Opens the detail page for targetId with target "1". The helper then waits until the
            // reply list holds exactly count rows and the all-replies label has text, so callers
            // get a fully loaded page.
            val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", targetId)).setup().get()
            val replies = detail.findViewById<VeilRecyclerFrameView>(R.id.recycler_communty_comm).getRecyclerView()
            assertTrue(idleUntil { replies.adapter!!.itemCount == count && detail.findViewById<TextView>(R.id.tv_all_replay).text.isNotEmpty() })
            return detail to replies
        }
        // 说点什么 on the post's page opens the reply screen; a picture is added there.
        val post = opened("1002", 0).first
        click(post.findViewById(R.id.rl_comm_bottom_edit))
        // The reply screen is PublishActivity built from the intent the detail page started, and
        // in this mode its title row is hidden.
        val reply = publishScreen(shadowOf(post).nextStartedActivity)
        assertEquals(View.GONE, reply.findViewById<View>(R.id.publish_titlelayout).visibility)
        // The picture goes through the same add button and media dialog as a normal post, with
        // gallery1.png behind the picked URI.
        pick(reply, R.id.media_pic, picture(1), Uri.parse("content://media/external/images/media/1"))
        reply.findViewById<EditText>(R.id.publish_content).setText("同意")
        click(reply.publishButton())
        // The wait needs three things: the screen closed, an upload recorded, and no OkGo call
        // still running. Reading the calls any earlier could miss a request still in flight.
        assertTrue(idleUntil { reply.isFinishing && backend.server.calls("file/upFileStr.json").isNotEmpty() && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 })
        val sent = backend.server.calls("dynamic/dynamicReply.json").single()
        assertEquals("1002", sent.params["targetId"])
        assertEquals("同意", sent.params["content"])
        // The reply and its picture upload carry the same uuid, which is how the two are tied
        // together.
        assertEquals(sent.params["uuid"], backend.server.calls("file/upFileStr.json").single().params["uuid"])

        // The reply shows under the post with its picture and the time it was written.
        val (answered, itsReplies) = opened("1002", 1)
        assertEquals(listOf("同意"), (itsReplies.adapter as CommuntyStoryAdapter).data.map { it.content })
        assertEquals("全部回复(21)", answered.findViewById<TextView>(R.id.tv_all_replay).text.toString())
        // Rows bind only after layout, so layOut runs on each pass until the first reply's nested
        // picture list holds one address.
        assertTrue(idleUntil { layOut(itsReplies); (itsReplies.findViewById<RecyclerView>(R.id.rv_dynamic2_pic)?.adapter as? Dynamicview2Adapter)?.data?.size == 1 })
        val row = itsReplies.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue((row.findViewById<RecyclerView>(R.id.rv_dynamic2_pic).adapter as Dynamicview2Adapter).data.single().startsWith("https://files.example/uploads/"))
        assertEquals("刚刚", row.findViewById<TextView>(R.id.tv_dynamic2_time).text.toString())
        // Post 1001, with its three replies, must not have picked up the new reply.
        assertTrue("同意" !in (opened("1001", 3).second.adapter as CommuntyStoryAdapter).data.map { it.content })
    }

    @Test
    fun pastedLinkIsParsedAndHandedBack() {
        val controller = Robolectric.buildActivity(ThridLinkProcessActivity::class.java).setup()
        val screen = controller.get()
        val sure = screen.findViewById<TextView>(R.id.link_sure)
        // The confirm button stays disabled until the link field has text.
        assertFalse(sure.isEnabled)
        screen.findViewById<EditText>(R.id.link_edit).setText("https://video.example/share/1")
        // Without advancing the clock, the debounced handler never runs and the button would stay
        // disabled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // the field's 400 ms debounce
        assertTrue(sure.isEnabled)
        click(sure)
        assertTrue(idleUntil { screen.isFinishing })
        // shadowOf exposes the result code and intent that the activity set before finishing.
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getSerializableExtra("thridlink") is ThridLinkEntity)
        assertEquals("https://video.example/share/1", result.resultIntent.getStringExtra("content"))
        // The pasted text is also sent to the link-processing endpoint exactly once.
        assertEquals("https://video.example/share/1", backend.server.calls("dynamic/linkProcess.json").single().params["content"])

        // The help link shows how to copy a link, in a dialog that its button closes.
        val help = Robolectric.buildActivity(ThridLinkProcessActivity::class.java).setup().get()
        click(help.findViewById(R.id.link_teachtv))
        val dialog = help.supportFragmentManager.fragments.filterIsInstance<PublishCopyLInkFragment>().single()
        click(dialog.requireView().findViewById(R.id.fg_copy_sure))
        // Closing the dialog removes it from the fragment manager entirely.
        assertTrue(help.supportFragmentManager.fragments.none { it is PublishCopyLInkFragment })
    }

    @Test
    fun aPostKeepsTheGamePickedForItAndItsPageShowsWhenItWasWritten() {
        // 我的主页 reads the user's platforms: with a Steam account linked, 发布动态 shows its game row, which opens the pick.
        ownPosts()
        assertTrue(idleUntil { LoginManager.steam })
        val publish = publishScreen()
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.publish_gametype_ll).visibility)
        click(publish.findViewById(R.id.publish_gametype_ll))
        // The picker is built by hand from the captured request, and its result is handed back
        // through receiveResult further down.
        val request = shadowOf(publish).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PublishSelectGameActivity::class.java, request.intent).setup().get()
        val grid = picker.findViewById<VeilRecyclerFrameView>(R.id.pub_game_recyclerview).getRecyclerView()
        val adapter = grid.adapter as PubGameAdapter
        // In these assertions, rows with groupType 0 are game rows and the others are headings.
        // The test waits for at least six games.
        assertTrue(idleUntil { adapter.data.count { it.groupType == 0 } >= 6 })
        // Recent games come first, then the "all" header and the other games.
        assertEquals("星际远征", adapter.data.first { it.groupType == 0 }.title)
        // On the first screen: both headings with their text and the rows between them, each at its own height.
        val shown = shownRows(picker.window.decorView, grid)
        assertEquals(listOf("最近游戏", "全部分区"), shown.mapNotNull { it.findViewById<TextView>(R.id.item_pubgame_group_name)?.text?.toString() })
        assertTrue(shown.any { it.findViewById<TextView>(R.id.item_pubgame_name)?.text?.toString() == "星际远征" })
        // A search for a word that no game's name holds shows the empty view; 赛车 finds 赛车传奇 alone, which is picked.
        val empty = picker.findViewById<View>(R.id.pub_game_emptyview)
        // Sets the search text, lets the field's timer pass, taps search, then waits for shows;
        // the word doubles as the failure message.
        fun search(word: String, shows: () -> Boolean) {
            picker.findViewById<EditText>(R.id.pub_game_search).setText(word)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a tapped button is off for 400 ms
            click(picker.findViewById(R.id.pub_game_searchbtn))
            assertTrue(word, idleUntil(condition = shows))
        }
        // A search that matches nothing must both empty the adapter and show the empty view.
        search("魔兽争霸") { empty.visibility == View.VISIBLE && adapter.data.isEmpty() }
        search("赛车") { adapter.data.filter { it.groupType == 0 }.map { it.title } == listOf("赛车传奇") && empty.visibility == View.GONE }
        // Taps the first game row, which after the search is the only match; picking it finishes
        // the picker.
        clickItem(grid, adapter.data.indexOfFirst { it.groupType == 0 })
        assertTrue(picker.isFinishing)
        // Passes the picker's own result code and intent to the publish screen, as the framework
        // would on return.
        shadowOf(publish).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("赛车传奇", publish.findViewById<TextView>(R.id.publish_gametype_tv).text.toString())

        // Published under it, then a post with no game.
        publish.findViewById<EditText>(R.id.publish_content).setText("一起跑一圈")
        click(publish.publishButton())
        assertTrue(idleUntil { publish.isFinishing })
        // The picked game's id is sent in the steamid param.
        assertEquals("1002", backend.server.calls("dynamic/releaseDynamic.json").single().params["steamid"])
        // A second post with no game picked, used below to check the default label.
        val plain = publishScreen()
        plain.findViewById<EditText>(R.id.publish_content).setText("随便聊聊")
        click(plain.publishButton())
        assertTrue(idleUntil { plain.isFinishing })

        // 我的主页 → 动态: each post under its game, on its row and on its page, which shows when it was written.
        val posts = ownPosts()
        val rows = posts.adapter as CommuntyStoryAdapter
        fun row(content: String): View {
            var row: View? = null
            assertTrue(content, idleUntil {
                // indexOfFirst gives -1 while the post is absent. With one header that makes at 0,
                // a header row, which the takeIf below rejects, so the wait keeps polling until
                // the post loads.
                val at = rows.headerLayoutCount + rows.data.indexOfFirst { it.content == content }
                // Rows bind only when on screen, so each pass scrolls to the row and lays the list
                // out.
                posts.scrollToPosition(at)
                layOut(posts)
                row = posts.findViewHolderForAdapterPosition(at)?.itemView?.takeIf { at >= rows.headerLayoutCount }
                // The row counts as ready only when its content matches and its game label has
                // been filled in.
                row?.findViewById<TextView>(R.id.tv_dynamic2_content)?.text?.toString() == content && row!!.findViewById<TextView>(R.id.dybotbar_gametype_tv).text.isNotEmpty()
            })
            return row!!
        }
        fun page(content: String): DynamicDetailActivity {
            click(row(content).findViewById(R.id.root_dynamic2))
            // The row's click starts the detail page through the application, so its intent is
            // read from the application shadow.
            return Robolectric.buildActivity(DynamicDetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        }
        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
        assertEquals("赛车传奇", row("一起跑一圈").text(R.id.dybotbar_gametype_tv))
        assertEquals("综合讨论区", row("随便聊聊").text(R.id.dybotbar_gametype_tv))
        val picked = page("一起跑一圈").window.decorView
        assertEquals("赛车传奇", picked.text(R.id.dynamicDetail_gametype_tv))
        val sent = picked.text(R.id.tv_dynamicdetail2_time)
        // The post was just written, so the page shows either the just-now text or a minutes-ago
        // text, depending on how long the test took.
        assertTrue(sent, sent == "刚刚" || sent.endsWith("分钟前"))
        // The held post 1001 shows the day it was written: its timeDesc, 2026-12-10 12:00 in UTC+8.
        val written = getTimeAgo(1796875200000L)
        // Opens the held post by its content text, through the same row-click path.
        val held = page("星际远征的示例内容1").window.decorView.text(R.id.tv_dynamicdetail2_time)
        assertTrue(held, held == written || held == getTimeAgo(1796875200000L)) // as shown then, or now (a day may turn in between)
    }

    @Test
    fun productReviewNeedsAScore() {
        // Built without an orderNumber extra and with no score given.
        val review = Robolectric.buildActivity(ProductPublishActivity::class.java).setup().get()
        review.findViewById<EditText>(R.id.publish_contentp).setText("很好用")
        click(review.publishButton())
        // The toast is checked right after the tap with no wait, so the refusal happens before any
        // request is sent.
        assertEquals("请进行商品评价哦~", lastToast())
        assertTrue(backend.server.calls("shop/addComment.json").isEmpty())
    }

    @Test
    fun productReviewWithAScoreIsSentAndCloses() {
        val review = Robolectric.buildActivity(ProductPublishActivity::class.java,
            android.content.Intent(RuntimeEnvironment.getApplication(), ProductPublishActivity::class.java).putExtra("orderNumber", "N1001")).setup().get()
        review.findViewById<EditText>(R.id.publish_contentp).setText("很好用")
        val stars = review.findViewById<View>(R.id.tv_ppb_scorebar)
        // An ACTION_UP far past the bar's right edge sets the score. The request below expects
        // "5", the highest score.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10_000f, 1f, 0))
        click(review.publishButton())
        assertTrue(idleUntil { review.isFinishing })
        val sent = backend.server.calls("shop/addComment.json").single().params
        assertEquals("N1001", sent["orderNumber"])
        // The score is sent as a string.
        assertEquals("5", sent["score"])
        assertEquals("很好用", sent["content"])
    }

    @Test
    fun topicPickerListsSearchesAndHandsBackTheTappedTopic() {
        val publish = publishScreen()
        var picked: TopicEntity? = null
        // The picker reports the tapped topic through this callback, which stores it for the check
        // at the end.
        val picker = PublishTopicsFragment { picked = it }
        publish.showFragmentDialog(picker)
        idleUntil { picker.view != null }
        val list = picker.requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_topic_list).getRecyclerView()
        val adapter = list.adapter as TopicAdapter
        // Three official topics are expected, with the first one's title checked.
        assertTrue(idleUntil { adapter.data.size == 3 })
        assertEquals("星际远征", adapter.data[0].title)
        // The field's first (empty) text comes 400 ms on and asks for the official list again;
        // that answer is let in before searching, as it would replace the topics found.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // Two official-list requests are expected: the first from opening, the second from the
        // field's initial empty text. Waiting until no OkGo call is running also keeps a late
        // answer from replacing the search results.
        assertTrue(idleUntil {
            backend.server.calls("topic/listOfficialCollectionTopic.json").size == 2 &&
                com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0
        })

        picker.requireView().findViewById<EditText>(R.id.fg_topic_search).setText("赛车")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // the field's 400 ms debounce
        // The search request carries the typed word in its title param.
        assertTrue(idleUntil { backend.server.calls("topic/searchTopicByKey.json").lastOrNull()?.params?.get("title") == "赛车" })
        assertTrue(idleUntil { adapter.data.size == 1 }) // the topic found
        clickItem(list, 0)
        // The callback received the tapped topic, and the dialog then dismisses itself.
        assertEquals("赛车传奇", picked?.title)
        assertTrue(idleUntil { publish.supportFragmentManager.fragments.none { it is PublishTopicsFragment } })
    }

    /** The gallery: hands the picked picture's file path back, as the media store does. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * The URI, projection and selection are all ignored. Every query returns one row with the
         * DATA column set to path, which is how the picked file's location reaches the publish
         * screen.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(path)) }
        /**
         * Type, insert, delete and update are no-ops, since only query is reached during a pick.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        /**
         * A single companion value shared across all provider instances; pick sets it before each
         * result is delivered.
         */
        companion object { var path = "" }
    }

    /** Runs [block] with the gallery, storage permission and the connection service that the publish screen uploads through. */
    private fun withGallery(block: () -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        // Sets the privacy-agreement flag, which is not reset when the block ends.
        LoginManager.agreePrivacyInfo = 1
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // The app binds this service at start.
        ConnectServiceManger.binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
        try {
            block()
        } finally {
            // Cleared even if the block throws, so a later test never picks up this service's
            // binder.
            ConnectServiceManger.binder = null
        }
    }

    /** Picture [n] in the gallery: a small PNG file. */
    private fun picture(n: Int) = File(RuntimeEnvironment.getApplication().cacheDir, "gallery$n.png").apply {
        // Calling picture again with the same n overwrites that file.
        writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMwmPAAK2IYWhIAdyBoAavV6wgAAAAASUVORK5CYII=", Base64.DEFAULT))
    }

    /** Picks [file] from the gallery as a picture or a video ([choice]), through the add button and the media dialog. */
    private fun pick(publish: PublishActivity, choice: Int, file: File, uri: Uri) {
        // Set first, because the provider is queried only when the result below reaches the
        // screen.
        Gallery.path = file.path
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a tapped button is off for 400 ms
        click(publish.findViewById(R.id.publish_add))
        assertTrue(idleUntil { publish.supportFragmentManager.fragments.any { it is PublishSelectMedialFragment } })
        val media = publish.supportFragmentManager.fragments.filterIsInstance<PublishSelectMedialFragment>().single()
        // choice is the dialog's picture or video entry, so the same helper serves both kinds of
        // media.
        click(media.requireView().findViewById(choice))
        val request = shadowOf(publish).nextStartedActivityForResult
        // The screen must ask for the pick with ACTION_PICK. The reply then returns RESULT_OK with
        // the URI as its data.
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        shadowOf(publish).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    @Config(instrumentedPackages = ["net.dalmefen.utils.ExtendFunKt"]) // the pictures' saver reads Robolectric's still clock: both are saved in one millisecond
    fun twoPickedPicturesAreUploadedUnderThePostsIdAndShowWithIt() = withGallery {
        // Files gallery1.png and gallery2.png.
        val pngs = (1..2).map { picture(it) }
        val publish = publishScreen()
        // The index makes the two URIs differ, for example .../media/0 and .../media/1.
        pngs.forEachIndexed { i, png -> pick(publish, R.id.media_pic, png, Uri.parse("content://media/external/images/media/$i")) }
        // The pictures and the slot that adds more.
        assertEquals(3, publish.findViewById<RecyclerView>(R.id.publish_piclist).adapter?.itemCount)
        publish.findViewById<EditText>(R.id.publish_title).setText("周末开黑")
        publish.findViewById<EditText>(R.id.publish_content).setText("今晚八点一起玩星际远征")

        click(publish.publishButton())
        assertTrue(idleUntil { publish.isFinishing && backend.server.calls("file/upFileStr.json").isNotEmpty() && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 })
        // The release must carry a non-empty uuid.
        val uuid = backend.server.calls("dynamic/releaseDynamic.json").single().params["uuid"]
        assertTrue(!uuid.isNullOrEmpty())
        // The uuid on the last upload must match the one on the release.
        assertEquals(uuid, backend.server.calls("file/upFileStr.json").last().params["uuid"])

        // Once the upload is answered, both pictures show with the post (1004): on its page, in the home feed and on the own page's posts tab.
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", "1004")).setup().get()
        val pictures = detail.findViewById<RecyclerView>(R.id.rv_dynamicdetail2_pic)
        assertTrue(idleUntil { (pictures.adapter as Dynamicview2Adapter).data.size == 2 })
        val shown = (pictures.adapter as Dynamicview2Adapter).data.toList()
        assertTrue(shown.toString(), shown.all { it.startsWith("https://files.example/uploads/") })
        // Each address keeps the text after its first underscore; for "…_a" and "…_b" that gives
        // two distinct values, so the two pictures were stored as separate files.
        assertEquals(shown.toString(), 2, shown.map { it.substringAfter('_') }.distinct().size) // each picture sent as a file of its own

        val home = host(NewFollowFragment()).requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val feed = home.adapter as FollowModelAdapter
        try {
            // The new post 1004 must appear in the home feed, and its row must show a picture grid
            // with two children.
            assertTrue(idleUntil { feed.data.any { it.id == "1004" } })
            val row = feed.headerLayoutCount + feed.data.indexOfFirst { it.id == "1004" }
            assertTrue(idleUntil { home.scrollToPosition(row); layOut(home); (home.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<ViewGroup>(R.id.picturegrid)?.childCount ?: 0) == 2 })
        } finally {
            // The new post is kept in the feed's cache, which outlives the test: the next one starts without it.
            kotlinx.coroutines.runBlocking { net.dalmefen.datadao.FollowDatabase.getDao()?.let { dao -> dao.deleteFollows(*dao.queryAllFollows().orEmpty().toTypedArray()) } }
        }

        val posts = ownPosts()
        // The own posts tab must show the same two addresses, in the same order, as the detail
        // page.
        assertTrue(idleUntil { layOut(posts); (posts.findViewById<RecyclerView>(R.id.rv_dynamic2_pic)?.adapter as? Dynamicview2Adapter)?.data == shown })
    }

    /** 我的 → 我的主页 → 动态: the signed-in user's posts. */
    private fun ownPosts(): RecyclerView {
        // Signs in as user 1001 with the given time value before the own page loads.
        LoginManager.companyid = "1001"
        LoginManager.time = "600"
        val own = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertTrue(idleUntil { own.supportFragmentManager.fragments.any { it is MineInfoFragment } })
        val page = own.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().single()
        click(page.requireView().findViewById(R.id.mineinfo_tab_dynamic))
        // Waits for the dynamic tab's child fragment to have a view before reading its list.
        assertTrue(idleUntil { page.childFragmentManager.fragments.filterIsInstance<Mine_DynamicFragment>().firstOrNull()?.view != null })
        val posts = page.childFragmentManager.fragments.filterIsInstance<Mine_DynamicFragment>().first().requireView()
            .findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview).getRecyclerView()
        // The comment tab sits inside the recycler, so it exists only after layout.
        assertTrue(idleUntil { layOut(posts); posts.findViewById<View>(R.id.mine_comment_tab) != null })
        click(posts.findViewById(R.id.mine_comment_tab))
        // The returned list is then used by callers to find posts by content or to read their
        // pictures.
        return posts
    }

    @Test
    fun aLongVideoIsRefusedAndAShortOneUploadedWithItsCover() = withGallery {
        val app = RuntimeEnvironment.getApplication()
        // The video file holds only 64 zero bytes; its duration and frame come from the metadata
        // shadow.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val uri = Uri.parse("content://media/external/video/media/1")
        val publish = publishScreen()
        // A 120000 ms duration is over the 90-second limit in the toast, so the pick is refused
        // and the video panel stays hidden.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000")
        pick(publish, R.id.media_video, video, uri)
        assertEquals("您的视频太长，请试着控制再90秒或更短", lastToast())
        assertEquals(View.GONE, publish.findViewById<View>(R.id.publish_video_layout).visibility)

        // At 30000 ms the clip is accepted and shown as 00:30 (30000 / 1000 = 30 s), and the frame
        // added at time 0 serves as its cover.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        ShadowMediaMetadataRetriever.addFrame(app, uri, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        pick(publish, R.id.media_video, video, uri)
        assertTrue(idleUntil { publish.findViewById<View>(R.id.publish_video_layout).visibility == View.VISIBLE })
        assertEquals("00:30", publish.findViewById<TextView>(R.id.publish_video_duration).text.toString())
        // Picking uploads both the video and its cover before anything is published.
        assertTrue(idleUntil { backend.server.calls("file/upVideo.json").isNotEmpty() && backend.server.calls("file/upFileNew.json").isNotEmpty() })
        // The cover's address has come back once the screen drops its local cover frame.
        assertTrue(idleUntil { app.cacheDir.listFiles()!!.none { it.name.startsWith("videocover_") } })

        click(publish.publishButton())
        assertTrue(idleUntil { publish.isFinishing })
        val sent = backend.server.calls("dynamic/releaseDynamic.json").single().params
        // The post's uuid must match the last video upload, and coverPic must hold the address
        // returned for the cover.
        assertEquals(backend.server.calls("file/upVideo.json").last().params["uuid"], sent["uuid"])
        assertEquals("https://files.example/uploads/videocover1.jpg", sent["coverPic"])
    }
}
