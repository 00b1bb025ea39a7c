/*
 * Exercises GameCommentActivity, the page for one game evaluation, against the backend rule's
 * server. open builds a GameEvaluateEntity for 星际远征 and passes its intent to opened. opened waits
 * until the header reads 评论 followed by the expected reply count. replies then lays out the list
 * and keeps only the rows that have a name view. Likes, reports and sent replies are checked in
 * two ways: through the server's recorded calls, and by opening a fresh activity, which must show
 * the kept state again. One test starts from GameInfo_gameFragment, hosted in a bare
 * FragmentActivity, and follows the intent it starts into the evaluation page.
 */
package net.dalmefen.gamedetail

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamedetail.EvaluateMemberEntity
import net.dalmefen.activity.gamedetail.GameDetailInfoEnttiy
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.activity.gamedetail.GameInfo_gameFragment
import net.dalmefen.view.OperationGCFragmentDialog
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

/** One evaluation of a game, as the game sheet opens it: its replies (a new one counted on the sheet's list), liking one (kept on reopening), and copying or reporting one. */
@RunWith(RobolectricTestRunner::class)
class GameCommentTest {
    /**
     * Each test instance gets its own rule, whose server records the calls the page makes.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /** The stand-in's evaluation [id] of 星际远征, once it shows its [count] replies. */
    private fun open(id: String = "e-1", count: Int = 2): GameCommentActivity {
        // opened expects 评论2 by default even though replyNum is 3. The header, once loaded,
        // therefore reflects the replies that came back rather than this field.
        val evaluate = GameEvaluateEntity(id = id, score = "8", content = "画面很棒，玩法丰富", replyNum = 3,
            member = EvaluateMemberEntity(nickname = "玩家1", companyid = "2001"))
        val intent = Intent(RuntimeEnvironment.getApplication(), GameCommentActivity::class.java)
            .putExtra("evaluate", evaluate).putExtra("icon", "").putExtra("name", "星际远征")
        return opened(intent, count)
    }

    /** The evaluation page that [intent] opens, once it shows its [count] replies. */
    private fun opened(intent: Intent, count: Int = 2): GameCommentActivity {
        val screen = Robolectric.buildActivity(GameCommentActivity::class.java, intent).setup().get()
        // Waiting on the header confirms the reply list has loaded, so the rows exist when replies
        // reads them.
        idleUntil("the replies") { screen.window.decorView.text(R.id.tv_agcd_numdetail) == "评论$count" }
        return screen
    }

    /** The laid-out reply rows (the header left out). */
    private fun replies(screen: GameCommentActivity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_agcd_comment)
        layOut(screen.window.decorView)
        // The filter on tv_itemg_name leaves out the header row, so index 0 is always the first
        // reply.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_itemg_name) != null }
    }

    /** The first reply's like count, and whether it shows liked. */
    private fun firstLike(screen: GameCommentActivity) = replies(screen)[0].findViewById<TextView>(R.id.tv_itemg_likenum)
        .let { it.text.toString() to (it.currentTextColor == screen.getColor(R.color.color_41D058)) }

    @Test
    fun theRepliesShowAndALikeIsKeptOnReopening() {
        val screen = open()
        // Page 1 is the first load, and evaluateId carries the id given in the entity.
        backend.server.calls("game/evaluateReplyList.json").last().let {
            assertEquals("e-1", it.params["evaluateId"])
            assertEquals("1", it.params["page"])
        }
        val first = replies(screen)[0]
        assertEquals("玩家1", first.text(R.id.tv_itemg_name))
        assertEquals("10" to false, firstLike(screen))

        // A like moves the count from 10 to 11 and turns it green. The request the server records
        // is what the later reopen depends on.
        first.findViewById<View>(R.id.ll_itemg_like).performClick()
        idleUntil("liked") { firstLike(screen) == ("11" to true) }
        backend.server.calls("game/like.json").last().let {
            assertEquals("2", it.params["target"])
            assertEquals("1001", it.params["targetId"])
        }
        // Each open() builds a new activity that loads the replies again. So 11 and liked can only
        // come from state the server kept, and unliking is checked the same way.
        val again = open()
        assertEquals("11" to true, firstLike(again))
        replies(again)[0].findViewById<View>(R.id.ll_itemg_like).performClick()
        idleUntil("unliked") { firstLike(again) == ("10" to false) }
        assertEquals("10" to false, firstLike(open()))

        // The click goes to the first screen, which is still alive after the later opens. Heat
        // order sends sortType 1, while the next test expects 2 for time order.
        screen.findViewById<View>(R.id.supersheet_gamepre_story_hot).performClick()
        idleUntil("sorted by heat") { backend.server.calls("game/evaluateReplyList.json").last().params["sortType"] == "1" }
    }

    @Test
    fun theFloatingBarSortsTheReplies() {
        val screen = open()
        screen.findViewById<View>(R.id.supersheet_gamepre_story_newdetail).performClick()
        idleUntil("sorted by time") { backend.server.calls("game/evaluateReplyList.json").last().params["sortType"] == "2" }
    }

    @Test
    fun aSentReplyClosesTheInputAndShowsFirst() {
        // Opened from game 1001's sheet: its game page lists e-1 first, with its two replies.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment is added straight into a bare activity's content view with commitNow, so
        // its view exists at once without a full game detail screen.
        val page = GameInfo_gameFragment.newInstance("1001", "星际远征", "", "0", gameDetailInfoEnttiy = GameDetailInfoEnttiy(gameId = "1001", title = "星际远征"))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val evaluations = page.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)
        // Polls until the first tv_comment_reply in the list reads 讨论 followed by count. The list
        // is laid out 6000 tall on each try so that e-1's row gets created.
        fun discussion(count: Int) = idleFor("讨论$count on e-1's row") {
            layOut(host.window.decorView, height = 6000)
            evaluations.findViewById<TextView>(R.id.tv_comment_reply)?.takeIf { it.text.toString() == "讨论$count" }
        }
        discussion(2).performClick()
        // Tapping the discussion count starts the evaluation page. That started intent is passed
        // to opened, so the page is built from exactly what the sheet sent.
        val screen = opened(idleFor("the evaluation") { shadowOf(host).nextStartedActivity })
        screen.findViewById<View>(R.id.rl_commentinput).performClick()
        // The input is a dialog. It is taken as the latest dialog that is showing and holds the
        // input field, so other dialogs are not picked up.
        val input = idleFor("the reply input") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.et_ogc_inputcontent) != null } }
        input.findViewById<EditText>(R.id.et_ogc_inputcontent).setText("同感，画面确实好")
        input.findViewById<View>(R.id.tv_ogc_send).performClick()
        idleUntil("the input to close") { !input.isShowing }
        // single() also checks that the reply was sent exactly once. A reply to the evaluation
        // itself sends target 1 with targetId e-1.
        backend.server.calls("game/releaseEvaluateReply.json").single().params.let {
            assertEquals("1", it["target"])
            assertEquals("e-1", it["targetId"])
        }
        assertEquals("同感，画面确实好", replies(screen)[0].text(R.id.tv_itemg_content))
        assertEquals("示例玩家", replies(screen)[0].text(R.id.tv_itemg_name))
        // Kept under its evaluation: reopened it shows first, and the game's other evaluation shows only its own reply.
        assertEquals("同感，画面确实好", replies(open(count = 3))[0].text(R.id.tv_itemg_content))
        assertEquals(listOf("像素农场的示例内容3"), replies(open("e-2", 1)).map { it.text(R.id.tv_itemg_content) })

        // Back on the sheet, its list pulled again counts the reply on e-1's row.
        page.requireView().findViewById<SmartRefreshLayout>(R.id.supersheet_game_pre_refresh).autoRefresh()
        // The call itself is the check: it waits until e-1's row, reloaded by the pull, reads 讨论3.
        discussion(3)
    }

    @Test
    fun aLongPressedReplyCanBeCopiedOrReported() {
        val screen = open()
        // A long press on the row's root opens OperationGCFragmentDialog, whose content view
        // repeats the reply's text.
        replies(screen)[0].findViewById<View>(R.id.rl_itemg_root).performLongClick()
        val sheet = idleFor("the sheet") { screen.supportFragmentManager.fragments.filterIsInstance<OperationGCFragmentDialog>().firstOrNull()?.view }
        assertEquals("星际远征的示例内容1", sheet.text(R.id.riv_op_content))

        // Reporting a reply sends target 2 with targetId 1001, the same pair the like request
        // carries.
        sheet.findViewById<View>(R.id.rl_gcreport).performClick()
        idleUntil("reported") { lastToast() == "举报成功" }
        backend.server.calls("game/report.json").last().let {
            assertEquals("2", it.params["target"])
            assertEquals("1001", it.params["targetId"])
        }

        // A second long press opens the sheet again, this time for the copy action.
        replies(screen)[0].findViewById<View>(R.id.rl_itemg_root).performLongClick()
        val copy = idleFor("the second sheet") { screen.supportFragmentManager.fragments.filterIsInstance<OperationGCFragmentDialog>().firstOrNull()?.view }
        copy.findViewById<View>(R.id.rl_gpcopy).performClick()
        idleUntil("copied") { lastToast() == "已复制到剪贴板" }
        // The clip is read back from the system clipboard, so the check covers what was actually
        // put there and not just the toast.
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("星际远征的示例内容1", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun withoutAnEvaluationThePageCloses() {
        // The intent carries no evaluate extra, and the activity is expected to be finishing right
        // after setup.
        val intent = Intent(RuntimeEnvironment.getApplication(), GameCommentActivity::class.java)
        val screen = Robolectric.buildActivity(GameCommentActivity::class.java, intent).setup().get()
        assertTrue(screen.isFinishing)
    }
}
