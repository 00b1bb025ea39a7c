package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.fragment.my.collect.CollectDeleteFragment
import net.dalmefen.fragment.my.collect.Collect_DynamicFragment
import net.dalmefen.fragment.my.collect.Collect_GameFragment
import net.dalmefen.fragment.my.collect.Collect_ModFragment
import net.dalmefen.fragment.my.collect.Collect_ShopFragment
import net.dalmefen.fragment.my.collect.MyCollectActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.view.dialog.ProgressDialog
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

/** My collections: games (with delete), posts, shops and mods, one tab each. */
@RunWith(RobolectricTestRunner::class)
class CollectTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private inline fun <reified T> page(screen: MyCollectActivity): T =
        idleFor("the page") { screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() }

    private fun adapter(root: View, list: Int) = root.findViewById<VeilRecyclerFrameView>(list).getRecyclerView().adapter as BaseQuickAdapter<*, *>

    /** The games tab with two collected games, and [row] asked to be deleted. */
    private fun deleteGame(row: Int): RecyclerView {
        backend.server.answer("hmApi/getUserCollectGameList.json", """{"status":"1","message":"成功","result":{"page":1,"count":2,"totalPage":1,"data":[
            {"gameId":"1001","fid":"f1","name":"星际远征","score":"8.6","platform":"1","isSteam":0,"isFree":1},
            {"gameId":"1002","fid":"f2","name":"赛车传奇","score":"7.9","platform":"1","isSteam":0,"isFree":1}]}}""")
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val games = page<Collect_GameFragment>(screen)
        val list = games.requireView().findViewById<VeilRecyclerFrameView>(R.id.collectgame_rv).getRecyclerView()
        idleUntil("the games") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("星际远征", "赛车传奇"), rows(list).map { it.findViewById<TextView>(R.id.item_collect_name).text.toString() })

        rows(list)[row].performLongClick()
        val ask = idleFor("the delete sheet") { games.childFragmentManager.fragments.filterIsInstance<CollectDeleteFragment>().firstOrNull()?.view }
        ask.findViewById<View>(R.id.collectdelete_sure).performClick()
        return list
    }

    @Test
    fun collectedGamesAreListedAndALongPressDeletesOneAfterConfirming() {
        val list = deleteGame(1)
        idleUntil("the delete") { list.adapter?.itemCount == 1 }
        assertEquals("f2", backend.server.calls("hmApi/deleteUserCollectById.json").last().params["fid"])
        assertEquals("星际远征", rows(list)[0].findViewById<TextView>(R.id.item_collect_name).text.toString())
    }

    @Test
    fun theTabsShowCollectedPostsShopsAndMods() {
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.collectviewpager)
        mapOf(R.id.collect_dynamic to 1, R.id.collect_shop to 2, R.id.collect_mod to 3, R.id.collect_game to 0).forEach { (tab, index) ->
            screen.findViewById<RadioButton>(tab).performClick()
            idle()
            assertEquals(index, pager.currentItem)
        }
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        val shops = adapter(page<Collect_ShopFragment>(screen).requireView(), R.id.collect_shop_rv)
        val mods = adapter(page<Collect_ModFragment>(screen).requireView(), R.id.collect_mod_rv)
        idleUntil("the three lists") { posts.data.size == 2 && shops.data.size == 2 && mods.data.isNotEmpty() }
        assertEquals("1001", backend.server.calls("user/listMyBookmark.json").last().params["authorCompanyId"])
        assertEquals(1, backend.server.calls("modZone/myCollection.json").size)
    }

    @Test
    fun aPostBookmarkedIsListedAndOneWhoseBookmarkIsTakenAwayLeaves() {
        /** Post [targetId], opened by its id, and its bookmark button tapped. */
        fun tapBookmark(targetId: String) {
            val post = Robolectric.buildActivity(DynamicDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java)
                .putExtra("target", "1").putExtra("targetId", targetId)).setup().get()
            idleUntil("post $targetId") { post.mstoryEntity != null }
            val sent = backend.server.calls("user/bookmarkPperation.json").size
            post.findViewById<View>(R.id.iv_comm_bottom_collection).performClick()
            idleUntilAnswered(backend.server, "user/bookmarkPperation.json", sent + 1)
        }
        tapBookmark("1001")
        tapBookmark("1002")
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        idleUntil("the bookmarked posts") { posts.data.map { (it as StoryEntity).targetId } == listOf("1001", "1003") }
    }

    @Test
    fun thePostsTabShowsTheLoadingDialogUntilItsAnswer() {
        backend.server.delay("user/listMyBookmark.json", 1000)
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        idleUntil("the posts request") { backend.server.calls("user/listMyBookmark.json").isNotEmpty() }
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().lastOrNull()
        assertTrue("no loading dialog while the posts load", loading?.isShowing == true)
        idleUntil("the posts, the loading dialog gone") { posts.data.size == 2 && !loading!!.isShowing }
    }

    @Test
    fun aRefusedDeleteShowsTheReasonAndKeepsTheGame() {
        backend.server.answer("hmApi/deleteUserCollectById.json", """{"status":"0","message":"删除失败，请稍后再试"}""")
        val list = deleteGame(0)
        idleUntil("the refusal") { lastToast() == "删除失败，请稍后再试" }
        assertEquals(2, list.adapter?.itemCount)
    }
}
