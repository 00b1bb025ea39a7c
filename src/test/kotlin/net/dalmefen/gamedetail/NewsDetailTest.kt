package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A game's news article: its like count, liking it, commenting on it, and replying to a comment. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /** The stand-in's news n-7 ("星际远征大更新"), once it shows [likes]. */
    private fun open(likes: String = "点赞 4"): NewsDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("gid", "n-7")
        val screen = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        idleUntil("the article") { screen.window.decorView.text(R.id.newsdetail_like_tv) == likes }
        return screen
    }

    @Test
    fun likingCountsUpAndBackDownAndTheLikeIsKept() {
        val screen = open()
        assertEquals("n-7", backend.server.calls("steamNews/getNewsInfo.json").last().params["gid"])
        val root = screen.window.decorView
        root.findViewById<View>(R.id.newsdetail_likecountll).performClick()
        idleUntil("liked") { root.text(R.id.newsdetail_like_tv) == "点赞 5" }
        assertEquals("n-7", backend.server.calls("steamNews/steamNewsLike.json").last().params["gid"])
        val again = open("点赞 5").window.decorView
        again.findViewById<View>(R.id.newsdetail_likecountll).performClick()
        idleUntil("unliked") { again.text(R.id.newsdetail_like_tv) == "点赞 4" }
        open("点赞 4")
    }

    @Test
    fun aCommentIsPostedOnlyWithText() {
        val screen = open()
        screen.findViewById<View>(R.id.newsdetail_replybtn).performClick()
        val panel = screen.findViewById<View>(R.id.newsdetail_addcomment_frame)
        idleUntil("the panel") { panel.visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.newscomment_publish).performClick()
        settle()
        assertTrue(backend.server.calls("steamNews/releaseEvaluate.json").isEmpty())

        screen.findViewById<EditText>(R.id.newscomment_et).setText("期待新地图")
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { screen.findViewById<View>(R.id.newscomment_publish).isEnabled }
        screen.findViewById<View>(R.id.newscomment_publish).performClick()
        idleUntil("posted") { backend.server.calls("steamNews/releaseEvaluate.json").isNotEmpty() }
        backend.server.calls("steamNews/releaseEvaluate.json").last().let {
            assertEquals("n-7", it.params["gid"])
            assertEquals("期待新地图", it.params["content"])
            assertEquals("", it.params["img"])
        }
        idleUntil("the panel closed") { panel.visibility == View.GONE }
        assertEquals("", screen.findViewById<EditText>(R.id.newscomment_et).text.toString())
        // The comment lists read again show it, by the signed-in user.
        val list = screen.findViewById<RecyclerView>(R.id.newsdetailrecycler)
        val row = idleFor("the new comment") { layOut(screen.window.decorView); texts(list).takeIf { "期待新地图" in it } }
        assertTrue(row.toString(), "示例玩家" in row)
    }

    private fun texts(view: View): List<String> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        ?: listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun aReplyToACommentShowsUnderItWithTheSignedInUsersName() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.newsdetailrecycler)
        idleUntil("the comments") { layOut(screen.window.decorView); list.findViewById<View>(R.id.rl_itemg_root) != null }
        list.findViewById<View>(R.id.rl_itemg_root).performClick()
        val input = idleFor("the reply input") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.et_ogc_inputcontent) != null } }
        input.findViewById<EditText>(R.id.et_ogc_inputcontent).setText("说得对")
        input.findViewById<View>(R.id.tv_ogc_send).performClick()
        idleUntil("the input to close") { !input.isShowing }
        assertEquals("说得对", backend.server.calls("steamNews/releaseEvaluateReply.json").single().params["content"])
        layOut(screen.window.decorView)
        val reply = texts(list).single { "说得对" in it }
        assertTrue(reply, "示例玩家" in reply)
    }
}
