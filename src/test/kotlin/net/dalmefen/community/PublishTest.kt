package net.dalmefen.community

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.publish.AtUserAdapter
import net.dalmefen.activity.publish.PubGameAdapter
import net.dalmefen.activity.publish.PubGameEntity
import net.dalmefen.activity.publish.ProductPublishActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.PublishAtUserFragment
import net.dalmefen.activity.publish.PublishCopyLInkFragment
import net.dalmefen.activity.publish.PublishSelectGameActivity
import net.dalmefen.activity.publish.ThridLinkEntity
import net.dalmefen.activity.publish.ThridLinkProcessActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.story.StoryEntity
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
import org.robolectric.Shadows.shadowOf

/** Publishing a post: text, mentions, a reply, the link and game pickers, a product review. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        LoginManager.token = "token-community"
    }

    private fun publishScreen(intent: Intent? = null): PublishActivity =
        Robolectric.buildActivity(PublishActivity::class.java, intent).setup().get()

    private fun Activity.publishButton(): TextView = findViewById(R.id.top_menu_tv)

    @Test
    fun publishedPostReachesTheServer() {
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
        click(publish.publishButton())
        idleUntil(500) { false }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a tapped button is off for 400 ms
        assertTrue(backend.server.calls("dynamic/releaseDynamic.json").isEmpty())
        assertFalse(publish.isFinishing)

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
        content.setSelection(content.length())
        content.text.append("@")
        assertTrue(idleUntil { publish.supportFragmentManager.fragments.any { it is PublishAtUserFragment } })
        val picker = publish.supportFragmentManager.fragments.filterIsInstance<PublishAtUserFragment>().single()
        val users = picker.requireView().findViewById<VeilRecyclerFrameView>(R.id.fb_user_list).getRecyclerView()
        assertTrue(idleUntil { (users.adapter?.itemCount ?: 0) > 0 })
        val adapter = users.adapter as AtUserAdapter
        val first = adapter.data[0]
        clickItem(users, 0)
        click(picker.requireView().findViewById(R.id.fg_user_sure))
        assertEquals("你好@${first.nickname}", content.text.toString())

        click(publish.publishButton())
        assertTrue(idleUntil { backend.server.calls("dynamic/releaseDynamic.json").isNotEmpty() })
        val sent = backend.server.calls("dynamic/releaseDynamic.json").single()
        assertEquals(first.companyId, sent.params["users"])
        assertTrue(sent.params["contentHyper"]!!.contains("data-id=\"${first.companyId}\""))
    }

    @Test
    fun replyGoesToThePostItAnswers() {
        val post = StoryEntity(target = "1", targetId = "1001")
        val reply = publishScreen(Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishActivity::class.java).putExtra("replyDynamic", post))
        assertEquals(View.GONE, reply.findViewById<View>(R.id.publish_titlelayout).visibility)
        reply.findViewById<EditText>(R.id.publish_content).setText("同意")
        click(reply.publishButton())
        assertTrue(idleUntil { reply.isFinishing })
        val sent = backend.server.calls("dynamic/dynamicReply.json").single()
        assertEquals("1001", sent.params["targetId"])
        assertEquals("同意", sent.params["content"])
    }

    @Test
    fun pastedLinkIsParsedAndHandedBack() {
        val controller = Robolectric.buildActivity(ThridLinkProcessActivity::class.java).setup()
        val screen = controller.get()
        val sure = screen.findViewById<TextView>(R.id.link_sure)
        assertFalse(sure.isEnabled)
        screen.findViewById<EditText>(R.id.link_edit).setText("https://video.example/share/1")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // the field's 400 ms debounce
        assertTrue(sure.isEnabled)
        click(sure)
        assertTrue(idleUntil { screen.isFinishing })
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getSerializableExtra("thridlink") is ThridLinkEntity)
        assertEquals("https://video.example/share/1", result.resultIntent.getStringExtra("content"))
        assertEquals("https://video.example/share/1", backend.server.calls("dynamic/linkProcess.json").single().params["content"])

        // The help link shows how to copy a link, in a dialog that its button closes.
        val help = Robolectric.buildActivity(ThridLinkProcessActivity::class.java).setup().get()
        click(help.findViewById(R.id.link_teachtv))
        val dialog = help.supportFragmentManager.fragments.filterIsInstance<PublishCopyLInkFragment>().single()
        click(dialog.requireView().findViewById(R.id.fg_copy_sure))
        assertTrue(help.supportFragmentManager.fragments.none { it is PublishCopyLInkFragment })
    }

    @Test
    fun gamePickerListsRecentAndAllGamesAndReturnsThePickedOne() {
        val picker = Robolectric.buildActivity(PublishSelectGameActivity::class.java).setup().get()
        val grid = picker.findViewById<VeilRecyclerFrameView>(R.id.pub_game_recyclerview).getRecyclerView()
        val adapter = grid.adapter as PubGameAdapter
        assertTrue(idleUntil { adapter.data.count { it.groupType == 0 } >= 6 })
        // Recent games come first, then the "all" header and the other games.
        assertEquals("星际远征", adapter.data.first { it.groupType == 0 }.title)
        assertTrue(adapter.data.any { it.groupType == 1 && it.title == "全部分区" })
        clickItem(grid, adapter.data.indexOfFirst { it.groupType == 0 })
        assertTrue(picker.isFinishing)
        assertEquals("星际远征", (shadowOf(picker).resultIntent.getSerializableExtra("game") as PubGameEntity).title)
    }

    @Test
    fun productReviewNeedsAScore() {
        val review = Robolectric.buildActivity(ProductPublishActivity::class.java).setup().get()
        review.findViewById<EditText>(R.id.publish_contentp).setText("很好用")
        click(review.publishButton())
        assertEquals("请进行商品评价哦~", lastToast())
        assertTrue(backend.server.calls("shop/addComment.json").isEmpty())
    }
}
