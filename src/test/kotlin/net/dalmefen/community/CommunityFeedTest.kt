/*
 * Robolectric tests of the community follow, recommend and strategy tabs, the post detail screen
 * with its operation sheet, the home follow page and a topic page. Fragments are hosted and
 * activities are built from intents. The backend rule answers and records every request, and its
 * answer and delay methods change one path's response for the rest of a test. The helpers load the
 * follow tab fresh, wait for a given number of posts, and open a post either through its row's tap
 * or by id alone. Many tests carry an action through to a later load or a rebuilt screen, to check
 * that the backend kept it and that the new screen shows it.
 */
package net.dalmefen.community

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import android.webkit.WebView
import net.dalmefen.activity.TestCommunityActivity
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.communityrecomm.CommuntyrecommFragment
import net.dalmefen.fragment.communtyfauces.CommuntyFaucesFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.communtystrategy.CommuntystrategyFragment
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.XrTennageEntity
import net.dalmefen.view.dialog.ProgressDialog
import net.dalmefen.view.dynamicview.OperationFragmentDialog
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

/** The community tabs, a post's detail page with its operations, and a topic page. */
@RunWith(RobolectricTestRunner::class)
class CommunityFeedTest {

    /**
     * Each test gets its own backend; calls(path) lists the requests to that path in order, with
     * their parameters.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before every test, so each test starts signed in; one test clears the token to sign
     * out.
     */
    @Before
    fun login() {
        LoginManager.token = "token-community"
    }

    /**
     * The follow tab, the recommend tab, the detail replies and the topic posts are all checked
     * through this adapter type.
     */
    private fun storyAdapter(list: RecyclerView) = list.adapter as CommuntyStoryAdapter

    /** The follow tab, hosted, and its list once the stand-in's [count] posts are in it (or, for none, its empty view). */
    private fun followTab(count: Int = 1): Pair<CommuntyFaucesFragment, RecyclerView> {
        // Not the page kept from the last load (shown before the stand-in's answer), once loads under way have ended.
        assertTrue(idleUntil { com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 })
        // Runs the main-thread callbacks of the loads that just ended, so none of them lands after
        // the new fragment is made.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // Emptied so the new fragment has no page of its own to show before the answer;
        // followTab(0) after an unfollow or a shield depends on this.
        LoginManager.dynamicFoucsData = ""
        // The count before hosting lets the wait below require a request made by this fragment,
        // not one left from an earlier fragment.
        val asked = backend.server.calls("dynamic/attention.json").size
        val feed = host(CommuntyFaucesFragment())
        val list = feed.requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)
        val empty = feed.requireView().findViewById<View>(R.id.include_empty_nocommuntyview)
        // With a count of 0 an empty list alone could pass before the load, so the empty view must
        // be visible as well; with a count above zero the size must match exactly, e.g.
        // followTab() waits for one new request and one row.
        assertTrue(idleUntil { backend.server.calls("dynamic/attention.json").size > asked && storyAdapter(list).data.size == count && (count > 0 || empty.visibility == View.VISIBLE) })
        return feed to list
    }

    private fun ids(list: RecyclerView) = storyAdapter(list).data.map { it.targetId }

    /** The post at [position] of the follow tab, opened as its row opens it. */
    private fun openFromFeed(feed: CommuntyFaucesFragment, list: RecyclerView, position: Int): DynamicDetailActivity {
        // Scrolling and layout are repeated inside the wait, because the holder appears only after
        // the data and the layout settle.
        assertTrue(idleUntil { list.scrollToPosition(position); layOut(list); list.findViewHolderForAdapterPosition(position) != null })
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // the row takes its post
        click(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.root_dynamic2))
        // Robolectric records the intent started by the row's tap instead of launching it, so the
        // detail is built from it with the extras the feed passed.
        val intent = org.robolectric.Shadows.shadowOf(feed.requireActivity()).nextStartedActivity
        return Robolectric.buildActivity(DynamicDetailActivity::class.java, intent).setup().get()
    }

    /** Post [targetId] opened by its id alone, as a link, a message or a share opens it. */
    private fun openById(targetId: String) = Robolectric.buildActivity(DynamicDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", targetId)).setup().get()

    @Test
    fun followTabShowsTheFollowedUsersPostsOnceAndAsksSignedOutUsersToLogIn() {
        val (feed, list) = followTab()
        // 玩家3 is the one user followed: neither one's own post (1001) nor 玩家2's is in the tab.
        assertEquals(listOf("1003"), ids(list))
        // The first load asks for page "1".
        assertEquals("1", backend.server.calls("dynamic/attention.json").first().params["page"])
        // A pull asks for the posts newer than the one shown: there are none, so it is shown once.
        feed.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.rfh_communtyfauces).autoRefresh()
        // Two direction "1" requests means the first load and the pull both sent one; the wait
        // also needs no calls still running before the list is read.
        assertTrue(idleUntil { backend.server.calls("dynamic/attention.json").count { it.params["direction"] == "1" } == 2 && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 })
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("2", backend.server.calls("dynamic/attention.json").last { it.params["direction"] == "1" }.params["intoTime"])
        assertEquals(listOf("1003"), ids(list))
        // Unfollowed from its sheet, 玩家3's post leaves the tab when it is loaded again.
        click(operations(feed, list, 0).findViewById(R.id.followopr_rl))
        // The sheet built by operations for row 0 belongs to a user already followed, so tapping
        // its follow entry sends an unfollow.
        assertTrue(idleUntil { backend.server.calls("chat/updateAuthorAttentionChat.json").isNotEmpty() })
        // companyIdB is the author's id and type "0" is the unfollow; single() also proves only
        // one request went out.
        assertEquals(listOf("1003", "0"), backend.server.calls("chat/updateAuthorAttentionChat.json").single().params.let { listOf(it["companyIdB"], it["type"]) })
        // A fresh tab must come back with no rows and show its empty view.
        followTab(0)

        // An empty token signs the user out for the rest of the test.
        LoginManager.token = ""
        val signedOut = host(CommuntyFaucesFragment())
        val empty = signedOut.requireView().findViewById<View>(R.id.include_empty_communtyview)
        assertTrue(idleUntil { empty.visibility == View.VISIBLE })
        // The text is read through the fragment's getString, so the check follows the string
        // resource.
        assertEquals(signedOut.getString(R.string.foucs_on_login_empty), empty.findViewById<TextView>(R.id.tv_foucsdynamic_title).text.toString())
    }

    @Test
    fun followTabPutsTheRecommendedUsersCardInPlaceOfItsRowWhenATopicsRowIsDropped() {
        // No topics to show: the topics row is dropped, the users row gets the recommended users.
        backend.server.answer("dynamic/interestedTopic.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[]}")
        val feed = host(CommuntyFaucesFragment())
        val list = feed.requireView().findViewById<RecyclerView>(R.id.recycler_communtyfauces)
        // One row plus a request for recommended users shows the tab loaded both.
        assertTrue(idleUntil { storyAdapter(list).data.size == 1 && backend.server.calls("chat/recommendUserNew.json").isNotEmpty() })
        // The users have arrived once the empty view's users strip shows them.
        val users = feed.requireView().findViewById<View>(R.id.include_empty_nocommuntyview).findViewById<RecyclerView>(R.id.recycler_cdynamic_hotuser)
        // Three entries in the strip mean the recommended users have been bound.
        assertTrue(idleUntil { users.adapter?.itemCount == 3 })

        // Reads the attention page from the backend's data directory, taken from the backend.dir
        // property or else stubs/backend, so its rows can be edited and served back.
        val page = com.alibaba.fastjson.JSON.parseObject(java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/dynamic/attention.json").readText())
        val rows = page.getJSONObject("result").getJSONArray("data")
        // The first row gets type 5 and the second type 6; the checks below expect the type 5 row
        // left out and the type 6 row shown first, holding the users.
        rows.getJSONObject(0)["targetType"] = 5
        rows.getJSONObject(1)["targetType"] = 6
        backend.server.answer("dynamic/attention.json", page.toJSONString())
        feed.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.rfh_communtyfauces).autoRefresh()
        // The answer stands for every page, so load-more appends it again after the three rows.
        assertTrue(idleUntil { storyAdapter(list).data.size >= 3 })
        // The answer replaces the whole list on refresh, so the first rows come from the edited
        // page.
        val shown = storyAdapter(list).data
        assertEquals(6, shown[0].targetType)
        // commUser holds the three recommended users loaded earlier.
        assertEquals(3, shown[0].commUser?.size)
        // The page's third row follows the users card directly, so nothing from the edited rows
        // sits between them.
        assertEquals(rows.getJSONObject(2).getString("targetId"), shown[1].targetId)
    }

    @Test
    fun followTabShowsTenHotTopicsOnThreePages() {
        // Ten topics named 话题1 to 话题10, each with its number as discussNum.
        val topics = (1..10).joinToString(",") { "{\"topicName\":\"话题$it\",\"discussNum\":\"$it\"}" }
        backend.server.answer("dynamic/interestedTopic.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[$topics]}")
        val feed = host(CommuntyFaucesFragment())
        val pages = feed.requireView().findViewById<View>(R.id.include_empty_nocommuntyview).findViewById<RecyclerView>(R.id.game_hot_moredynamic)
        // itemCount counts the pages the ten topics are split into, not the topics.
        assertTrue(idleUntil { pages.adapter?.itemCount == 3 })
    }

    @Test
    fun aRecommendedUserUnfollowedFromTheUsersCardShowsFollowAgain() {
        // The follow endpoint answers with attentions "false", so after the tap the user is no
        // longer followed.
        backend.server.answer("chat/updateAuthorAttentionChat.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":{\"attentions\":\"false\"}}")
        val card = host(CommuntyFaucesFragment()).requireView().findViewById<View>(R.id.include_empty_nocommuntyview).findViewById<View>(R.id.dynamicuserview_empty)
        val users = card.findViewById<RecyclerView>(R.id.recycler_cdynamic_hotuser)
        val follow = card.findViewById<TextView>(R.id.tv_cdynamic_hotuser_follow)
        // Layout inside the wait binds the users strip; before the tap the button reads followed.
        assertTrue(idleUntil { layOut(users); follow.text.toString() == "已关注" })
        click(follow)
        assertTrue(idleUntil { layOut(users); follow.text.toString() == "关注" })
        // single() also proves the tap sent exactly one request.
        assertEquals("0", backend.server.calls("chat/updateAuthorAttentionChat.json").single().params["type"])
    }

    @Test
    fun followTabAsksForTheOlderPostsOnceAPageIsShown() {
        val list = followTab().second
        // The next page is the posts older than the oldest one shown.
        assertTrue(idleUntil { backend.server.calls("dynamic/attention.json").any { it.params["direction"] == "2" } })
        // The older-page request sends as timestamp the operTimestamp of the last post shown.
        assertEquals(storyAdapter(list).data.last().operTimestamp.toString(), backend.server.calls("dynamic/attention.json").last { it.params["direction"] == "2" }.params["timestamp"])
    }

    @Test
    fun aPostRemovedElsewhereLeavesTheFollowTab() {
        val (feed, list) = followTab()
        // Only the id and showStatus "2" are set; the tab matches the row by targetId.
        val gone = StoryEntity(targetId = storyAdapter(list).data[0].targetId, showStatus = "2")
        // setPackage keeps the "dynamicPage" broadcast inside the app; the tab receives it and
        // drops the matching row.
        feed.requireContext().sendBroadcast(Intent("dynamicPage").setPackage(feed.requireContext().packageName).putExtra("dynamic", gone))
        assertTrue(idleUntil { storyAdapter(list).data.isEmpty() })
        assertTrue(storyAdapter(list).data.none { it.targetId == gone.targetId })
    }

    @Test
    fun publishedPostOpensByItsOwnIdAndStaysOutOfTheFollowTab() {
        // The publish screen is built with no extras, and the tap on its top menu sends the text.
        val publish = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        publish.findViewById<EditText>(R.id.publish_content).setText("今晚八点一起玩星际远征")
        click(publish.findViewById(R.id.top_menu_tv))
        // The screen finishes once the post has been sent.
        assertTrue(idleUntil { publish.isFinishing })
        // The follow tab lists the followed users' posts, not one's own.
        assertEquals(listOf("1003"), ids(followTab().second))
        // Opened by its id alone, the new post must show the text that was typed.
        val opened = openById("1004").findViewById<TextView>(R.id.tv_dynamicdetail2_content)
        assertTrue(idleUntil { opened.text.toString() == "今晚八点一起玩星际远征" })
    }

    @Test
    fun aReasonSentFromTheHomeFollowPageJoinsItsRowInPlace() {
        interfaces()
        val page = host(net.dalmefen.fragment.newfollow.NewFollowFragment())
        val list = page.requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val adapter = list.adapter as net.dalmefen.fragment.newfollow.FollowModelAdapter
        // Rows of type 11 carry the join button; the wait lasts until the page has loaded one.
        assertTrue(idleUntil { adapter.data.any { it.type == 11 } })
        val index = adapter.data.indexOfFirst { it.type == 11 }
        // join() finds the row again on each call, because the holder can be replaced after the
        // row is refreshed.
        fun join(): TextView {
            assertTrue(idleUntil { list.scrollToPosition(adapter.headerLayoutCount + index); layOut(list); list.findViewHolderForAdapterPosition(adapter.headerLayoutCount + index) != null })
            return list.findViewHolderForAdapterPosition(adapter.headerLayoutCount + index)!!.itemView.findViewById(R.id.item_join)
        }
        assertEquals("参加", join().text.toString())
        click(join())
        // partPreInstallDialog is the global reference to the reason dialog that the join tap
        // opened.
        val dialog = net.dalmefen.utils.partPreInstallDialog!!
        dialog.findViewById<EditText>(R.id.inputcontent).setText("想玩")
        click(dialog.findViewById(R.id.sure))
        // The row is asked for again by its own id: the same appointment, now joined by one more.
        assertTrue(idleUntil { backend.server.calls("dynamicRefresh.json").isNotEmpty() && join().text.toString() == "已参加" })
        // The row at the same index keeps resourceId 1002 while sub now reads 14.
        assertEquals(listOf("1002", "14"), adapter.data[index].let { listOf(it.resourceId, it.sub.toString()) })
    }

    @Test
    fun aPostsMenuOnTheHomeFollowPageClosesWhenTheScreenIsMadeAgain() {
        interfaces()
        // A bare FragmentActivity hosts the page under the tag "follow", so that after recreate()
        // the rebuilt page can be found again.
        val screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        val page = net.dalmefen.fragment.newfollow.NewFollowFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page, "follow").commitNow()
        // Marked visible, as a pager does for the current page, before the looper runs.
        @Suppress("DEPRECATION") page.userVisibleHint = true
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val list = page.requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val adapter = list.adapter as net.dalmefen.fragment.newfollow.FollowModelAdapter
        assertTrue(idleUntil { adapter.data.any { it.type == 1 } })
        // Adapter positions count the header views first, so the row's position is
        // headerLayoutCount plus its index in the data.
        val row = adapter.headerLayoutCount + adapter.data.indexOfFirst { it.type == 1 }
        assertTrue(idleUntil { list.scrollToPosition(row); layOut(list); list.findViewHolderForAdapterPosition(row) != null })
        click(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.story_more))
        // The menu opens as a child fragment under the tag "dynamicmenu".
        assertTrue(page.childFragmentManager.findFragmentByTag("dynamicmenu") != null)
        // A rotation makes the screen, the page and its menu again.
        screen.recreate()
        // Runs the rebuild's pending work before the restored fragments are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val again = screen.get().supportFragmentManager.findFragmentByTag("follow")!!
        // The page rebuilt after recreation holds no menu fragment.
        assertEquals(null, again.childFragmentManager.findFragmentByTag("dynamicmenu"))
    }

    @Test
    fun theRecommendationsMenuOfAnEmptyHomeFollowPageClosesWhenTheScreenIsMadeAgain() {
        interfaces()
        // Nothing new from the users followed: the page shows its recommendations below the list.
        backend.server.answer("dynamicForAppHomePage.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":{\"page\":1,\"count\":0,\"totalPage\":1,\"data\":[]}}")
        // The page with no posts is set up the same way as in the menu test above.
        val screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup()
        val page = net.dalmefen.fragment.newfollow.NewFollowFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page, "follow").commitNow()
        @Suppress("DEPRECATION") page.userVisibleHint = true
        val list = page.requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        // The more button is found inside the list, so it exists only once the list has been laid
        // out and shows it.
        assertTrue(idleUntil { layOut(list); list.findViewById<View>(R.id.recommendhot_more)?.isShown == true })
        click(list.findViewById(R.id.recommendhot_more))
        // Here the same tag holds the recommended users menu, not a post's menu.
        assertTrue(page.childFragmentManager.findFragmentByTag("dynamicmenu") is net.dalmefen.fragment.newfollow.RecommendUserMenuDialogFragment)
        // A rotation makes the screen, the page and its menu again.
        screen.recreate()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val again = screen.get().supportFragmentManager.findFragmentByTag("follow")!!
        assertEquals(null, again.childFragmentManager.findFragmentByTag("dynamicmenu"))
    }

    @Test
    fun recommendTabShowsPostsAndTheHotList() {
        val tab = host(CommuntyrecommFragment())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_communtyrecomm)
        // Waits for at least one post with content, a sign that the real page has replaced any
        // placeholders.
        assertTrue(idleUntil { storyAdapter(list).data.any { it.content.isNotEmpty() } })
        layOut(list)
        // The hot list is a view inside the recommend list, so it can be found only after a layout
        // pass.
        val hot = list.findViewById<RecyclerView>(R.id.recycler_communtyrecomm_hot)
        assertTrue(idleUntil { (hot.adapter?.itemCount ?: 0) >= 3 })
    }

    @Test
    fun strategyTabShowsOneCardPerGuide() {
        val tab = host(CommuntystrategyFragment())
        val view = tab.requireView()
        // Card 3 shows and card 4 stays gone, so one card shows for each guide in the answer.
        assertTrue(idleUntil { view.findViewById<View>(R.id.cv_stratey_bg3).visibility == View.VISIBLE })
        assertEquals(View.GONE, view.findViewById<View>(R.id.cv_stratey_bg4).visibility)
    }

    @Test
    fun postDetailShowsThePostItsRepliesAndTakesALike() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java)
            .putExtra("target", "1").putExtra("targetId", "1001")
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java, intent).setup().get()
        val replies = detail.findViewById<VeilRecyclerFrameView>(R.id.recycler_communty_comm).getRecyclerView()
        assertTrue(idleUntil { (replies.adapter as CommuntyStoryAdapter).data.size == 3 })
        // All three reply rows must actually be on screen, not only in the adapter.
        assertEquals(3, shownRows(detail.window.decorView, replies).size)
        // The post comes in its own answer, beside the replies' one.
        assertTrue(idleUntil { detail.findViewById<TextView>(R.id.tv_all_replay).text.isNotEmpty() })
        // The post's detail view shows once its own answer has come in.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.dynamicDetailView2).visibility)
        // The 10 is the post's reply total, not the three rows loaded.
        assertEquals("全部回复(10)", detail.findViewById<TextView>(R.id.tv_all_replay).text.toString())

        click(detail.findViewById(R.id.iv_comm_bottom_like))
        val likes = detail.findViewById<TextView>(R.id.tv_dunamicdetaillike_num)
        assertTrue(idleUntil { likes.text.toString() == "11" })
        // single(): one like request, for post 1001, with status "1".
        val sent = backend.server.calls("dynamic/collection.json").single()
        assertEquals("1001", sent.params["targetId"])
        assertEquals("1", sent.params["status"])
    }

    @Test
    fun aPostOpenedByItsIdShowsThatPostWithItsBookmark() {
        val post = openById("1002")
        val content = post.findViewById<TextView>(R.id.tv_dynamicdetail2_content)
        assertTrue(idleUntil { content.text.toString() == "赛车传奇的示例内容2" })
        assertEquals("玩家2", post.findViewById<TextView>(R.id.tv_dynamicdetail2_name).text.toString())
        // The bookmark count comes with the post's answer.
        assertEquals("1", post.findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).text.toString())
    }

    @Test
    fun aPostLikedAndUnbookmarkedFromTheFeedKeepsItsRowAndIsSoAfterAReload() {
        val (feed, list) = followTab()
        val post = openFromFeed(feed, list, 0)
        click(post.findViewById(R.id.iv_comm_bottom_like))
        // The detail tells the feed, which asks the stand-in for that post again.
        assertTrue(idleUntil { storyAdapter(list).data[0].like == "true" })
        // The row keeps the same post, and its like count is updated together with the like flag.
        assertEquals(listOf("1003", "31"), storyAdapter(list).data[0].let { listOf(it.targetId, it.likeNum) })
        click(post.findViewById(R.id.iv_comm_bottom_collection))
        assertTrue(idleUntil { storyAdapter(list).data[0].bookmark == "false" })
        // Taking the bookmark away keeps the post in the tab.
        assertEquals(listOf("1003"), ids(list))

        val (_, reloaded) = followTab()
        // A fresh tab reads the same like and bookmark state, so the backend kept both changes.
        assertEquals(listOf("1003", "true", "31", "false", "0"), storyAdapter(reloaded).data[0].let { listOf(it.targetId, it.like, it.likeNum, it.bookmark, it.bookmarkNum.toString()) })
    }

    @Test
    fun anotherUsersPostFromTheFeedOffersItsRewardOptionsAndOnesOwnPostDoesNot() {
        val (feed, list) = followTab()
        // 玩家3's post: the reward button fetches the options and shows them.
        val others = openFromFeed(feed, list, 0)
        // mstoryEntity is the post the detail loaded; its author here is 1003, not the signed-in
        // user.
        assertEquals("1003", others.mstoryEntity?.member?.companyId)
        click(others.findViewById(R.id.iv_comm_bottomreward))
        // The reward dialog lists the three options the config request returned.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<android.widget.LinearLayout>(R.id.coreb_reward_list)?.childCount == 3 })

        // The signed-in user's own post (companyId 1001) offers none.
        val own = openById("1001")
        // The post must load before the reward button can tell whose post it is.
        assertTrue(idleUntil { own.mstoryEntity != null })
        assertEquals("1001", own.mstoryEntity?.member?.companyId)
        click(own.findViewById(R.id.iv_comm_bottomreward))
        // The wait is bound to run out; it idles 500 ms so that any request from the tap would
        // already be recorded.
        idleUntil(500) { false }
        // The one config request is still the one from the other user's post.
        assertEquals(1, backend.server.calls("user/rewardConfig.json").size)
    }

    @Test
    fun postIsBookmarkedByAUserWhoNeverOpenedTeenSettingsButNotInTeenMode() {
        // Clears the stored teen state, so the user counts as never having opened the teen
        // settings.
        TennageUtil.clearPostTennage()
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", "1001")).setup().get()
        assertTrue(idleUntil { detail.findViewById<TextView>(R.id.tv_all_replay).text.isNotEmpty() })
        val bookmark = detail.findViewById<View>(R.id.iv_comm_bottom_collection)
        click(bookmark)
        assertTrue(idleUntil { backend.server.calls("user/bookmarkPperation.json").isNotEmpty() })
        assertEquals("1001", backend.server.calls("user/bookmarkPperation.json").single().params["targetId"])

        // In teen mode without social use the tap only tells why.
        TennageUtil.parsePostTennage(XrTennageEntity(isTeen = "1", isSocialize = "0", closeInfo = "", timeLock = "40", companyid = "1001", timeUseOver = "", timeUseMess = ""))
        // The finally block resets the teen state even if an assertion fails, so later tests are
        // not affected.
        try {
            // A tapped button takes taps again 400 ms later.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            click(bookmark)
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertEquals("青少年模式下无法使用该功能，关闭青少年模式后即可使用", dialog.findViewById<TextView>(R.id.content).text.toString())
            // The count stays at one, so the tap in teen mode sent no bookmark request.
            assertEquals(1, backend.server.calls("user/bookmarkPperation.json").size)
        } finally {
            // Resets the teen state for later tests.
            TennageUtil.clearPostTennage()
        }
    }

    @Test
    fun aBookmarkIsKeptAndTakingItAwayGivesTheCountBack() {
        // Each call builds a new detail and waits until the reply header is filled, a sign that
        // the post has loaded.
        fun open() = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", "1001")).setup().get()
            .also { detail -> assertTrue(idleUntil { detail.findViewById<TextView>(R.id.tv_all_replay).text.isNotEmpty() }) }
        val first = open()
        click(first.findViewById(R.id.iv_comm_bottom_collection))
        assertTrue(idleUntil { first.findViewById<TextView>(R.id.tv_dunamicdetailcollection_num).text.toString() == "1" })

        // Opened again, the post is bookmarked once; a tap takes the bookmark away and the count with it.
        val again = open()
        // The count on the second screen comes from the backend, since this screen was newly
        // built.
        val count = again.findViewById<TextView>(R.id.tv_dunamicdetailcollection_num)
        assertEquals("1", count.text.toString())
        assertEquals(View.VISIBLE, count.visibility)
        click(again.findViewById(R.id.iv_comm_bottom_collection))
        // The count is hidden once it reaches zero.
        assertTrue(idleUntil { count.visibility == View.GONE })
        assertEquals("0", count.text.toString())
        // Status "0" is the request that takes the bookmark away.
        assertEquals("0", backend.server.calls("user/bookmarkPperation.json").last().params["status"])
    }

    /** The operation sheet of the follow tab's row [position], shown. */
    private fun operations(feed: CommuntyFaucesFragment, list: RecyclerView, position: Int): View {
        // widthData gives the sheet the row's story and position; the sheet is shown in the
        // hosting activity's fragment manager.
        val sheet = OperationFragmentDialog().widthData(storyAdapter(list).data[position], position)
        sheet.show(feed.requireActivity().supportFragmentManager, "")
        // The wait is not asserted; requireView() throws below if the view never came.
        idleUntil { sheet.view != null }
        return sheet.requireView()
    }

    @Test
    fun operationSheetDeletesOwnPostAndItIsGone() {
        // One's own post, opened by its id; its page's menu shows the sheet.
        val own = openById("1001")
        // The menu needs the loaded post to know that it is one's own.
        assertTrue(idleUntil { own.mstoryEntity != null })
        // The page's menu action is called directly, and it shows the operation sheet as a
        // fragment.
        own.topMenuImgAction()
        fun shown() = own.supportFragmentManager.fragments.filterIsInstance<OperationFragmentDialog>().firstOrNull()?.view
        assertTrue(idleUntil { shown() != null })
        val sheet = shown()!!
        // One's own post offers no report entry.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.report_rl).visibility)
        click(sheet.findViewById(R.id.del_rl))
        assertTrue(idleUntil { backend.server.calls("dynamic/deleteDynamic.json").isNotEmpty() })
        // single(): exactly one delete request, for post 1001.
        assertEquals("1001", backend.server.calls("dynamic/deleteDynamic.json").single().params["targetId"])

        val gone = openById("1001")
        assertTrue(idleUntil { backend.server.calls("dynamic/getDynamicInfoNew.json").isNotEmpty() && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 })
        // Opened again after the delete, the detail loads no post.
        assertEquals(null, gone.mstoryEntity)
    }

    @Test
    fun aUserShieldedFromTheFeedLeavesItAndIsInTheShieldList() {
        val (feed, list) = followTab()
        click(operations(feed, list, 0).findViewById(R.id.shield_rl))
        assertTrue(idleUntil { backend.server.calls("user/shieldMember.json").isNotEmpty() })
        // The shield request sends the author's companyId, 1003.
        assertEquals("1003", backend.server.calls("user/shieldMember.json").single().params["companyId"])
        // Loaded again, the feed leaves 玩家3's post out.
        followTab(0)

        // The shield list screen is built with no extras and loads the shielded users.
        val shields = Robolectric.buildActivity(net.dalmefen.activity.privacymanager.PrivacyShieldActivity::class.java).setup().get()
        val users = shields.findViewById<RecyclerView>(R.id.shield_recycler)
        // Three users are listed, and 玩家3 is the last at position 2.
        assertTrue(idleUntil { users.adapter?.itemCount == 3 })
        layOut(users)
        val shielded = users.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("玩家3", shielded.findViewById<TextView>(R.id.item_shield_name).text.toString())
        // The row offers the button that lifts the shield.
        assertEquals(View.VISIBLE, shielded.findViewById<View>(R.id.item_shield_relieve).visibility)
    }

    @Test
    fun followingFromTheOperationSheetShowsTheLoadingDialogUntilTheAnswer() {
        val host = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java).putExtra("target", "1").putExtra("targetId", "1001")).setup().get()
        // The page's own loads hide the screen's loading dialog when they end: they end first.
        idleUntil {
            // The wait is not asserted; it only lets the post and reply loads finish so their end
            // cannot hide the dialog checked below.
            listOf("dynamic/getDynamicInfoNew.json", "dynamic/getDynamicReply.json").all { backend.server.calls(it).isNotEmpty() } &&
                com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0
        }
        // Another user's story, not yet followed, so the tap on the follow entry sends a follow.
        val sheet = OperationFragmentDialog().widthData(StoryEntity(target = "1", targetId = "1003", companyid = "2", attention = "0"), 0)
        sheet.show(host.supportFragmentManager, "")
        idleUntil { sheet.view != null }
        // The answer is held back 1000 ms, so the loading dialog is still showing when it is
        // checked.
        backend.server.delay("chat/updateAuthorAttentionChat.json", 1000)
        click(sheet.requireView().findViewById(R.id.followopr_rl))
        assertTrue(idleUntil { backend.server.calls("chat/updateAuthorAttentionChat.json").isNotEmpty() })
        val loading = ShadowDialog.getLatestDialog()
        assertTrue("no loading dialog while the follow is sent", loading is ProgressDialog && loading.isShowing)
        // The same dialog must close once the delayed answer arrives.
        assertTrue("the loading dialog stayed after the answer", idleUntil { !loading.isShowing })
    }

    @Test
    fun theOperationSheetClosedBeforeTheFollowAnswerStillTakesTheFollow() {
        val host = openById("1001")
        val story = StoryEntity(target = "1", targetId = "1003", companyid = "2", attention = "0")
        val sheet = OperationFragmentDialog().widthData(story, 0)
        sheet.show(host.supportFragmentManager, "")
        idleUntil { sheet.view != null }
        backend.server.delay("chat/updateAuthorAttentionChat.json", 1000)
        click(sheet.requireView().findViewById(R.id.followopr_rl))
        // Dismissed right after the tap, before the delayed answer comes back.
        sheet.dismiss()
        // The story object passed to the sheet is itself updated, so the follow is applied even
        // with the sheet gone.
        assertTrue(idleUntil { story.attention == "1" })
    }

    @Test
    fun topicPageShowsTheTopicAndItsPosts() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity::class.java).putExtra("topicTitle", "星际远征")
        val topic = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        val posts = topic.findViewById<VeilRecyclerFrameView>(R.id.topicdetail_recyclerview).getRecyclerView()
        assertTrue(idleUntil { (posts.adapter as CommuntyStoryAdapter).data.size == 3 })
        // The title shows the topic wrapped in # signs.
        assertEquals("#星际远征#", topic.findViewById<TextView>(R.id.topicdetail_top_title).text.toString())
        // The topic is looked up by its title, and its posts are then asked for by the id that
        // lookup returned.
        assertEquals("星际远征", backend.server.calls("topic/getTopicByTitle.json").first().params["title"])
        assertEquals("1001", backend.server.calls("topic/searchTopic.json").first().params["id"])

        // The topic is collected; taking it away is kept when the topic is opened again.
        val collect = topic.findViewById<TextView>(R.id.topicdetail_collect)
        // The topic starts out collected, as the backend answers it.
        assertEquals("已收藏", collect.text.toString())
        click(collect)
        assertTrue(idleUntil { collect.text.toString() == "收藏" })
        // single(): one collect request, with status "0".
        assertEquals("0", backend.server.calls("topic/likeTopic.json").single().params["status"])
        val again = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        // Waits for the title, a sign that the second screen has loaded the topic.
        assertTrue(idleUntil { again.findViewById<TextView>(R.id.topicdetail_top_title).text.isNotEmpty() })
        assertEquals("收藏", again.findViewById<TextView>(R.id.topicdetail_collect).text.toString())
    }

    @Test
    fun testCommunityPageLoadsThePayAreaPage() {
        interfaces()
        // The weburl extra is the address the page is given; the check below is that the web view
        // ended on the pay area page instead.
        val intent = Intent(RuntimeEnvironment.getApplication(), TestCommunityActivity::class.java).putExtra("weburl", "https://www.remotedesk.example/h5/community")
        val page = Robolectric.buildActivity(TestCommunityActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.newwebview)
        assertEquals("https://www.remotedesk.example/h5/payarea", org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
    }
}
