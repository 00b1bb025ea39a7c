/*
 * Drives the game detail sheet that showGameDetail opens, under Robolectric and against
 * BackendRule's server. It checks what each sheet shows and which reads and web pages it leads to.
 * A test opens a sheet with openSheet, or by clicking a row in another screen. shownSheet then
 * waits for the sheet's name and lays the sheet out, and gamePage, rowsWith and openedPage wait
 * for the game page, the list rows and a started activity. Because sheets are answered on other
 * threads, every step waits by running the main looper instead of asserting at once.
 */
package net.dalmefen.gamedetail

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.activity.gamecomment.GameCommentActivity
import net.dalmefen.activity.gamedetail.GameEvaluateEntity
import net.dalmefen.activity.gamedetail.GameInfo_ModFragment
import net.dalmefen.activity.gamedetail.GAmeInfo_NewsFragment
import org.robolectric.Shadows.shadowOf
import backend.BackendRule
import java.util.LinkedList
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameEntity
import net.dalmefen.activity.gamedetail.ExplorGameInfo
import net.dalmefen.activity.gamedetail.GameInfoSheetFragment
import net.dalmefen.activity.gamedetail.GameInfo_gameFragment
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.mineinfo.MineInfoDataFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.utils.showGameDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** showGameDetail, as the lists call it: the game sheet loads the stand-in's game (1001 a developer's, 1002 a Steam game, 1003 with mods). */
@RunWith(RobolectricTestRunner::class)
class GameSheetTest {
    /**
     * A new BackendRule is built for each test instance. Its server's calls and answer are what
     * the assertions and overrides use.
     */
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        signedIn()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * GameSheetStack is called on its type, not on an instance, so what it holds is not dropped
     * with the test's activities. Clearing it after every test keeps one test's sheets out of the
     * next.
     */
    @After
    fun tearDown() = GameSheetStack.clear()

    /** The open game sheet of one of the stand-in's games, laid out once it shows the game. */
    private fun openSheet(gameId: String = "1001", gameName: String = "星际远征", isMarket: Boolean = false, from: FragmentActivity = host): NewGameInfoSheetFragment {
        // The sheet is added to from's fragment manager, which is where shownSheet looks for it.
        from.showGameDetail(isydnNew = "0", gameId = gameId, gameName = gameName, isMarket = isMarket)
        return shownSheet(from)
    }

    private fun shownSheet(from: FragmentActivity): NewGameInfoSheetFragment {
        // Called only for its wait. It returns once the name view holds non-empty text, so the
        // sheet has loaded its game before it is laid out.
        sheetName(from)
        val sheet = from.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().first()
        // Without a measured and laid-out area, RecyclerViews in the sheet create no child rows
        // and childCount stays zero.
        layOut(sheet.requireView())
        return sheet
    }

    /** The game page inside [sheet], once its header holds the game. */
    private fun gamePage(sheet: NewGameInfoSheetFragment): GameInfo_gameFragment =
        idleFor("the game page") { sheet.childFragmentManager.fragments.filterIsInstance<GameInfo_gameFragment>().firstOrNull()?.takeIf { it.headerView != null } }

    /** The address of the web page that [from] was last asked to open. */
    private fun openedPage(from: FragmentActivity): String = idleFor("the page") { shadowOf(from).nextStartedActivity }.let { page ->
        page.extras!!.keySet().mapNotNull { page.extras!!.get(it) as? String }.first { it.startsWith("https://") }
    }

    /** The laid-out rows of [list] whose [id] view reads [texts], once they are all there. */
    private fun rowsWith(root: View, list: RecyclerView, id: Int, vararg texts: String): List<View> = idleFor("rows ${texts.toList()}") {
        // Layout is redone on every frame, because rows are added or rebound as answers arrive.
        layOut(root)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(id) != null }
        // Matches only when the rows' texts equal texts in the same order and count. With "玩家1"
        // and "星海" expected, a third named row keeps the result null and the wait going.
        rows.takeIf { r -> r.map { it.text(id) } == texts.toList() }
    }

    private fun sheetName(from: FragmentActivity = host): String {
        val sheet = idleFor("the sheet") { from.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().firstOrNull() }
        return idleFor("the name") { sheet.view?.text(R.id.supersheet_gamepre_name)?.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun aGameOfTheOwnPagesGamesShowsItsEvaluationsConnectBarAndChatRooms() {
        // 我的主页, as the My tab's menu opens it (with the minutes left that the login stores): its data tab lists the games played.
        LoginManager.time = "600"
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val data = idleFor("the data tab") { mine.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<MineInfoDataFragment>()?.firstOrNull()?.view }
        val games = data.findViewById<RecyclerView>(R.id.mineinfo_data_listview)
        // The row is found by its title text and clicked, so the sheet opens in mine and not in
        // host.
        idleFor("the game's row") { layOut(data); (0 until games.childCount).map { games.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.item_mine_info_data_title)?.text?.toString() == "星际远征" } }.performClick()
        val sheet = shownSheet(mine)
        assertEquals("星际远征", sheetName(mine))
        // The detail read carries the clicked game's id, which shows that the row passed its game
        // on.
        assertEquals("1001", backend.server.calls("fun/gameDetails.json").last().params["gameId"])
        idleUntil("the evaluations") { (sheet.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv).adapter?.itemCount ?: 0) >= 3 }
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.supersheet_connectview_float).findViewById<View>(R.id.supersheet_game_prinstall_connect).visibility)

        // A developer's game: its developer part, not Steam figures, and its fans' chat rooms, each opening its chat page.
        idleUntil("the developer info") { backend.server.calls("fun/devGameInfo.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("fun/devGameInfo.json").last().params["id"])
        // A developer's game makes no Steam figures read at all.
        assertEquals(0, backend.server.calls("steamNews/gameData.json").size)
        val rooms = idleFor("the chat rooms") {
            layOut(sheet.requireView())
            // Waits for exactly three chat room rows before the first one is clicked.
            sheet.requireView().findViewById<RecyclerView>(R.id.comgame_new_dlcfans_rv)?.takeIf { it.childCount == 3 }
        }
        rooms.getChildAt(0).findViewById<View>(R.id.item_fans_root).performClick()
        val chat = idleFor("the chat page") { shadowOf(mine).nextStartedActivity }
        assertEquals("https://www.remotedesk.example/h5/chatpage?from=app&roomID=1001&title=星际远征&type=2", chat.getStringExtra("weburl"))
        // single() also asserts that exactly one room was created for the click.
        assertEquals("1001", backend.server.calls("chat/createRoom.json").single().params["roomId"])
    }

    @Test
    fun aSteamGameShowsItsFiguresAndOpensItsConfigAndPurchasePages() {
        val sheet = openSheet("1002", "赛车传奇")
        val header = gamePage(sheet).headerView!!
        idleUntil("the Steam figures") { header.findViewById<TextView>(R.id.comgame_goodcomrate).text.toString() == "92%" }
        // The Steam reads carry 570, not the game id 1002.
        assertEquals("570", backend.server.calls("steamNews/gameData.json").last().params["steamGameId"])
        assertEquals("12.5h", header.text(R.id.comgame_playtime))
        assertEquals("#15", header.text(R.id.comgame_salesrank))
        // A Steam game makes no developer info read.
        assertEquals(0, backend.server.calls("fun/devGameInfo.json").size)
        idleUntil("the ownership") { backend.server.calls("user/getSteamOwnType.json").isNotEmpty() }
        assertEquals("570", backend.server.calls("user/getSteamOwnType.json").last().params["steamGameId"])

        header.findViewById<View>(R.id.comgame_config_more).performClick()
        assertEquals("https://www.remotedesk.example/h5/steamHardConfUrl?steamgameid=570&navigation=0", openedPage(host))
        val buyNow = sheet.requireView().findViewById<View>(R.id.supersheet_connectview_float).findViewById<View>(R.id.supersheet_game_buynow)
        // The buy button is hidden until the sheet's reads are answered, so the test waits for it
        // before clicking.
        idleUntil("立即购买") { buyNow.visibility == View.VISIBLE }
        buyNow.performClick()
        assertEquals("https://www.remotedesk.example/h5/marketPaymodal?payType=1&gameId=1002&steamid=570&navigation=0&pageCode=", openedPage(host))
    }

    @Test
    fun anExploreCardOpensThePickedGameOfItsListUnderTheCardsName() {
        val list = LinkedList(listOf(ExplorGameInfo("1002", "", "0", "", "赛车传奇"), ExplorGameInfo("1003", "", "0", "", "深海迷航")))
        // gameId "9999" is passed, but index 1 of the list picks the second entry. The name and
        // the gameId of the detail read both show that the list entry wins.
        host.showGameDetail(gameId = "9999", explorGameEntity = ExplorGameEntity(gameList = list, index = 1))
        assertEquals("深海迷航", sheetName())
        assertEquals("1003", backend.server.calls("fun/gameDetails.json").last().params["gameId"])
    }

    @Test
    fun steppingThroughAnExploreListKeepsOnlyTheShownGamesPages() {
        val list = LinkedList(listOf(ExplorGameInfo("1002", "", "0", "", "赛车传奇"), ExplorGameInfo("1003", "", "0", "", "深海迷航")))
        host.showGameDetail(gameId = "9999", explorGameEntity = ExplorGameEntity(gameList = list, index = 0))
        val sheet = shownSheet(host)
        // The next button sits in the game page's floating explore bar, not in the sheet itself.
        gamePage(sheet).requireView().findViewById<View>(R.id.supersheet_gameexplor_nextview_float).findViewById<View>(R.id.gameexplor_next).performClick()
        idleUntil("the next game") { sheet.requireView().text(R.id.supersheet_gamepre_name) == "深海迷航" }
        sheet.requireView().findViewById<View>(R.id.supersheet_gamepre_back).performClick()
        idleUntil("the first game again") { sheet.requireView().text(R.id.supersheet_gamepre_name) == "赛车传奇" }
        // After going forward and back, only one game page remains among the sheet's child
        // fragments, so stepping back drops the page of the game it left.
        assertEquals(1, sheet.childFragmentManager.fragments.filterIsInstance<GameInfo_gameFragment>().size)
    }

    @Test
    fun lookMoreOnTheFloatingBarOpensTheWholeSheet() {
        val sheet = openSheet()
        val float = sheet.requireView().findViewById<View>(R.id.supersheet_connectview_float)
        val lookMore = float.findViewById<View>(R.id.supersheet_gameinfonew_lookmore)
        idleUntil("查看更多") { lookMore.visibility == View.VISIBLE }
        lookMore.performClick()
        // The top bar becoming visible marks the sheet as fully opened. After that the floating
        // bar is gone.
        idleUntil("the opened sheet") { sheet.requireView().findViewById<View>(R.id.supersheet_top_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, float.visibility)
    }

    @Test
    fun theGameTabListsTheEvaluationsAndOpensOne() {
        val sheet = openSheet()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)
        idleUntil("the evaluations") { (list.adapter?.itemCount ?: 0) >= 3 }
        // Scrolling to position 1 brings the evaluation rows into the laid-out window. rowsWith
        // then expects exactly these two names in order.
        list.scrollToPosition(1)
        val rows = rowsWith(sheet.requireView(), list, R.id.tv_comment_name, "玩家1", "星海")
        backend.server.calls("steamNews/evaluateList.json").last().let {
            assertEquals("1001", it.params["gameId"])
            // The first read asks for page "1" of the game's evaluations.
            assertEquals("1", it.params["page"])
        }

        // Clicking a row's content opens GameCommentActivity. The evaluation is passed as the
        // serializable extra "evaluate" and the game name as "name".
        rows[0].findViewById<View>(R.id.tv_comment_content).performClick()
        val comment = idleFor("the evaluation") { shadowOf(host).nextStartedActivity }
        assertEquals(GameCommentActivity::class.java.name, comment.component?.className)
        assertEquals("e-1", (comment.getSerializableExtra("evaluate") as GameEvaluateEntity).id)
        assertEquals("星际远征", comment.getStringExtra("name"))
    }

    @Test
    fun theNewsTabListsTheGamesNewsAndLikesOne() {
        val sheet = openSheet("1002", "赛车传奇")
        sheet.requireView().findViewById<View>(R.id.supersheet_tab_news).performClick()
        val news = idleFor("the news tab") { sheet.childFragmentManager.fragments.filterIsInstance<GAmeInfo_NewsFragment>().firstOrNull()?.view }
        // The list sits inside a VeilRecyclerFrameView, so rows are read from the RecyclerView it
        // returns.
        val list = news.findViewById<VeilRecyclerFrameView>(R.id.gamenewsrecyclerview).getRecyclerView()
        val rows = rowsWith(news, list, R.id.gamenewstype1title, "星际远征大更新")
        assertEquals("570", backend.server.calls("steamNews/getNewsList.json").last().params["steamId"])

        rows[0].findViewById<View>(R.id.gamenewstype1likecount).performClick()
        // The rows are looked up again on every pass, because the liked row is rebound with the
        // new count instead of being updated in the view first found.
        idleUntil("liked") { rowsWith(news, list, R.id.gamenewstype1title, "星际远征大更新")[0].text(R.id.gamenewstype1like_tv) == "点赞5" }
        assertEquals("n-7", backend.server.calls("steamNews/steamNewsLike.json").last().params["gid"])
    }

    @Test
    fun theModTabListsTheGamesModsAndSearchesThem() {
        val sheet = openSheet("1003", "像素农场")
        sheet.requireView().findViewById<View>(R.id.supersheet_tab_mod).performClick()
        val mods = idleFor("the mod tab") { sheet.childFragmentManager.fragments.filterIsInstance<GameInfo_ModFragment>().firstOrNull()?.view }
        val list = mods.findViewById<VeilRecyclerFrameView>(R.id.modsearch_rv).getRecyclerView()
        // The mod rows must appear in exactly this order for the wait to end.
        rowsWith(mods, list, R.id.item_mod_title, "星际远征", "赛车传奇", "像素农场")
        assertEquals("1003", backend.server.calls("modZone/modRecommend.json").last().params["gameId"])

        mods.findViewById<EditText>(R.id.modsearch_search_et).setText("地图")
        mods.findViewById<View>(R.id.modsearch_search_btn).performClick()
        // The search reuses the modRecommend read, adding keyWord, so the wait watches that read's
        // last call.
        idleUntil("the search") { backend.server.calls("modZone/modRecommend.json").last().params["keyWord"] == "地图" }
    }

    @Test
    fun theOlderSheetLoadsAnInstalledGameAndLeadsToTheFullSheet() {
        // The older sheet reads installGameInfo with the game id as id, and its connect button
        // shows text once that read is answered.
        GameInfoSheetFragment.newInstance(isydnNew = "0", gameId = "1001", gameName = "星际远征").show(host.supportFragmentManager, "older")
        val view = idleFor("the older sheet") { host.supportFragmentManager.fragments.filterIsInstance<GameInfoSheetFragment>().firstOrNull()?.view }
        idleUntil("the game") { view.text(R.id.gameinfo_connectbtn) == "连接云电脑" }
        assertEquals("1001", backend.server.calls("fun/installGameInfo.json").last().params["id"])

        view.findViewById<View>(R.id.gameinfo_lookmore).performClick()
        // The look-more button opens the newer sheet in host, whose name sheetName waits for.
        assertEquals("星际远征", sheetName())
    }

    @Test
    fun theOlderSheetClosesForAnUnknownInstallState() {
        val sheet = GameInfoSheetFragment.newInstance(isydnNew = "9", gameId = "1001")
        sheet.show(host.supportFragmentManager, "older")
        // settle runs the looper for 300 ms without waiting on any answer. By then, for isydnNew
        // "9", the sheet has removed itself.
        settle()
        assertEquals(false, sheet.isAdded)
    }

    @Test
    fun theConnectBarRecordsThePlayAndCollectsTheGame() {
        fun bar(sheet: NewGameInfoSheetFragment) = sheet.requireView().findViewById<View>(R.id.supersheet_connectview)
        val bar = bar(openSheet("1003", "像素农场"))
        idleUntil("the connect button") { bar.findViewById<View>(R.id.supersheet_game_prinstall_connect).visibility == View.VISIBLE }
        assertEquals("收藏", bar.text(R.id.supersheet_game_uninstall_like))
        // Clicking the installed connect button records a play through fun/clickPlay.json with the
        // game id.
        bar.findViewById<View>(R.id.supersheet_game_install_connect).performClick()
        idleUntil("the play recorded") { backend.server.calls("fun/clickPlay.json").isNotEmpty() }
        assertEquals("1003", backend.server.calls("fun/clickPlay.json").last().params["gameId"])

        bar.findViewById<View>(R.id.supersheet_game_installlike_rl).performClick()
        idleUntil("collected") { backend.server.calls("moonBox/addMoonboxFavorites.json").isNotEmpty() }
        assertEquals("1003", backend.server.calls("moonBox/addMoonboxFavorites.json").last().params["cloudGameListId"])
        // Reopened, the sheet shows the game collected.
        val again = bar(openSheet("1003", "像素农场", from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()))
        idleUntil("the game collected") { again.text(R.id.supersheet_game_uninstall_like) == "已收藏" }
    }

    @Test
    fun aMarketGameShowsItsSavingsAndIsBoughtOnThePaymentPage() {
        // isMarket = true is what makes the bar show the buy row and the savings text.
        val bar = openSheet("1002", "赛车传奇", isMarket = true).requireView().findViewById<View>(R.id.supersheet_connectview)
        idleUntil("the buy bar") { bar.findViewById<View>(R.id.supersheet_game_buyll).visibility == View.VISIBLE }
        assertEquals("立省\uffe515", bar.text(R.id.supersheet_game_buy_savings))

        bar.findViewById<View>(R.id.supersheet_game_buyll_ll).performClick()
        val page = idleFor("the payment page") { shadowOf(host).nextStartedActivity }
        // The payment address is found by its payType= part and not by the https prefix. Only the
        // start of the address is checked, and the address itself is the failure message.
        val url = page.extras!!.keySet().mapNotNull { page.extras!!.get(it) as? String }.first { it.contains("payType=") }
        assertTrue(url, url.startsWith("https://www.remotedesk.example/h5/marketPaymodal?payType=1&gameId=1002&steamid=570&"))
    }
}
