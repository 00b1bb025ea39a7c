/*
 * Robolectric tests that build the game comment screen, the product comment list and a product
 * comment's detail screen from intents with their extras, then check what the lists show and which
 * parameters each request sent. The backend rule answers every request and records it by path, so
 * a test can read the parameters of a screen's first load or of its newest request. Loads are
 * asynchronous, so each check first polls with idleUntil until the adapter or the recorded calls
 * reach the expected state. Several tests build a screen a second time with the same extras, to
 * prove that what was sent is stored by the backend and comes back on a fresh load.
 */
package net.dalmefen.community

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamecomment.GameCommentAdapter
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.activity.productcommentdetail.GameCommentDetailAdapter
import net.dalmefen.activity.productcommentdetail.LikeAuBean
import net.dalmefen.activity.productcommentdetail.ProductCommentDetailActivity
import net.dalmefen.activity.productcommet.ProductCommentActivity
import net.dalmefen.activity.productcommet.ProductCommentAdapter
import net.dalmefen.activity.productcommet.ProductCommentFirstBean
import net.dalmefen.application.LoginManager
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

/** Game comment replies, product comments with their filters, a product comment's replies. */
@RunWith(RobolectricTestRunner::class)
class CommentTest {

    /**
     * Each test gets its own backend; calls(path) lists the requests to that path in the order
     * they were made, so first() is the screen's initial load and last() is its newest request.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before every test, so each screen opens for a signed-in user.
     */
    @Before
    fun login() {
        LoginManager.token = "token-community"
    }

    /**
     * Builds an explicit intent against the Robolectric application for the given activity; each
     * test adds its own extras.
     */
    private fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    @Test
    fun gameCommentShowsItsRepliesAndSortsByNewest() {
        // The evaluate entity passed as an extra is the comment whose replies the screen loads;
        // its id is sent as evaluateId on the reply request.
        val evaluate = GameEvaluateEntity(id = "e-1", content = "很好玩")
        val screen = Robolectric.buildActivity(GameCommentActivity::class.java,
            intent(GameCommentActivity::class.java).putExtra("evaluate", evaluate).putExtra("name", "星际远征")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_agcd_comment)
        // The reply page arrives asynchronously, so the test waits for the adapter to hold both
        // replies before it reads the recorded request.
        assertTrue(idleUntil { (list.adapter as GameCommentAdapter).data.size == 2 })
        assertEquals("e-1", backend.server.calls("game/evaluateReplyList.json").first().params["evaluateId"])
        // The first load asks for sortType "1"; the tap on the newest tab below must send "2".
        assertEquals("1", backend.server.calls("game/evaluateReplyList.json").first().params["sortType"])
        // Both replies show on the first screen, each row at its own height.
        assertEquals(listOf("玩家1", "玩家2"), shownRows(screen.window.decorView, list).mapNotNull { it.findViewById<TextView>(R.id.tv_itemg_name)?.text?.toString() })

        // commentheader is the screen's header view, and the tapped view inside it switches the
        // sort order, which reloads the replies.
        click(screen.commentheader!!.findViewById(R.id.supersheet_gamepre_story_new))
        // any() is used because the sorted reload is a later request, not the first one recorded.
        assertTrue(idleUntil { backend.server.calls("game/evaluateReplyList.json").any { it.params["sortType"] == "2" } })
    }

    @Test
    fun aReplyToAGameCommentsReplyShowsThePlaceOfTheUserAndNoNull() {
        // A local builder, so the same comment can be opened twice; the second screen shows what
        // the backend kept.
        fun open() = Robolectric.buildActivity(GameCommentActivity::class.java,
            intent(GameCommentActivity::class.java).putExtra("evaluate", GameEvaluateEntity(id = "e-1", content = "很好玩")).putExtra("name", "星际远征")).setup().get()
        val list = open().findViewById<RecyclerView>(R.id.rv_agcd_comment)
        val adapter = list.adapter as GameCommentAdapter
        assertTrue(idleUntil { adapter.data.size == 2 })
        // View holders exist only after a layout pass, so the list is laid out before the first
        // reply's row is looked up.
        layOut(list)
        // Header views come before the data rows, so adapter position headerLayoutCount is the
        // first reply; tapping its root opens the reply input dialog.
        click(list.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.findViewById(R.id.rl_itemg_root))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_ogc_inputcontent).setText("我也觉得")
        click(dialog.findViewById(R.id.tv_ogc_send))
        // The written text is appended to the first reply's secReplys, so the last entry there
        // must carry it.
        assertTrue(idleUntil { adapter.data[0].secReplys?.lastOrNull()?.content == "我也觉得" })
        list.itemAnimator = null // the changed row is bound in place
        layOut(list)
        val replies = list.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.findViewById<RecyclerView>(R.id.rv_grc_reply)
        // The nested list is scrolled to its last position and laid out, so the new reply's row is
        // bound before its text is read.
        val last = replies.adapter!!.itemCount - 1
        replies.scrollToPosition(last)
        layOut(replies)
        val shown = replies.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<TextView>(R.id.tv_itemgrc_reply).text.toString()
        // The shown text is the assertion message, so a failure prints the row; it must hold the
        // reply, the place marker and no literal null left by a missing field.
        assertTrue(shown, "我也觉得" in shown && "·上海" in shown && "null" !in shown)

        // Kept under that reply: reopened, its more row loads it.
        val again = open().findViewById<RecyclerView>(R.id.rv_agcd_comment).apply { itemAnimator = null }
        val rows = again.adapter as GameCommentAdapter
        assertTrue(idleUntil { rows.data.size == 2 })
        layOut(again)
        // rl_grc_more is the row that loads further replies under the first reply; its request
        // carries that reply's id.
        click(again.findViewHolderForAdapterPosition(rows.headerLayoutCount)!!.itemView.findViewById(R.id.rl_grc_more))
        assertTrue(idleUntil { rows.data[0].secReplys?.any { it.content == "我也觉得" } == true })
        // "1001" is the id of the first reply, under which the nested reply was written.
        assertEquals("1001", backend.server.calls("game/replyReplyList.json").last().params["replyId"])
        // Both its replies (玩家1's and the one written) show: laid out with room inside the reply list.
        layOut(again)
        val more = again.findViewHolderForAdapterPosition(rows.headerLayoutCount)!!.itemView.findViewById<RecyclerView>(R.id.rv_grc_reply)
        // A child counts only if it has a height and ends inside the nested list, so two means
        // both rows are really visible and not just bound.
        assertEquals(2, (0 until more.childCount).map { more.getChildAt(it) }.count { it.height > 0 && it.bottom <= more.height })
    }

    @Test
    fun productCommentsListWithTheirFilterTagsAndLikesCount() {
        // ProductId is sent as goodsId on the list request; Productbg is passed empty.
        val screen = Robolectric.buildActivity(ProductCommentActivity::class.java,
            intent(ProductCommentActivity::class.java).putExtra("ProductId", "1001").putExtra("ProductName", "月卡").putExtra("Productbg", "")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_communty_product)
        val adapter = list.adapter as ProductCommentAdapter
        assertTrue(idleUntil { adapter.data.size == 3 })
        assertEquals("1001", backend.server.calls("shop/listFirstComment.json").first().params["goodsId"])
        val tags = screen.findViewById<RecyclerView>(R.id.rc_communty_producttype)
        // The filter tags load separately from the comments, and at least three are needed because
        // the tests tap index 2.
        assertTrue(idleUntil { (tags.adapter?.itemCount ?: 0) >= 3 })

        // A like answer counts the comment and keeps the liked state where the row reads it.
        val before = adapter.data[0].favournum ?: 0
        // updateLikeStatus is called directly with an answer of type "1" for row 0, as if the like
        // request had returned; before falls back to 0 when favournum is null.
        screen.updateLikeStatus(0, LikeAuBean(type = "1"))
        // The wait's result is not asserted, so the assertEquals that follows reports the actual
        // count if it never changed.
        idleUntil { adapter.data[0].favournum == before + 1 }
        assertEquals(before + 1, adapter.data[0].favournum)
        assertEquals("1", adapter.data[0].thisUserPrize)

        // Choosing the "有图" tag filters by attachment.
        clickItem(tags, 2)
        // The tag at index 2 adds attachment "1" to a new list request.
        assertTrue(idleUntil { backend.server.calls("shop/listFirstComment.json").any { it.params["attachment"] == "1" } })
    }

    @Test
    fun theAllTagOfTheFilterBarDropsTheFilterChosenBefore() {
        val screen = Robolectric.buildActivity(ProductCommentActivity::class.java,
            intent(ProductCommentActivity::class.java).putExtra("ProductId", "1001").putExtra("ProductName", "月卡").putExtra("Productbg", "")).setup().get()
        val bar = screen.findViewById<RecyclerView>(R.id.rc_communty_producttype)
        assertTrue(idleUntil { (bar.adapter?.itemCount ?: 0) >= 3 })
        clickItem(bar, 2) // 有图
        assertTrue(idleUntil { backend.server.calls("shop/listFirstComment.json").last().params["attachment"] == "1" })
        // The call count is taken before the tap, so the wait below needs a request made after it.
        val before = backend.server.calls("shop/listFirstComment.json").size
        clickItem(bar, 0) // 全部
        assertTrue(idleUntil { backend.server.calls("shop/listFirstComment.json").size > before })
        // A missing attachment is mapped to "", so the check passes whether the filter is sent
        // empty or left out.
        assertEquals("", backend.server.calls("shop/listFirstComment.json").last().params["attachment"] ?: "")
    }

    @Test
    fun productCommentDetailShowsTheCommentAndItsReplies() {
        // The whole comment bean goes in the intent; its id becomes the commentId of both the
        // reply list request and the reply send.
        val comment = ProductCommentFirstBean(id = "1001", content = "很好用", score = "5", createtime = "2026-12-10 12:00:00")
        fun open() = Robolectric.buildActivity(ProductCommentDetailActivity::class.java,
            intent(ProductCommentDetailActivity::class.java).putExtra("productComment", comment)
                .putExtra("ProductId", "1001").putExtra("Productbg", "").putExtra("ProductName", "月卡")).setup().get()
        val screen = open()
        // The title comes from the ProductName extra.
        assertEquals("月卡", screen.findViewById<TextView>(R.id.tv_procd_name).text.toString())
        val replies = screen.findViewById<RecyclerView>(R.id.rv_pcd_comment)
        // The stand-in's reply page holds two replies.
        assertTrue(idleUntil { ((replies.adapter as? GameCommentDetailAdapter)?.data?.size ?: 0) == 2 })
        assertEquals("1001", backend.server.calls("shop/listCommentReply.json").first().params["commentId"])

        // A reply to the comment is sent from the input dialog and shows first in the list.
        click(screen.findViewById(R.id.rl_pcd_commentinput))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.et_ogc_inputcontent).setText("同意")
        click(dialog.findViewById(R.id.tv_ogc_send))
        // The dialog closes once the send has finished.
        assertTrue(idleUntil { !dialog.isShowing })
        val sent = backend.server.calls("shop/addCommentReply.json").last().params
        assertEquals("1001", sent["commentId"])
        assertEquals("同意", sent["content"])
        // Three right after the send: the new reply joins the two loaded ones without the list
        // being reloaded.
        assertEquals(3, (replies.adapter as GameCommentDetailAdapter).data.size)
        layOut(replies)
        // Position 0, because the sent reply is put at the top of the list.
        val row = replies.findViewHolderForAdapterPosition(0)!!.itemView
        // Neither the name nor the place is typed into the dialog; the row shows them next to the
        // typed content.
        assertEquals("示例玩家", row.findViewById<TextView>(R.id.tv_itemgd_name).text.toString())
        assertEquals("同意", row.findViewById<TextView>(R.id.tv_itemgd_content).text.toString())
        assertEquals("·上海", row.findViewById<TextView>(R.id.tv_itemgd_localtion).text.toString())

        // Reopened, the comment lists the reply, kept by the stand-in under that comment.
        val again = open().findViewById<RecyclerView>(R.id.rv_pcd_comment)
        // Three rows on a newly built screen mean the backend stored the reply, not just the first
        // screen's adapter; as the newest, it sits at index 0.
        assertTrue(idleUntil { ((again.adapter as? GameCommentDetailAdapter)?.data?.size ?: 0) == 3 })
        assertEquals("同意", (again.adapter as GameCommentDetailAdapter).data[0].content)
    }
}
