package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamecomment.GameCommentAdapter
import net.dalmefen.activity.gamedetail.GameDetailInfoEnttiy
import net.dalmefen.activity.gamedetail.GameInfo_gameFragment
import net.dalmefen.activity.gamedetail.NewsDetailActivity
import net.dalmefen.community.shownRows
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
import org.robolectric.shadows.ShadowDialog

/** A game's news article: its like count, liking it, commenting on it, liking and replying to a comment (kept under it). */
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

        // It stays with its news: game 1001's evaluations, as its sheet's page lists them, leave it out, and the first of them opens.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = GameInfo_gameFragment.newInstance("1001", "星际远征", "", "0", gameDetailInfoEnttiy = GameDetailInfoEnttiy(gameId = "1001", title = "星际远征"))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val games = page.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)
        val first = idleFor("the game's evaluations") { layOut(host.window.decorView, height = 6000); games.findViewById<View>(R.id.tv_comment_content) }
        assertTrue(texts(games).none { "期待新地图" in it })
        first.performClick()
        val evaluation = Robolectric.buildActivity(GameCommentActivity::class.java, idleFor("the evaluation") { shadowOf(host).nextStartedActivity }).setup().get()
        idleUntil("its page") { layOut(evaluation.window.decorView); evaluation.window.decorView.findViewById<TextView>(R.id.tv_gc_content)?.text?.toString() == "画面很棒，玩法丰富" }
    }

    @Test
    fun aCommentsLikeIsKeptOnReopening() {
        // The first comment's like (news n-7's comment 7001), once shown, and its count with whether it shows liked.
        fun like(screen: NewsDetailActivity): View = idleFor("the comments") {
            layOut(screen.window.decorView)
            screen.findViewById<RecyclerView>(R.id.newsdetailrecycler).findViewById<View>(R.id.ll_itemg_like)
        }
        fun shown(screen: NewsDetailActivity) = like(screen).findViewById<TextView>(R.id.tv_itemg_likenum)
            .let { it.text.toString() to (it.currentTextColor == screen.getColor(R.color.color_41D058)) }
        val screen = open()
        commentsRead()
        assertEquals("4" to false, shown(screen))
        // Both comments show on the first screen, under the article, each row at its own height.
        assertEquals(listOf("玩家1", "星海"), shownRows(screen.window.decorView, screen.findViewById(R.id.newsdetailrecycler)).mapNotNull { it.findViewById<TextView>(R.id.tv_itemg_name)?.text?.toString() })
        like(screen).performClick()
        idleUntil("liked") { shown(screen) == ("5" to true) }
        backend.server.calls("steamNews/like.json").last().params.let {
            assertEquals("1", it["target"])
            assertEquals("7001", it["targetId"])
        }
        val again = open()
        commentsRead()
        assertEquals("5" to true, shown(again))
        like(again).performClick()
        idleUntil("unliked") { shown(again) == ("4" to false) }
        assertEquals("4" to false, shown(open()))
    }

    /**
     * Runs the main looper until every comment read is answered: both tabs read the comments as they open, and again as
     * each takes the other's order, so an answer shown can send another read (two to five in all, as the answers come).
     */
    private fun commentsRead() {
        do { val sent = backend.server.calls("steamNews/evaluateList.json").size; answered() } while (backend.server.calls("steamNews/evaluateList.json").size != sent)
    }

    private fun texts(view: View): List<String> = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        ?: listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun aReplyToACommentShowsUnderItWithTheSignedInUsersName() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.newsdetailrecycler)
        idleUntil("the comments") { layOut(screen.window.decorView); list.findViewById<View>(R.id.rl_itemg_root) != null }
        // A comment read answered after the reply would redraw the list without it: the reply is sent once none is left.
        commentsRead()
        list.findViewById<View>(R.id.rl_itemg_root).performClick()
        val input = idleFor("the reply input") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.et_ogc_inputcontent) != null } }
        input.findViewById<EditText>(R.id.et_ogc_inputcontent).setText("说得对")
        input.findViewById<View>(R.id.tv_ogc_send).performClick()
        idleUntil("the input to close") { !input.isShowing }
        assertEquals("说得对", backend.server.calls("steamNews/releaseEvaluateReply.json").single().params["content"])
        val reply = idleFor("the reply under its comment") { layOut(screen.window.decorView); texts(list).singleOrNull { "说得对" in it } }
        assertTrue(reply, "示例玩家" in reply)

        // Kept under that comment: reopened, each comment's replies (its more row loads them) are its own.
        val again = open()
        commentsRead()
        val comments = again.findViewById<RecyclerView>(R.id.newsdetailrecycler).apply { itemAnimator = null }
        val adapter = comments.adapter as GameCommentAdapter
        fun row(index: Int) = idleFor("comment $index") {
            comments.scrollToPosition(adapter.headerLayoutCount + index)
            layOut(again.window.decorView)
            comments.findViewHolderForAdapterPosition(adapter.headerLayoutCount + index)?.itemView?.takeIf { it.findViewById<View>(R.id.rl_grc_more) != null }
        }
        fun replies(index: Int): List<String> {
            // A recycled row's more row takes taps again 400 ms after the last.
            idleFor("the more row") { row(index).findViewById<View>(R.id.rl_grc_more).takeIf { it.isEnabled } }.performClick()
            idleUntil("its replies") { adapter.data[index].secReplys != null }
            // The reply rows that show: laid out with room inside the comment's reply list.
            val list = row(index).findViewById<RecyclerView>(R.id.rv_grc_reply)
            return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.height > 0 && it.bottom <= list.height }.flatMap { texts(it) }
        }
        replies(0).let { shown -> assertTrue(shown.toString(), shown.size == 3 && shown.any { "说得对" in it }) }
        replies(1).let { shown -> assertTrue(shown.toString(), shown.size == 1 && shown.any { "像素农场的示例内容3" in it } && shown.none { "说得对" in it }) }
    }
}
