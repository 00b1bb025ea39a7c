/*
 * Drives UserCenterActivity under Robolectric against the BackendRule server. It checks the
 * profile shown for a companyId, follow and unfollow, chat, shielding, the content tabs, the
 * avatar preview, editing one's own signature, and the fans lists reached from the page. Each test
 * reaches the screen through open, which starts it from a plain Activity via startUserCenter so
 * the Intent is the one the app builds, then waits for the expected username. The fans and sheet
 * helpers then follow the started FocusFansActivity or the attached dialog fragment. Assertions
 * read the requests the server recorded for each endpoint, along with their params.
 */
package net.dalmefen.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.my.personalcenter.ShowChangeImgFragment
import net.dalmefen.activity.usercenter.UserCenterActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.activity.usercenter.UserCenterShieldFragment
import net.dalmefen.activity.usercenter.UserCenterUnfollowFragment
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.fragment.focusfansfans.FansffFragment
import net.dalmefen.fragment.focusfansfocus.FocusffFragment
import net.dalmefen.fragment.focusfansfocus.UserAttentionsBean
import net.dalmefen.fragment.my.EditSignSheetFragment
import net.dalmefen.fragment.my.MineShopCommentEntity
import net.dalmefen.fragment.my.Mine_Collectfragment
import net.dalmefen.fragment.my.Mine_DynamicFragment
import net.dalmefen.fragment.my.Mine_GameFragment
import net.dalmefen.fragment.my.Mine_ShopFragment
import net.dalmefen.fragment.my.Mine_VideoFragment
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.utils.startUserCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another user's page, opened the way the lists open it: profile, follow/unfollow, message, shield. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    /**
     * Tests read the requests this server received through calls(endpoint), with their params, and
     * set replies through answer.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before each test, so every screen here opens with a user signed in; the signature test
     * signs in again as 1001.
     */
    @Before
    fun setUp() = signedIn()

    /**
     * The defaults pair 2002 with the name its profile shows. The username is waited on, not just
     * setup, because the profile arrives from user/getUserInfo.json after the first layout.
     */
    private fun open(companyId: String = "2002", name: String = "星海"): UserCenterActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.startUserCenter(companyId)
        // nextStartedActivity takes the next started Intent not yet read, so each read consumes
        // one start; the class check proves startUserCenter targets this screen.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(UserCenterActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(UserCenterActivity::class.java, intent).setup().get()
        idleUntil("the profile") { screen.findViewById<TextView>(R.id.usercenter_username).text.toString() == name }
        return screen
    }

    /** The page's 粉丝 entry: that user's lists on the fans tab, and the fans' names once they show [names]. */
    private fun fans(screen: UserCenterActivity, names: List<String>): FocusFansActivity {
        // The click starts FocusFansActivity; idle lets that start land before nextStartedActivity
        // is read on the user page.
        screen.findViewById<View>(R.id.usercenter_fans_layout).performClick()
        idle()
        val lists = Robolectric.buildActivity(FocusFansActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Position 1 is the fans tab, so this entry must open the lists on fans rather than on
        // following.
        assertEquals(1, lists.findViewById<TabLayout>(R.id.focusfans_tablayout).selectedTabPosition)
        // The fans page exists only once the lists attach it, so its view is waited for before the
        // list inside it is read.
        val shown = idleFor("the fans") { lists.supportFragmentManager.fragments.filterIsInstance<FansffFragment>().firstOrNull()?.view }
        // The whole ordered nickname list must match, so an extra fan, a missing fan or another
        // order keeps the wait going. For example, after the unfollow, 2002's fans must be exactly
        // one name.
        idleUntil("that user's fans") { (shown.findViewById<RecyclerView>(R.id.focus_recycler).adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as UserAttentionsBean).nickname } == names }
        return lists
    }

    /**
     * Reified T lets filterIsInstance pick the dialog fragment by its class; the first attached
     * one is returned.
     */
    private inline fun <reified T> sheet(screen: UserCenterActivity): T =
        idleFor("the sheet") { screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() }

    /**
     * One tap follows at once with type 1. A second tap only opens UserCenterUnfollowFragment, and
     * type 0 is sent after its button confirms.
     */
    @Test
    fun theProfileShowsAndFollowIsSentAtOnceButUnfollowAsksFirst() {
        val screen = open()
        // The profile request must carry the id the page was opened with.
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])
        assertEquals("@xinghai", screen.findViewById<TextView>(R.id.usercenter_companyid).text.toString())
        assertEquals("一起来玩", screen.findViewById<TextView>(R.id.usercenter_signcontent).text.toString())
        val follow = screen.findViewById<TextView>(R.id.usercenter_addfollow)
        assertEquals("+ 关注", follow.text.toString())

        follow.performClick()
        idleUntil("followed") { follow.text.toString() == "已关注" }
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["companyIdB"])
        }

        tapPause()
        follow.performClick()
        val ask = sheet<UserCenterUnfollowFragment>(screen)
        // Still one call: showing the confirmation alone must not send an unfollow.
        assertEquals(1, backend.server.calls("chat/updateAuthorAttentionChat.json").size)
        ask.requireView().findViewById<View>(R.id.usercenter_unfollow_btn).performClick()
        idleUntil("unfollowed") { follow.text.toString() == "+ 关注" }
        assertEquals("0", backend.server.calls("chat/updateAuthorAttentionChat.json").last().params["type"])

        // The fans count opens that user's own fans, without the signed-in user once unfollowed.
        fans(screen, listOf("玩家1"))
    }

    /**
     * joinChat answers with a room id, and the page started after it must carry that id in its
     * weburl extra as roomID=room-77.
     */
    @Test
    fun messageJoinsTheChatRoomAndOpensIt() {
        backend.server.answer("chat/joinChat.json", """{"status":"1","message":"成功","result":"room-77"}""")
        val screen = open()
        screen.findViewById<View>(R.id.usercenter_sendmsg).performClick()
        idleUntil("the chat") { backend.server.calls("chat/joinChat.json").isNotEmpty() }
        // The chat page starts only after joinChat is answered, so this waits until a started
        // Intent exists.
        val page = idleFor("the chat page") { shadowOf(screen).nextStartedActivity }
        assertTrue(page.getStringExtra("weburl")!!.contains("roomID=room-77"))
    }

    /**
     * Shield is reached through the more button's sheet. Once it succeeds, the shield layout shows
     * and the pager, follow and message views are gone.
     */
    @Test
    fun shieldingHidesTheContentAndTheButtons() {
        val screen = open()
        screen.findViewById<View>(R.id.usercenter_more).performClick()
        sheet<UserCenterShieldFragment>(screen).requireView().findViewById<View>(R.id.usershield_btn).performClick()
        // The shield layout turning visible marks the answer as handled, so the GONE checks below
        // come after it.
        idleUntil("the shield") { screen.findViewById<View>(R.id.usercenter_fieldlayout).visibility == View.VISIBLE }
        backend.server.calls("chat/shieldUser.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["authCompanyId"])
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_viewpager).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_addfollow).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_sendmsg).visibility)
    }

    /** The largest list that a BaseQuickAdapter under [root] holds. */
    private fun listed(root: View): Int = when (root) {
        is RecyclerView -> (root.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0
        is ViewGroup -> (0 until root.childCount).maxOfOrNull { listed(root.getChildAt(it)) } ?: 0
        else -> 0
    }

    /**
     * Each of the five pager pages must list something, and each page's request must carry 2002
     * somewhere in its params.
     */
    @Test
    fun theTabsLoadThatUsersGamesPostsVideosCollectionsAndShop() {
        val screen = open()
        val pager = screen.findViewById<ViewPager>(R.id.usercenter_viewpager)
        // Pages are visited in pager order, from index 0 (games) to 4 (shop). The result keeps
        // each page's root view in that order, so pages[0] is the games page and pages[1] the
        // posts page.
        val pages = listOf(Mine_GameFragment::class.java, Mine_DynamicFragment::class.java, Mine_VideoFragment::class.java,
            Mine_Collectfragment::class.java, Mine_ShopFragment::class.java).mapIndexed { index, type ->
            // Some pages load only once they are shown.
            pager.currentItem = index
            // isInstance finds the page by its class wherever the fragment manager lists it; only
            // a page with a view is returned.
            idleFor("the ${type.simpleName} tab") { screen.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view }
        }
        // listed takes the largest adapter list under a page, so any non-empty list there
        // satisfies it.
        idleUntil("every tab's list") { pages.all { listed(it) > 0 } }
        // containsValue accepts 2002 under whatever param name each endpoint uses.
        listOf("game/listGameWatchHistory.json", "game/myEvaluateList.json", "user/getUserVideoList.json",
            "user/getUserTopicList.json", "market/store.json").forEach { call ->
            assertTrue(call, backend.server.calls(call).last().params.containsValue("2002"))
        }

        // The games tab switches from the footprint to the collected games.
        pages[0].findViewById<View>(R.id.minegame_collect).performClick()
        // idle applies the click's switch of the two lists before their visibility is read.
        idle()
        val collected = pages[0].findViewById<View>(R.id.minecollect_rv)
        assertEquals(View.VISIBLE, collected.visibility)
        assertEquals(View.GONE, pages[0].findViewById<View>(R.id.minegame_rv).visibility)
        // The collected list may become visible before its data arrives, so its contents are
        // waited on separately.
        idleUntil("the collected games") { listed(collected) > 0 }

        // The posts tab opens on that user's game reviews; its header switches to that user's posts.
        val posts = pages[1].findViewById<VeilRecyclerFrameView>(R.id.dynamic_recyclerview).getRecyclerView()
        // The adapter is kept so the tab click can be checked to install a different adapter
        // rather than refill this one.
        val reviews = posts.adapter
        // The reviews come in server order, e1 then e2.
        assertEquals(listOf("e1", "e2"), (reviews as BaseQuickAdapter<*, *>).data.map { (it as MineShopCommentEntity).id })
        // The tab sits inside a list row; the first row holding mine_comment_tab is clicked.
        rows(posts).firstNotNullOf { it.findViewById<View>(R.id.mine_comment_tab) }.performClick()
        idle()
        // Identity, not equality: the posts must come through a new adapter.
        assertTrue(posts.adapter !== reviews)
        // The new adapter holds StoryEntity items, here exactly one with targetId 999.
        idleUntil("the posts") { (posts.adapter as BaseQuickAdapter<*, *>).data.map { (it as StoryEntity).targetId } == listOf("999") }
    }

    @Test
    fun theAvatarOpensInAPreview() {
        val screen = open()
        screen.findViewById<View>(R.id.usercenter_headerpic).performClick()
        val preview = sheet<ShowChangeImgFragment>(screen)
        // The sheet can be attached before its view is made, so the view is waited on as well.
        idleUntil("the preview") { preview.view != null }
    }

    /**
     * recreate rebuilds the activity in the same controller, so controller.get() returns the new
     * instance afterwards, and no ShowChangeImgFragment may remain in it.
     */
    @Test
    fun theAvatarPreviewClosesWhenTheScreenIsMadeAgain() {
        // A controller of its own is built from the Intent open() received, so this test holds the
        // controller it recreates.
        val controller = Robolectric.buildActivity(UserCenterActivity::class.java, open().intent).setup()
        idleUntil("the profile") { controller.get().findViewById<TextView>(R.id.usercenter_username).text.toString() == "星海" }
        controller.get().findViewById<View>(R.id.usercenter_headerpic).performClick()
        idleFor("the preview") { sheet<ShowChangeImgFragment>(controller.get()).view }
        // A rotation makes the screen and its preview again.
        controller.recreate()
        // idle lets the recreated screen finish its fragment work before the fragments are listed.
        idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is ShowChangeImgFragment })
    }

    /**
     * On one's own page, tapping the signature opens EditSignSheetFragment. Saving sends
     * changeUserInfo, updates the page and LoginManager, and a reopened page shows the new text.
     */
    @Test
    fun onMyOwnPageTheSignatureIsEditedInItsSheetSavedAndShownOnReopening() {
        // The signed-in user, as the stand-in's sign-in answers it.
        signedIn("1001")
        backend.server.clearFailures()
        val screen = open("1001", "示例玩家")
        screen.findViewById<View>(R.id.usercenter_signcontent).performClick()
        val edit = sheet<EditSignSheetFragment>(screen)
        val view = idleFor("the sign sheet") { edit.view }
        view.findViewById<EditText>(R.id.editsign_edit).setText("新签名")
        view.findViewById<View>(R.id.editsign_sure).performClick()
        // The page and LoginManager are read only after changeUserInfo is answered.
        idleUntilAnswered(backend.server, "user/changeUserInfo.json")
        // single: exactly one save request, carrying the text typed into the sheet.
        assertEquals("新签名", backend.server.calls("user/changeUserInfo.json").single().params["persionSignDescript"])
        assertEquals("新签名", screen.findViewById<TextView>(R.id.usercenter_signcontent).text.toString())
        // The signed-in user's stored signature changes too, not only the label.
        assertEquals("新签名", LoginManager.persionSignDescript)

        // A fresh screen must load the saved text, not keep the old one.
        val again = open("1001", "示例玩家")
        idleUntil("the saved sign") { again.findViewById<TextView>(R.id.usercenter_signcontent).text.toString() == "新签名" }
    }

    /**
     * Following 2001 persists. The page opened again shows it as followed, 2001's fans include the
     * signed-in user, and the signed-in user's following list names 2001. An unknown id shows no
     * name.
     */
    @Test
    fun aUserThatAnEvaluationNamesShowsThatUserAndKeepsTheFollowInTheFollowList() {
        val screen = open("2001", "玩家1")
        val follow = screen.findViewById<TextView>(R.id.usercenter_addfollow)
        assertEquals("+ 关注", follow.text.toString())
        follow.performClick()
        idleUntil("followed") { follow.text.toString() == "已关注" }
        // The request is read only once it is answered, so single sees this test's one follow.
        idleUntilAnswered(backend.server, "chat/updateAuthorAttentionChat.json")
        assertEquals("2001", backend.server.calls("chat/updateAuthorAttentionChat.json").single().params["companyIdB"])
        val page = open("2001", "玩家1")
        // 2 counts getUserInfo answers so far, one per opened page, so the label is read after the
        // second page's profile.
        idleUntilAnswered(backend.server, "user/getUserInfo.json", 2)
        assertEquals("已关注", page.findViewById<TextView>(R.id.usercenter_addfollow).text.toString())
        // That user's own fans and counts, the signed-in user among the fans.
        val its = fans(page, listOf("示例玩家", "星海", "极速"))
        // The tab counts are nullable until the lists load; 2 followed and 3 fans, matching the
        // three names above.
        idleUntil("that user's counts") { its.tabfocustextcount?.text == "2" && its.tabfanstextcount?.text == "3" }
        // Built directly with these extras, the lists hold a FocusffFragment with the signed-in
        // user's following.
        val lists = Robolectric.buildActivity(FocusFansActivity::class.java, Intent().putExtra("type", 1).putExtra("fromtype", 1)).setup().get()
        val following = idleFor("the following list") { lists.supportFragmentManager.fragments.filterIsInstance<FocusffFragment>().firstOrNull()?.mFocusffAdapter }
        // 玩家1, now followed, comes before 玩家3.
        idleUntil("the followed user") { following.data.map { it.nickname } == listOf("玩家1", "玩家3") }

        // A user that the stand-in doesn't hold is answered as no one, not as the signed-in user.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.startUserCenter("9999")
        Robolectric.buildActivity(UserCenterActivity::class.java, shadowOf(from).nextStartedActivity).setup().get().let { nobody ->
            idleUntilAnswered(backend.server, "user/getUserInfo.json", 3)
            assertEquals("", nobody.findViewById<TextView>(R.id.usercenter_username).text.toString())
        }
    }

    /**
     * Each fan row starts VedioPersonCenterActivity for that fan, whose counts come from that
     * fan's own following and fans.
     */
    @Test
    fun aFanInAUsersFansOpensThatFansOwnPage() {
        val lists = fans(open("2001", "玩家1"), listOf("星海", "极速"))
        val list = lists.supportFragmentManager.fragments.filterIsInstance<FansffFragment>().single().requireView().findViewById<RecyclerView>(R.id.focus_recycler)
        // Each fan's page shows that user, counted from that user's own following and fans.
        listOf(Triple("星海", "2", "1"), Triple("极速", "1", "0")).forEachIndexed { i, (name, following, fans) ->
            rows(list)[i].findViewById<View>(R.id.item_focusfans_root).performClick()
            idle()
            // The row click starts from the lists activity, so its shadow holds the Intent.
            val page = Robolectric.buildActivity(VedioPersonCenterActivity::class.java, shadowOf(lists).nextStartedActivity).setup().get()
            idleUntil("$name's page") { page.findViewById<TextView>(R.id.vpersoncenter_name).text.toString() == name }
            // 星海 follows 2 and has 1 fan; 极速 follows 1 and has 0.
            assertEquals(following, page.findViewById<TextView>(R.id.vpersoncenter_focuscount).text.toString())
            assertEquals(fans, page.findViewById<TextView>(R.id.vpersoncenter_fanscount).text.toString())
        }
    }
}
