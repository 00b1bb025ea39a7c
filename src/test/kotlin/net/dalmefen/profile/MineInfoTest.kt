/*
 * Drives the profile screen under Robolectric against the fake server in BackendRule. MineActivity
 * is opened with a companyId extra to show another user's page, or with no extra to show the
 * signed-in user's own page, which the tests treat as the page opened from the My tab. Each test
 * waits for the MineInfoFragment and for the requests it depends on before it taps anything. It
 * then checks view texts and visibilities, started intents, and the params recorded by
 * backend.server.calls. Custom replies set with backend.server.answer are set before the page is
 * built, and own-page tests set LoginManager.time before building MineActivity.
 */
package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.activity.usercenter.UserCenterShieldFragment
import net.dalmefen.activity.usercenter.UserCenterUnfollowFragment
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.EditSignSheetFragment
import net.dalmefen.fragment.my.MineShopCommentEntity
import net.dalmefen.fragment.my.Mine_DynamicFragment
import net.dalmefen.fragment.my.mineinfo.GamePlatManagerActivity
import net.dalmefen.fragment.my.mineinfo.MineInfoDataFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment
import net.dalmefen.fragment.my.mineinfo.ScoreActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.view.startbar.NiceRatingBar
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

/** A user's profile page (MineActivity with MineInfoFragment): header, counts, follow, the data tab's games and the posts tab. */
@RunWith(RobolectricTestRunner::class)
class MineInfoTest {
    /**
     * backend.server is where every request in these tests is recorded and answered:
     * calls(endpoint) lists the requests sent so far with their params, and answer(endpoint, json)
     * sets the reply for an endpoint.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * setUp runs before each test, so every test starts signed in unless it changes the login
     * itself.
     */
    @Before
    fun setUp() = signedIn()

    /**
     * Opens user 2002's page and returns once that user's name 星海 is shown, so getUserInfo has
     * been answered before any count is read or button tapped; the activity is returned too so
     * tests can read the intents it starts.
     */
    private fun open(): Pair<MineActivity, MineInfoFragment> {
        val screen = Robolectric.buildActivity(MineActivity::class.java, Intent().putExtra("companyId", "2002")).setup().get()
        // The fragment is not necessarily in the manager right after setup(), so idleFor keeps
        // polling until the filter finds it.
        val page = idleFor("the profile page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        idleUntil("the profile") { page.requireView().findViewById<TextView>(R.id.mineinfo_username).text.toString() == "星海" }
        return screen to page
    }

    private fun text(page: MineInfoFragment, id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /** 关注 on the signed-in user's own page (我的主页, as the My tab's menu opens it), counted from the kept follows. */
    private fun ownFollows(): String {
        // The own page's header reads this value, so it is set before the page is built.
        LoginManager.time = "600"
        // Counting earlier calls lets the wait below target the request from this new page (for
        // example, if one request was already recorded, it waits for the second), not an answer
        // that arrived earlier.
        val asked = backend.server.calls("user/getUserLikeAndFans.json").size
        // No companyId extra, so this is the signed-in user's own page.
        val screen = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val page = idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        idleUntilAnswered(backend.server, "user/getUserLikeAndFans.json", asked + 1)
        return text(page, R.id.mineinfo_focus_count)
    }

    /**
     * The own page's follow count is read before the follow (1), after it (2) and after the
     * unfollow (1). This shows that a follow made on another user's page is kept and counted again
     * elsewhere.
     */
    @Test
    fun theProfileShowsItsCountsAndFollowIsSentAtOnceButUnfollowAsksFirst() {
        assertEquals("1", ownFollows())
        // This answer is set before open() so the page receives it. fansNum 3.4 with fansType w is
        // shown as "3.4w", and likeNum 12 with an empty likeType is shown as "12".
        backend.server.answer("user/getUserLikeAndFans.json", """{"status":"1","message":"成功","result":{"likeNum":"12","likeType":"","fansNum":"3.4","fansType":"w","goodsNum":"56"}}""")
        val (screen, page) = open()
        // The companyId from the intent extra is the one sent to getUserInfo.
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])
        assertEquals("@xinghai", text(page, R.id.mineinfo_field_username))
        assertEquals("一起来玩", text(page, R.id.mineinfo_signconent))
        // The counts come from a separate request from the user info that open() waited for, so
        // they are waited on separately.
        idleUntil("the counts") { text(page, R.id.mineinfo_fans_count1) == "3.4w" }
        assertEquals("12", text(page, R.id.mineinfo_focus_count1))
        assertEquals("关注", text(page, R.id.mineinfo_addfollow_tv))
        // Counts with a unit were tried on this page; the own page counts the kept follows again.
        backend.server.clearFailures()

        // The follow button only counts if it is actually on screen: isShown requires this view
        // and all its parents to be visible.
        val follow = page.requireView().findViewById<View>(R.id.mineinfo_addfollow)
        assertTrue(follow.isShown)
        follow.performClick()
        // A first tap sends the follow at once, with type 1 and the viewed user as companyIdB, and
        // the label turns to 已关注.
        idleUntil("followed") { text(page, R.id.mineinfo_addfollow_tv) == "已关注" }
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["companyIdB"])
        }
        assertEquals("2", ownFollows())
        tapPause()
        follow.performClick()
        // Once the user is followed, a tap opens UserCenterUnfollowFragment as a child sheet
        // instead of sending a request. The count of 1 checked next proves that nothing was sent
        // yet.
        val ask = idleFor("the confirm sheet") { page.childFragmentManager.fragments.filterIsInstance<UserCenterUnfollowFragment>().firstOrNull()?.view }
        assertEquals(1, backend.server.calls("chat/updateAuthorAttentionChat.json").size)
        ask.findViewById<View>(R.id.usercenter_unfollow_btn).performClick()
        idleUntil("unfollowed") { text(page, R.id.mineinfo_addfollow_tv) == "关注" }
        // Only the sheet's confirm button sends the unfollow, with type 0.
        assertEquals("0", backend.server.calls("chat/updateAuthorAttentionChat.json").last().params["type"])
        assertEquals("1", ownFollows())

        // The fans count opens that user's lists on the fans tab.
        page.requireView().findViewById<View>(R.id.mineinfo_fans_layout1).performClick()
        idle()
        // Robolectric records started activities but does not launch them, so the intent is taken
        // and the screen is built from it by hand.
        val lists = shadowOf(screen).nextStartedActivity
        assertEquals(FocusFansActivity::class.java.name, lists.component?.className)
        val fans = Robolectric.buildActivity(FocusFansActivity::class.java, lists).setup().get()
        idle()
        // Tab position 1 is the fans tab, so the fans count opens that list directly.
        assertEquals(1, fans.findViewById<TabLayout>(R.id.focusfans_tablayout).selectedTabPosition)
        idleUntil("the fans list") { backend.server.calls("getUserFans.json").isNotEmpty() }
        // The fans list is requested for the viewed user, 2002, which is passed as authorId.
        assertEquals("2002", backend.server.calls("getUserFans.json").last().params["authorId"])
    }

    @Test
    fun onTheOwnPageAnEditedSignatureIsSavedAndShownOnReopening() {
        // The minutes left, as the login stores them from the user info (the own header shows them).
        LoginManager.time = "600"
        // Builds a fresh own page on each call. Reading the signature from a second page shows
        // that the edit outlived the first one.
        fun ownPage(): MineInfoFragment {
            val screen = Robolectric.buildActivity(MineActivity::class.java).setup().get()
            return idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        }
        val page = ownPage()
        page.requireView().findViewById<View>(R.id.mineinfo_signconent).performClick()
        val sheet = idleFor("the sign sheet") { page.childFragmentManager.fragments.filterIsInstance<EditSignSheetFragment>().firstOrNull()?.view }
        sheet.findViewById<EditText>(R.id.editsign_edit).setText("周末一起开黑")
        sheet.findViewById<View>(R.id.editsign_sure).performClick()
        // The page is checked only after changeUserInfo has been answered. single() also proves
        // that one tap on sure sends exactly one request.
        idleUntilAnswered(backend.server, "user/changeUserInfo.json")
        assertEquals("周末一起开黑", backend.server.calls("user/changeUserInfo.json").single().params["persionSignDescript"])
        assertEquals("周末一起开黑", text(page, R.id.mineinfo_signconent))
        // A second, newly built own page still shows the edited signature.
        assertEquals("周末一起开黑", text(ownPage(), R.id.mineinfo_signconent))
    }

    @Test
    fun theOwnPageOffersNoFollowFromTheMyTabNorFromTheOwnId() {
        LoginManager.time = "600"
        // Shown once the page has its user info.
        fun follow(intent: Intent, info: String): View {
            val screen = Robolectric.buildActivity(MineActivity::class.java, intent).setup().get()
            val page = idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
            idleUntilAnswered(backend.server, info)
            return page.requireView().findViewById(R.id.mineinfo_addfollow)
        }
        // With no extra the page waits on getUserInfo.json. With the signed-in user's id 1001 as
        // extra it waits on user/getUserInfo.json. In both cases the follow button is not shown.
        assertFalse(follow(Intent(), "getUserInfo.json").isShown)
        assertFalse(follow(Intent().putExtra("companyId", "1001"), "user/getUserInfo.json").isShown)
    }

    @Test
    fun theOwnPagesPostsTabListsTheSignedInUsersEvaluationsAndPostsAndAPullReloadsThem() {
        LoginManager.time = "600"
        val screen = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val page = idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        page.requireView().findViewById<View>(R.id.mineinfo_tab_dynamic).performClick()
        val posts = idleFor("the posts tab") { page.childFragmentManager.fragments.filterIsInstance<Mine_DynamicFragment>().firstOrNull()?.view }
        // The list sits inside a VeilRecyclerFrameView, so the real RecyclerView is fetched from
        // it.
        val list = posts.findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview).getRecyclerView()
        // Counts the adapter's data rather than the laid-out rows, so it works before layout.
        fun shown() = (list.adapter as BaseQuickAdapter<*, *>).data.size
        fun names(id: Int) = rows(list).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
        // The evaluations show first (the user's own, as the ratings list them); the header's tab switches to the posts.
        idleUntil("the evaluations") { shown() >= 2 }
        // The first screen holds MineShopCommentEntity items e3 and e4, in that order.
        assertEquals(listOf("e3", "e4"), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as MineShopCommentEntity).id })
        assertEquals(listOf("示例玩家", "示例玩家"), names(R.id.item_myshocom_username))
        // The tab that switches to posts sits in the first row, so it is found through rows rather
        // than the fragment's root view.
        rows(list)[0].findViewById<View>(R.id.mine_comment_tab).performClick()
        // as? skips data items that are not StoryEntity, so only posts contribute their targetId.
        fun posted() = (list.adapter as BaseQuickAdapter<*, *>).data.mapNotNull { (it as? StoryEntity)?.targetId }
        // Posts come newest id first: 1001, then 1000.
        idleUntil("the posts") { posted() == listOf("1001", "1000") }
        // Both posts show on the first screen (the window laid out on a phone), each row at its own height, with its author.
        idleUntil("both posts on the first screen") {
            // The window is laid out again on every poll so that row heights and bottoms are real.
            // A row counts as on the first screen only if its height is above 0 and its bottom is
            // within the list's height.
            layOut(screen.window.decorView)
            (0 until list.childCount).map { list.getChildAt(it) }.filter { it.height > 0 && it.bottom <= list.height }
                .mapNotNull { it.findViewById<TextView>(R.id.tv_dynamic2_name)?.text?.toString() } == listOf("示例玩家", "示例玩家")
        }
        // Both the posts and the evaluations are reloaded by a pull, so both endpoints are
        // tracked.
        val lists = listOf("user/getUserDynamic.json", "game/myEvaluateList.json")
        // Per-endpoint counts taken before the pull let each wait below look for exactly one new
        // answer; sent[i] lines up with lists[i].
        val sent = lists.map { backend.server.calls(it).size }

        posts.findViewById<SmartRefreshLayout>(R.id.dynamic_refresh).autoRefresh()
        lists.forEachIndexed { i, call -> idleUntilAnswered(backend.server, call, sent[i] + 1) }
        // Every request to both endpoints, before and after the pull, carried companyId 1001. The
        // set has a single element only if no request went out for another id.
        lists.forEach { call -> assertEquals(setOf("1001"), backend.server.calls(call).map { it.params["companyId"] }.toSet()) }
        // The reload keeps the same posts in the same order.
        assertEquals(listOf("1001", "1000"), posted())
    }

    @Test
    fun theOwnPagesEntriesOpenTheirWebPagesWithTheirQueries() {
        LoginManager.time = "600"
        val screen = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val page = idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        // Taps a view by id, on the page root or on a given view such as the data tab, and returns
        // the next intent the screen starts.
        fun tap(id: Int, view: View = page.requireView()): Intent {
            view.findViewById<View>(id).performClick()
            return idleFor("the page of $id") { shadowOf(screen).nextStartedActivity }
        }
        val data = idleFor("the data tab") { page.childFragmentManager.fragments.filterIsInstance<MineInfoDataFragment>().firstOrNull()?.view }
        rows(data.findViewById(R.id.mineinfo_data_listview))
        idle()
        // 消息中心 and 云豆余额 open the web screen; the data tab's 做任务 and 平台管理 open screens that hand over to it.
        val task = shadowOf(Robolectric.buildActivity(ScoreActivity::class.java, tap(R.id.mine_task, data)).create().get()).nextStartedActivity
        val plat = shadowOf(Robolectric.buildActivity(GamePlatManagerActivity::class.java, tap(R.id.ll_mine_info_data_header_platsetting, data)).create().get()).nextStartedActivity
        // The URLs are listed in the order of the intents below: message centre, balance, task,
        // platform management.
        assertEquals(listOf("https://www.remotedesk.example/h5/messagecenter",
            "https://www.remotedesk.example/h5/myassets?from=app&appsource=mine_time_purchase",
            "https://www.remotedesk.example/h5/mytaskhome?navigation=0",
            "https://www.remotedesk.example/h5/managementgame"),
            listOf(tap(R.id.mineinfo_top_msg), tap(R.id.mineinfo_balance_layout), task, plat)
                .map { it.getStringExtra("weburl") })
    }

    /**
     * On another user's page, the data tab's platform and game requests carry that user's id as
     * authorCompanyId.
     */
    @Test
    fun theDataTabListsThePlatformsGames() {
        val (_, page) = open()
        val data = idleFor("the data tab") { page.childFragmentManager.fragments.filterIsInstance<MineInfoDataFragment>().firstOrNull()?.view }
        val list = data.findViewById<RecyclerView>(R.id.mineinfo_data_listview)
        // The adapter holds at least 3 items while only two titles are expected, because
        // mapNotNull drops any row without a title view.
        idleUntil("the games") { backend.server.calls("user/getUserPlayGameInfo.json").isNotEmpty() && (list.adapter?.itemCount ?: 0) >= 3 }
        assertEquals("2002", backend.server.calls("user/listMyAccountPlatforms.json").last().params["authorCompanyId"])
        assertEquals("2002", backend.server.calls("user/getUserPlayGameInfo.json").last().params["authorCompanyId"])
        val titles = rows(list).mapNotNull { it.findViewById<TextView>(R.id.item_mine_info_data_title)?.text?.toString() }
        assertEquals(listOf("星际远征", "赛车传奇"), titles)
    }

    @Test
    fun theOwnDataTabsRatingsListTheRatedGames() {
        LoginManager.time = "600"
        val screen = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val page = idleFor("the own page") { screen.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        val data = idleFor("the data tab") { page.childFragmentManager.fragments.filterIsInstance<MineInfoDataFragment>().firstOrNull()?.view }
        val list = data.findViewById<RecyclerView>(R.id.mineinfo_data_listview)
        idleUntilAnswered(backend.server, "user/getUserPlayGameInfo.json")
        // firstNotNullOf finds the row that holds the rating tag and taps it. It throws if no
        // laid-out row has one.
        rows(list).firstNotNullOf { it.findViewById<View>(R.id.mine_info_data_header_evatag_rb) }.performClick()
        // The tab shows the ratings as last loaded; a pull loads them.
        data.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mineinfo_data_refresh).autoRefresh()
        // Rated games show their stars, which the played games don't.
        val rated = idleFor("the ratings") {
            // A row counts only when its rating bar is shown. Until exactly two such rows exist,
            // the block yields null and idleFor keeps waiting.
            rows(list).mapNotNull { row -> row.findViewById<NiceRatingBar>(R.id.item_mine_info_data_score)?.takeIf { it.isShown }
                ?.let { row.findViewById<TextView>(R.id.item_mine_info_data_title).text.toString() to it.rating } }.takeIf { it.size == 2 }
        }
        // Each rated game is paired with its star rating: 5 and 4.
        assertEquals(listOf("星际远征" to 5f, "赛车传奇" to 4f), rated)
    }

    @Test
    fun aShieldedUsersContentStaysHiddenUntilAskedFor() {
        // With shield true in the user info, the page opens with the user's content hidden.
        backend.server.answer("user/getUserInfo.json", """{"status":"1","message":"成功","result":{"companyId":"2002","nickname":"星海","username":"xinghai",
            "attentionStatus":2,"shield":true}}""")
        val (_, page) = open()
        fun shown(id: Int) = page.requireView().findViewById<View>(id).visibility == View.VISIBLE
        // Only the shield notice layout is visible. The pager and the bottom bar (message and
        // follow) are hidden.
        assertTrue(shown(R.id.mineinfo_fieldlayout))
        assertFalse(shown(R.id.mineinfo_viewpager))
        assertFalse(shown(R.id.mininfo_bottom_layout))

        // The show button hides the notice and shows the tab row, without unshielding the user.
        page.requireView().findViewById<View>(R.id.mineinfo_field_showbtn).performClick()
        idle()
        assertFalse(shown(R.id.mineinfo_fieldlayout))
        assertTrue(shown(R.id.mineinfo_tab2_rg))
    }

    @Test
    fun unshieldingAShieldedUserShowsTheirContentAgain() {
        backend.server.answer("user/getUserInfo.json", """{"status":"1","message":"成功","result":{"companyId":"2002","nickname":"星海","username":"xinghai",
            "attentionStatus":2,"shield":true}}""")
        val (_, page) = open()
        fun shown(id: Int) = page.requireView().findViewById<View>(id).visibility == View.VISIBLE
        // The top-right more button opens UserCenterShieldFragment. For a shielded user, its
        // button sends an unshield.
        page.requireView().findViewById<View>(R.id.mineinfo_top_more).performClick()
        val sheet = idleFor("the shield sheet") { page.childFragmentManager.fragments.filterIsInstance<UserCenterShieldFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.usershield_btn).performClick()
        // The unshield sends type 0, hides the notice and shows the pager and bottom bar again.
        idleUntil("the unshield") { !shown(R.id.mineinfo_fieldlayout) }
        assertEquals("0", backend.server.calls("chat/shieldUser.json").last().params["type"])
        assertTrue(shown(R.id.mineinfo_viewpager))
        assertTrue(shown(R.id.mininfo_bottom_layout))
    }

    @Test
    fun messageOpensTheChatRoomAndShieldingHidesTheContent() {
        // joinChat's result is the room id that the chat URL carries.
        backend.server.answer("chat/joinChat.json", """{"status":"1","message":"成功","result":"room-88"}""")
        val (screen, page) = open()
        page.requireView().findViewById<View>(R.id.mineinfo_sendmsg).performClick()
        val chat = idleFor("the chat page") { shadowOf(screen).nextStartedActivity }
        // The chat weburl carries the room id from joinChat and the user's name as title.
        assertTrue(chat.getStringExtra("weburl")!!.contains("&roomID=room-88&title=%E6%98%9F%E6%B5%B7&"))
        // The room is joined with the viewed user as companyIdB.
        assertEquals("2002", backend.server.calls("chat/joinChat.json").last().params["companyIdB"])

        page.requireView().findViewById<View>(R.id.mineinfo_top_more).performClick()
        val sheet = idleFor("the shield sheet") { page.childFragmentManager.fragments.filterIsInstance<UserCenterShieldFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.usershield_btn).performClick()
        // For a user who is not shielded, the same sheet button sends type 1, and the notice shows
        // while the bottom bar is gone.
        idleUntil("the shield") { page.requireView().findViewById<View>(R.id.mineinfo_fieldlayout).visibility == View.VISIBLE }
        assertEquals("1", backend.server.calls("chat/shieldUser.json").last().params["type"])
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.mininfo_bottom_layout).visibility)

        // The same sheet's report opens the report page for this user.
        tapPause()
        page.requireView().findViewById<View>(R.id.mineinfo_top_more).performClick()
        // lastOrNull picks the newest sheet, because the one used before may still be in the child
        // fragment manager.
        val again = idleFor("the sheet again") { page.childFragmentManager.fragments.filterIsInstance<UserCenterShieldFragment>().lastOrNull()?.view }
        again.findViewById<View>(R.id.usershield_report).performClick()
        val report = idleFor("the report page") { shadowOf(screen).nextStartedActivity }
        // The report URL ends with type 2 and the reported user's id.
        assertTrue(report.getStringExtra("weburl")!!.endsWith("&type=2&companyIdReport=2002"))
    }
}
