/*
 * Robolectric tests drive the Steam screens through their views and check them against the
 * BackendRule server, which records every request by endpoint and returns the answers each test
 * sets with answer or fail. Each test builds an activity from an intent and clicks or types on
 * views found by id. It waits with idleUntil or idleFor while requests and posted work settle,
 * then asserts on texts, visibility, the intents each screen starts and the parameters of the
 * recorded calls. Robolectric records a started activity's intent instead of launching it. So a
 * test reads nextStartedActivity and builds the next screen from that intent itself. That is how
 * the long sign-in test walks from the main screen through 我的, the Steam card, all games, all
 * achievements and the publish screen.
 */
package net.dalmefen.account

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.github.mikephil.charting.charts.BarChart
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.steamemail.SteamEmailActivity
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.steaminfo.SteamAchiveInfoEntity
import net.dalmefen.activity.steaminfo.SteamInfoActivity
import net.dalmefen.activity.steaminfo.SteamInfoAllAchiveActivity
import net.dalmefen.activity.steaminfo.SteamInfoAllGameActivity
import net.dalmefen.activity.steaminfo.SteamPrivacySetActivity
import net.dalmefen.activity.steampassemail.SteamPassEmailActivity
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.activity.login.LoginPhoneFragment
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoDataFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.activity.steamemail.UserMailStepBean
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.customdialog.SteamEmailProblemDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.widget.FrameLayout
import com.youth.banner.Banner
import org.robolectric.RuntimeEnvironment
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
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
import org.robolectric.shadows.ShadowDialog

/** Steam: the account's profile, all its games and achievements, its privacy, and the mailbox for a new account. */
@RunWith(RobolectricTestRunner::class)
class SteamTest {
    /**
     * JUnit finds Kotlin property rules only on the getter, hence the get: target. Each test
     * therefore gets this rule's server with its own answers and its own record of calls.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * interfacesLoaded runs with its defaults before every test. The sign-in test calls it again
     * with its own token before it builds the main screen.
     */
    @Before
    fun setUp() = interfacesLoaded()

    /**
     * The profile test asserts values drawn from this entity: online = 1 shows as 在线 and
     * accountValueRank "15" as 前15%. The all-games test shows accountValue "1200" in its header.
     */
    private val account = SteamAccountEntity(username = "玩家1", level = "10", online = 1, allGameNum = "3", allGameNumRank = "20",
        accountValue = "1200", accountValueRank = "15", allGameTime = "245", allGameTimeRank = "30", years = "5", country = "CN", privacyStatus = 0)

    /** Opened as the profile's Steam card opens it, for the signed-in user's own account. */
    private fun steamIntent() = Intent().putExtra("steaminfo", account).putExtra("companyId", "1001")

    /**
     * Reads a TextView's text as a String, so assertions can compare it with plain literals.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * True once no OkGo call whose path ends with the endpoint is still running. It is also true
     * before such a call starts, so callers pair it with a rise in the server's call count. The
     * pair shows that the response has come back, not only that the request was sent. The match is
     * by suffix, so "listMyAccountPlatforms.json" also covers "user/listMyAccountPlatforms.json".
     */
    private fun answered(endpoint: String) = OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith(endpoint) }

    /**
     * Maps each row that rows(list) returns to the text of the view with the given id, in the
     * adapter's order.
     */
    private fun titles(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun theProfileShowsTheAccountItsGamesAchievementsAndCharts() {
        // setup() drives the activity through create, start and resume. The intent's companyId
        // "1001" is the signed-in user's, so the labels read 我的…, unlike the 1002 case further
        // down.
        val page = Robolectric.buildActivity(SteamInfoActivity::class.java, steamIntent()).setup().get()
        assertEquals("玩家1", page.text(R.id.steaminfo_name))
        assertEquals("在线", page.text(R.id.steaminfo_online_state))
        assertEquals("前15%", page.text(R.id.steaminfo_price_rank))
        assertEquals("我的游戏", page.text(R.id.steaminfo_mygame_label))

        val games = page.findViewById<RecyclerView>(R.id.steaminfo_gamelist_rv)
        // The games arrive asynchronously, so the rows are read only once the adapter holds all
        // three.
        idleUntil("the games") { games.adapter?.itemCount == 3 }
        assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), titles(games, R.id.item_steaminfo_data_title))
        assertEquals("游戏数量：3", page.text(R.id.steaminfo_list_gamecount))
        idleUntil("the achievements") { page.findViewById<RecyclerView>(R.id.steaminfo_achiev_rv).adapter?.itemCount == 2 }
        // The two achievement texts agree with each other: 15 of 60 is 25%.
        assertEquals("(15/60)", page.text(R.id.steaminfo_achiev_tv))
        assertEquals("完成度：25%", page.text(R.id.steaminfo_complete_percent))
        val timeChart = page.findViewById<BarChart>(R.id.steaminfo_gamechart_time)
        // The chart gets its data only after the games load. Its 3 entries match the three games.
        idleUntil("the charts") { timeChart.data != null }
        assertEquals(3, timeChart.data.entryCount)

        // The price chart and the grid take the place of the time chart and the list.
        page.findViewById<View>(R.id.steaminfo_gamedata_price_rb).performClick()
        // idle() runs the work the click posted, so the visibility checks see the switched views.
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.steaminfo_gamechart_price).visibility)
        assertEquals(View.GONE, timeChart.visibility)
        page.findViewById<View>(R.id.steaminfo_showtype_grid).performClick()
        idle()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.steaminfo_gamegrid_rv).visibility)
        assertEquals(View.GONE, games.visibility)

        page.findViewById<View>(R.id.steaminfo_allgame_btn).performClick()
        idle()
        // nextStartedActivity removes the intent it returns. Each later check therefore sees the
        // next screen started, and the order of clicks must match the order of checks.
        assertEquals(SteamInfoAllGameActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        page.findViewById<View>(R.id.steaminfo_achiev_allbtn).performClick()
        idle()
        shadowOf(page).nextStartedActivity.let {
            assertEquals(SteamInfoAllAchiveActivity::class.java.name, it.component?.className)
            // The achievements screen gets the two loaded achievements through the serializable
            // "achiveInfo" extra; the server is not asked again.
            assertEquals(2, (it.getSerializableExtra("achiveInfo") as SteamAchiveInfoEntity).achievementList?.size)
        }
    }

    /** Signed in with a code from the main screen: 我的 → 我的主页 → 数据's Steam card, its games and achievements, then 发布动态's game row. */
    @Test
    fun theLinkedSteamAccountOpensFromMyPageAndPublishingOffersItsGames() {
        // With the token set to "", the My tab shows myfragment_name_nologin_tv, and clicking it
        // opens sign-in.
        interfacesLoaded(token = "")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The fifth child of the bottom bar (index 4) is the tab that holds MyFragment.
        main.get().findViewById<ViewGroup>(R.id.bottom_navigation_bar).getChildAt(4).performClick()
        val my = idleFor("the My tab") { main.get().supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull()?.view }
        my.findViewById<View>(R.id.myfragment_name_nologin_tv).performClick()
        // LoginActivity is built from the intent the main screen started, as the app would open
        // it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, idleFor("the login screen") { shadowOf(main.get()).nextStartedActivity }).setup().get()
        val phone = idleFor("the phone page") { login.supportFragmentManager.fragments.filterIsInstance<LoginPhoneFragment>().firstOrNull()?.view }
        phone.findViewById<EditText>(R.id.login_phone_ed).setText("13800000000")
        phone.findViewById<View>(R.id.login_code_get_tv).performClick()
        // The puzzle is solved before the test waits for codeImage.json, the call the code request
        // leads to.
        solvePuzzle()
        idleUntil("the code") { backend.server.calls("codeImage.json").isNotEmpty() }
        phone.findViewById<EditText>(R.id.login_code_ed).setText("1234")
        phone.findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
        phone.findViewById<View>(R.id.login_login_bt).performClick()
        // Sign-in ends with LoginActivity finishing. The main screen then goes through pause and
        // resume so it runs its resume work as a signed-in screen.
        idleUntil("the sign-in") { login.isFinishing }
        main.pause().resume()

        val menu = my.findViewById<RecyclerView>(R.id.myfragemnt_function)
        // Five menu rows and the 600min time text together show that the user's data has loaded,
        // not only the menu.
        idleUntil("the menus and the user") { menu.adapter?.itemCount == 5 && my.findViewById<TextView>(R.id.myfragment_time_icon_tv).text.toString() == "600min" }
        // The first menu row opens MineActivity.
        rows(menu)[0].findViewById<View>(R.id.item_myfun_layout).performClick()
        val mine = Robolectric.buildActivity(MineActivity::class.java, idleFor("my page") { shadowOf(main.get()).nextStartedActivity }).setup().get()
        val page = idleFor("the page") { mine.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        val data = idleFor("the data tab") { page.childFragmentManager.fragments.filterIsInstance<MineInfoDataFragment>().firstOrNull()?.view }
        // The platform list sits inside one row of the data list. The search takes the first row
        // that holds it and accepts it only once its adapter has two platforms.
        val plats = idleFor("the platforms") { rows(data.findViewById(R.id.mineinfo_data_listview)).firstNotNullOfOrNull { it.findViewById<RecyclerView>(R.id.rv_mine_info_data_plat_rv) }?.takeIf { it.adapter?.itemCount == 2 } }
        // The second platform row (index 1) selects Steam, which fills the content list with the
        // Steam card.
        rows(plats)[1].performClick()
        // The card is the row whose Steam content is actually shown. The other rows stay hidden.
        val card = idleFor("the Steam card") { rows(mine.findViewById(R.id.rv_mine_info_data_plat_contentrv)).firstOrNull { it.findViewById<View>(R.id.item_mine_info_plat_steam_contentll)?.isShown == true } }
        assertEquals("玩家1", card.findViewById<TextView>(R.id.item_mine_info_plat_steam_name).text.toString())
        card.findViewById<View>(R.id.item_mine_info_plat_steam_datall).performClick()
        val steam = Robolectric.buildActivity(SteamInfoActivity::class.java, idleFor("the Steam page") { shadowOf(mine).nextStartedActivity }).setup().get()
        assertEquals("玩家1", steam.text(R.id.steaminfo_name))
        idleUntil("the games and achievements") { steam.text(R.id.steaminfo_list_gamecount) == "游戏数量：3" && steam.findViewById<RecyclerView>(R.id.steaminfo_achiev_rv).adapter?.itemCount == 2 }

        // 全部游戏 counts the games it finds by name: 赛车 only 赛车传奇, a name no game holds none.
        val asked = backend.server.calls("user/getUserPlaySteamGameInfo.json").size
        steam.findViewById<View>(R.id.steaminfo_allgame_btn).performClick()
        val all = Robolectric.buildActivity(SteamInfoAllGameActivity::class.java, idleFor("all games") { shadowOf(steam).nextStartedActivity }).setup().get()
        val games = all.findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).getRecyclerView()
        // Reads the adapter's data instead of its views, so the names are right even for rows not
        // laid out.
        fun shown() = (games.adapter as BaseQuickAdapter<*, *>).data.map { (it as MyGameEntity).gameName }
        // Sets the search text and then fires the keyboard's search action, as a user pressing
        // search would. The wait ends when the shown names equal the expected list exactly.
        fun search(word: String, found: List<String>) {
            all.findViewById<EditText>(R.id.steamallgame_search_et).setText(word)
            all.findViewById<EditText>(R.id.steamallgame_search_et).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idleUntil("the games for $word") { shown() == found }
        }
        // The field's first, empty text reloads page 1 after 400 ms; a search waits for that answer.
        idleUntil("all the games") { shown().size == 3 && backend.server.calls("user/getUserPlaySteamGameInfo.json").size == asked + 2 && answered("user/getUserPlaySteamGameInfo.json") }
        assertEquals("3款游戏", all.text(R.id.steamallgame_count))
        search("赛车", listOf("赛车传奇"))
        assertEquals("1款游戏", all.text(R.id.steamallgame_count))
        // With no match the adapter ends empty, not unchanged.
        search("魔兽争霸", emptyList())

        steam.findViewById<View>(R.id.steaminfo_achiev_allbtn).performClick()
        val achievements = Robolectric.buildActivity(SteamInfoAllAchiveActivity::class.java, idleFor("all achievements") { shadowOf(steam).nextStartedActivity }).setup().get()
        // The achievements list shows the two names in the order the server gave them.
        assertEquals(listOf("初次启航", "极速新手"), titles(achievements.findViewById(R.id.ssteamallachive_list_rv), R.id.item_steam_achive_othername))

        // 发布动态 from the main screen shows its game row, and hides it once the platforms give no Steam account.
        fun tap(button: View) = idleFor("the button to take taps again") { button.takeIf { it.isEnabled } }.performClick()
        // Each call opens a fresh PublishActivity from the main screen's popup menu and reports
        // whether its game row is visible.
        fun gameRow(): Boolean {
            tap(main.get().findViewById(R.id.addpublish))
            // The popup is found through the application's shadow, because it has no activity view
            // to search.
            val window = idleFor("the publish menu") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }
            tap(window.contentView.findViewById(R.id.publish_forum))
            val publish = Robolectric.buildActivity(PublishActivity::class.java, idleFor("the publish screen") { shadowOf(main.get()).nextStartedActivity }).setup().get()
            return publish.findViewById<View>(R.id.publish_gametype_ll).visibility == View.VISIBLE
        }
        // Publishing waits until the home getMyIcon.json request has been answered, so the +
        // button is ready.
        idleUntil("the home menu") { backend.server.calls("getMyIcon.json").any { it.params["location"] == "home" } && answered("getMyIcon.json") }
        assertTrue(gameRow())
        // From now on both platforms return an empty account list, so Steam has no linked account.
        backend.server.answer("user/listMyAccountPlatforms.json", """{"status":"1","message":"成功","result":[{"platForm":{"pid":"0","name":"云游戏"},"account":[]},{"platForm":{"pid":"1","name":"Steam"},"account":[]}]}""")
        val read = backend.server.calls("user/listMyAccountPlatforms.json").size
        // autoRefresh makes the data tab fetch the platforms again. The wait needs a new call that
        // has also been answered before publish is checked.
        data.findViewById<SmartRefreshLayout>(R.id.mineinfo_data_refresh).autoRefresh()
        idleUntil("the platforms read again") { backend.server.calls("user/listMyAccountPlatforms.json").size > read && answered("listMyAccountPlatforms.json") }
        // With no Steam account, the newly built publish screen hides its game row.
        assertFalse(gameRow())
    }

    @Test
    fun anotherUsersProfileWithNoGamesSaysTheirsAndHidesAllGames() {
        // An empty first page with count 0 drives the "游戏数量：0" text.
        backend.server.answer("user/getUserPlaySteamGameInfo.json", """{"status":"1","message":"成功","result":{"page":1,"count":0,"totalPage":0,"data":[]}}""")
        // The later putExtra replaces companyId with 1002. It differs from the signed-in 1001, so
        // the labels read TA的….
        val page = Robolectric.buildActivity(SteamInfoActivity::class.java, steamIntent().putExtra("companyId", "1002")).setup().get()
        assertEquals("TA的游戏", page.text(R.id.steaminfo_mygame_label))
        assertEquals("TA的成就", page.text(R.id.steaminfo_achiev_label))
        idleUntil("the empty page") { page.text(R.id.steaminfo_list_gamecount) == "游戏数量：0" }
        // With no games, the all-games button is removed from the layout (GONE, not just hidden).
        assertEquals(View.GONE, page.findViewById<View>(R.id.steaminfo_allgame_btn).visibility)
        // single() also checks that the page asked for the games just once, with this other user's
        // id as authorCompanyId.
        assertEquals("1002", backend.server.calls("user/getUserPlaySteamGameInfo.json").single().params["authorCompanyId"])
    }

    @Test
    fun allGamesListAndSearchTheAccountsGames() {
        val page = Robolectric.buildActivity(SteamInfoAllGameActivity::class.java, steamIntent()).setup().get()
        assertEquals("我的游戏", page.text(R.id.top_title))
        // The header shows the account value from the intent's entity, "1200".
        assertEquals("1200", page.text(R.id.steamallgameidprice))
        val list = page.findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).getRecyclerView()
        idleUntil("the games") { list.adapter?.itemCount == 3 }
        assertEquals("星际远征", titles(list, R.id.item_steaminfo_data_title).first())

        val search = page.findViewById<EditText>(R.id.steamallgame_search_et)
        // The padded text checks that the spaces are trimmed before the search is sent.
        search.setText(" 星际 ")
        // The clear button appears once the field holds text.
        idleUntil("the clear button") { page.findViewById<View>(R.id.steamallgame_search_clear).visibility == View.VISIBLE }
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A call with gameName "星际" shows the spaces were trimmed before sending.
        idleUntil("the search") { backend.server.calls("getUserPlaySteamGameInfo.json").any { it.params["gameName"] == "星际" } }
    }

    @Test
    fun allAchievementsShowTheTotalsAndEachAchievement() {
        // The screen shows these values: "(12/50)" from achievementNum and achievementTotal, "24%"
        // from progress, and the row's 完成：1/1 from num and total.
        val info = SteamAchiveInfoEntity(achievementTotal = "50", achievementNum = "12", progress = "24", overNum = "2", overLevel = 6,
            achievementList = mutableListOf(net.dalmefen.activity.steaminfo.SteamAchiveItemEntity(steamGameName = "星际远征", displayName = "初次启航",
                description = "完成第一次航行", unlocktime = "1765000000000", num = "1", total = "1")))
        // companyId 1002 is not the signed-in user, so the title reads TA的成就.
        val page = Robolectric.buildActivity(SteamInfoAllAchiveActivity::class.java,
            Intent().putExtra("achiveInfo", info).putExtra("companyId", "1002")).setup().get()
        assertEquals("TA的成就", page.text(R.id.ssteamallachive_top_title))
        assertEquals("(12/50)", page.text(R.id.steamallachive_achive))
        assertEquals("24%", page.text(R.id.steamallachive_progress))
        val row = rows(page.findViewById(R.id.ssteamallachive_list_rv)).single()
        assertEquals("初次启航", row.findViewById<TextView>(R.id.item_steam_achive_othername).text.toString())
        assertEquals("完成：1/1", row.findViewById<TextView>(R.id.item_steam_achive_complete).text.toString())
    }

    @Test
    fun openingTheLibraryAsksForTheSteamCodeWhenTheServerNeedsOne() {
        // The first answer asks for a code (needCode 1), so the dialog shows its code input.
        backend.server.answer("updateUserSteamPrivacyStatus.json", """{"status":"1","message":"成功","result":{"needCode":1}}""")
        val page = Robolectric.buildActivity(SteamPrivacySetActivity::class.java, Intent().putExtra("companyId", "1001")).setup().get()
        page.findViewById<View>(R.id.steamprivacy_detail_open).performClick()
        idle()
        val dialog = idleFor("the open dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The dialog appears first and its input panel later, once the server's answer arrives.
        idleUntil("the code input") { dialog.findViewById<View>(R.id.steam_open_input_ll).visibility == View.VISIBLE }

        // The code request now succeeds (needCode 0), and the next profile read reports
        // privacyStatus 1.
        backend.server.answer("updateUserSteamPrivacyStatus.json", """{"status":"1","message":"成功","result":{"needCode":0}}""")
        backend.server.answer("getUserSteamPlayInfo.json", """{"status":"1","message":"成功","result":{"username":"玩家1","privacyStatus":1}}""")
        // Typing the code alone sends it; no button is pressed. The last privacy call carries it
        // as "code".
        dialog.findViewById<EditText>(R.id.steam_open_code_et).setText("4321")
        idleUntil("the success panel") { dialog.findViewById<View>(R.id.steam_open_success_ll).visibility == View.VISIBLE }
        assertEquals("4321", backend.server.calls("updateUserSteamPrivacyStatus.json").last().params["code"])
        dialog.findViewById<View>(R.id.steamopen_success_close).performClick()
        // Closing the success panel returns to the page, which shows the opened state in place of
        // the open button.
        idleUntil("the opened state") { page.findViewById<View>(R.id.steamprivacy_detail_opened).visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.steamprivacy_detail_open).visibility)
    }

    @Test
    fun aRefusedOpeningShowsTheFailurePanelAndTheLibraryStaysClosed() {
        // The HTTP status is 200 but the body's status is "0", so the request fails at the app
        // level.
        backend.server.fail("updateUserSteamPrivacyStatus.json", 200, """{"status":"0","message":"Steam账号未绑定"}""")
        val page = Robolectric.buildActivity(SteamPrivacySetActivity::class.java, Intent().putExtra("companyId", "1001")).setup().get()
        page.findViewById<View>(R.id.steamprivacy_friends_open).performClick()
        idle()
        val dialog = idleFor("the open dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        idleUntil("the failure panel") { dialog.findViewById<View>(R.id.steam_open_fail_ll).visibility == View.VISIBLE }
        // Once the result is in, the running panel gives way to the failure panel.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.steam_open_runingll).visibility)
        dialog.findViewById<View>(R.id.steamopen_fail_close).performClick()
        idle()
        assertTrue(!dialog.isShowing)
        // The open button is still shown because nothing changed.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.steamprivacy_friends_open).visibility)
    }

    @Test
    fun aMailboxPrefixIsCheckedThenTheSteamPageOpens() {
        // The default prefix holds a space, which the field shows removed ("player1001"); the
        // suffix is shown as given.
        val register = UserMailEntity(emailDefaultBefore = "player 1001", emailAfter = "@mail.example")
        val page = Robolectric.buildActivity(SteamEmailActivity::class.java, Intent().putExtra("steamRegister", register)).setup().get()
        assertEquals("player1001", page.findViewById<EditText>(R.id.steam_emailbefore).text.toString())
        assertEquals("@mail.example", page.text(R.id.steam_emailafter))

        // With the agreement unchecked, a tap shows a toast and sends no checkMailExist.json
        // request.
        page.findViewById<View>(R.id.steam_next).performClick()
        idle()
        assertEquals("请勾选服务协议", lastToast())
        assertTrue(backend.server.calls("checkMailExist.json").isEmpty())

        page.findViewById<CheckBox>(R.id.check_steam_protocol).isChecked = true
        // A status "0" answer marks the prefix as taken. Its message is shown in steamemail_tip.
        backend.server.answer("checkMailExist.json", """{"status":"0","message":"该邮箱已被使用"}""")
        // After a click, Next takes taps again only after a delay.
        idleUntil("next to take taps again") { page.findViewById<View>(R.id.steam_next).isEnabled }
        page.findViewById<View>(R.id.steam_next).performClick()
        idleUntil("the taken prefix's message") { page.findViewById<View>(R.id.steamemail_tip).visibility == View.VISIBLE }
        assertEquals("该邮箱已被使用", page.text(R.id.steamemail_tip))

        // After clearFailures the next check passes. The flow then creates the mailbox and opens
        // SteamWebActivity.
        backend.server.clearFailures()
        idleUntil("next to take taps again") { page.findViewById<View>(R.id.steam_next).isEnabled }
        page.findViewById<View>(R.id.steam_next).performClick()
        val web = idleFor("the Steam page") { shadowOf(page).nextStartedActivity }
        assertEquals(SteamWebActivity::class.java.name, web.component?.className)
        // The Steam page gets the full address, built from the prefix with its space removed and
        // the suffix.
        assertEquals("player1001@mail.example", (web.getSerializableExtra("steamRegister") as UserMailEntity).mailAddress)
        // single() shows one createMail.json call, made only after the check passed.
        assertEquals("player1001", backend.server.calls("createMail.json").single().params["emailBefore"])
    }

    @Test
    fun theMailboxPasswordMustBeTypedTwiceAlike() {
        // The "steamemail" extra is the prefix that createMail.json sends as emailBefore.
        val page = Robolectric.buildActivity(SteamPassEmailActivity::class.java, Intent().putExtra("steamemail", "player1001")).setup().get()
        page.findViewById<EditText>(R.id.steamemailpass).setText("mail-1")
        page.findViewById<EditText>(R.id.steamemailpass_again).setText("mail-2")
        page.findViewById<View>(R.id.steam_open).performClick()
        idle()
        // A mismatched pair shows a toast. The second field is then retyped to match.
        assertEquals("邮箱密码不正确", lastToast())
        page.findViewById<EditText>(R.id.steamemailpass_again).setText("mail-1")
        idleUntil("the button to take taps again") { page.findViewById<View>(R.id.steam_open).isEnabled }
        page.findViewById<View>(R.id.steam_open).performClick()
        val web = idleFor("the Steam page") { shadowOf(page).nextStartedActivity }
        assertEquals(SteamWebActivity::class.java.name, web.component?.className)
        backend.server.calls("createMail.json").single().params.let {
            assertEquals("player1001", it["emailBefore"])
            // The password is sent Base64-encoded. Decoding it gives back the typed text.
            assertEquals("mail-1", String(Base64.decode(it["password"], Base64.DEFAULT)))
        }
        // The password travels in the request's body, not in its address.
        assertTrue(backend.server.calls("createMail.json").single().body.contains("\"password\""))
    }

    @Test
    fun theSteamPageLeavesForTheAppWithoutClosingAndClosesOnItsEvent() {
        LoginManager.needCheckVerified = 0
        LoginManager.showGuide4NewUser = 0
        val url = "https://store.example/join/"
        // action "url" with weburl makes the page load that URL into the web view it adds to
        // webviewcontainer.
        val page = Robolectric.buildActivity(SteamWebActivity::class.java, Intent().putExtra("action", "url").putExtra("weburl", url)
            .putExtra("steamRegister", UserMailEntity(mailAddress = "player1001@mail.example")).putExtra("steamstatus", "2")).setup().get()
        // The container's first child is the RobustWebView. Its inner WebView's shadow records the
        // last URL loaded.
        val web = page.findViewById<FrameLayout>(R.id.webviewcontainer).getChildAt(0) as net.dalmefen.activity.web.RobustWebView
        assertEquals(url, shadowOf(web.view as android.webkit.WebView).lastLoadedUrl)

        // Back returns true, so the key is consumed. It brings MainActivity to the front without
        // finishing this page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        shadowOf(page).nextStartedActivity.let {
            assertEquals(MainActivity::class.java.name, it.component?.className)
            // Masking checks only the reorder flag, so other flags on the intent do not matter.
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, it.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        assertTrue(!page.isFinishing)
        // The page finishes after this event reaches it through EventManager and the looper has
        // run.
        EventManager.sendEvent(Event(139))
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theMailGuideMovesToEachStepAndAsksForANewAccountName() {
        // Three steps fill the banner, at positions 0 to 2.
        val steps = mutableListOf(UserMailStepBean("1", "第一步", "输入邮箱"), UserMailStepBean("2", "第二步", "验证邮箱"), UserMailStepBean("3", "第三步", "设置密码"))
        val mail = UserMailEntity(mailAddress = "player1001@mail.example", account = "player_1001", password = "UGFzcy0x", list = steps)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The callback is empty because the test checks only the dialog's own views.
        val guide = SteamEmailProblemDialog(host, mail) {}
        guide.show()
        val banner = guide.findViewById<Banner<*, *>>(R.id.steamemailbanner)
        // The first step's view shows the address behind its 邮箱地址: label.
        val first = idleFor("the first step") { guide.findViewById<TextView>(R.id.steamemail) }
        assertEquals("邮箱地址:player1001@mail.example", first.text.toString())

        // setsteampass moves the banner to the third step (index 2), and verifyemail back to the
        // second (index 1).
        guide.findViewById<View>(R.id.setsteampass).performClick()
        idle()
        assertEquals(2, banner.currentItem)
        idleUntil("the button to take taps again") { guide.findViewById<View>(R.id.verifyemail).isEnabled }
        guide.findViewById<View>(R.id.verifyemail).performClick()
        idle()
        assertEquals(1, banner.currentItem)

        // The rename answers with the new account name as its result.
        backend.server.answer("mail/changeDefaultUserName.json", """{"status":"1","message":"成功","result":"player_2002"}""")
        guide.findViewById<View>(R.id.steamemail_changename).performClick()
        idleUntil("the new name") { backend.server.calls("mail/changeDefaultUserName.json").isNotEmpty() }
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button is clicked again on each pass until the clipboard holds the new name.
        // The name changes only after the rename's response has arrived.
        idleUntil("the new name to be copied") {
            guide.findViewById<View>(R.id.steamemail_banneritemnamecopy).performClick()
            clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "player_2002"
        }
    }
}
