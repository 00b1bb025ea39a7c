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

/** showGameDetail, as the lists call it: the game sheet loads the game for its install state. */
@RunWith(RobolectricTestRunner::class)
class GameSheetTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        signedIn()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = GameSheetStack.clear()

    private fun answerGame(gameId: String, isydnnew: String, title: String, steamGameId: String = "", platformType: Int = 2, shows: String = "") =
        backend.server.answer("fun/gameDetails.json", """{"status":"1","message":"成功","result":{"gameId":"$gameId",
            "steamGameId":"$steamGameId","isydnnew":"$isydnnew","title":"$title","platform":{"type":$platformType}$shows}}""")

    /** The open game sheet, laid out once it shows the game. */
    private fun openSheet(isMarket: Boolean = false): NewGameInfoSheetFragment {
        host.showGameDetail(isydnNew = "0", gameId = "1001", gameName = "星际远征", isMarket = isMarket)
        sheetName()
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().first()
        layOut(sheet.requireView())
        return sheet
    }

    /** The laid-out rows of [list] whose [id] view reads [texts], once they are all there. */
    private fun rowsWith(root: View, list: RecyclerView, id: Int, vararg texts: String): List<View> = idleFor("rows ${texts.toList()}") {
        layOut(root)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(id) != null }
        rows.takeIf { r -> r.map { it.text(id) } == texts.toList() }
    }

    private fun sheetName(): String {
        val sheet = idleFor("the sheet") { host.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().firstOrNull() }
        return idleFor("the name") { sheet.view?.text(R.id.supersheet_gamepre_name)?.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun aDeveloperGameLoadsItsDeveloperInfo() {
        answerGame("1001", "2", "星际远征")
        host.showGameDetail(isydnNew = "2", gameId = "1001")
        assertEquals("星际远征", sheetName())
        backend.server.calls("fun/gameDetails.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("2", it.params["isydnnew"])
        }
        idleUntil("the developer info") { backend.server.calls("fun/devGameInfo.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("fun/devGameInfo.json").last().params["id"])
        assertEquals(0, backend.server.calls("steamNews/gameData.json").size)

        // A fans' chat room opens its chat page.
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().first()
        val rooms = idleFor("the chat rooms") {
            layOut(sheet.requireView())
            sheet.requireView().findViewById<RecyclerView>(R.id.comgame_new_dlcfans_rv)?.takeIf { it.childCount == 3 }
        }
        rooms.getChildAt(0).findViewById<View>(R.id.item_fans_root).performClick()
        val chat = idleFor("the chat page") { shadowOf(host).nextStartedActivity }
        assertEquals("https://www.remotedesk.example/h5/chatpage?from=app&roomID=1001&title=星际远征&type=2", chat.getStringExtra("weburl"))
        assertEquals("1001", backend.server.calls("chat/createRoom.json").single().params["roomId"])
    }

    @Test
    fun aSteamGameLoadsItsSteamFiguresAndTheCallersNameWins() {
        answerGame("1002", "5", "Racing Legend", steamGameId = "730", platformType = 1)
        host.showGameDetail(isydnNew = "5", gameId = "1002", gameName = "赛车传奇", steamGameId = "730")
        assertEquals("赛车传奇", sheetName())
        idleUntil("the Steam figures") { backend.server.calls("steamNews/gameData.json").isNotEmpty() }
        assertEquals("730", backend.server.calls("steamNews/gameData.json").last().params["steamGameId"])
        assertEquals(0, backend.server.calls("fun/devGameInfo.json").size)
    }

    @Test
    fun anExploreCardOpensThePickedGameOfItsList() {
        answerGame("1003", "0", "深海迷航")
        val list = LinkedList(listOf(ExplorGameInfo("1002", "", "0", "", "赛车传奇"), ExplorGameInfo("1003", "", "0", "", "深海迷航")))
        host.showGameDetail(gameId = "9999", explorGameEntity = ExplorGameEntity(gameList = list, index = 1))
        assertEquals("深海迷航", sheetName())
        assertEquals("1003", backend.server.calls("fun/gameDetails.json").last().params["gameId"])
    }

    @Test
    fun theGameTabListsTheEvaluationsAndOpensOne() {
        answerGame("1001", "0", "星际远征")
        val sheet = openSheet()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)
        idleUntil("the evaluations") { (list.adapter?.itemCount ?: 0) >= 3 }
        list.scrollToPosition(1)
        val rows = rowsWith(sheet.requireView(), list, R.id.tv_comment_name, "玩家1", "星海")
        backend.server.calls("steamNews/evaluateList.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("1", it.params["page"])
        }

        rows[0].findViewById<View>(R.id.tv_comment_content).performClick()
        val comment = idleFor("the evaluation") { shadowOf(host).nextStartedActivity }
        assertEquals(GameCommentActivity::class.java.name, comment.component?.className)
        assertEquals("e-1", (comment.getSerializableExtra("evaluate") as GameEvaluateEntity).id)
        assertEquals("星际远征", comment.getStringExtra("name"))
    }

    @Test
    fun theNewsTabListsTheGamesNewsAndLikesOne() {
        answerGame("1001", "5", "星际远征", steamGameId = "730", platformType = 1, shows = ""","gameNewsShow":{"type":"1"}""")
        val sheet = openSheet()
        sheet.requireView().findViewById<View>(R.id.supersheet_tab_news).performClick()
        val news = idleFor("the news tab") { sheet.childFragmentManager.fragments.filterIsInstance<GAmeInfo_NewsFragment>().firstOrNull()?.view }
        val list = news.findViewById<VeilRecyclerFrameView>(R.id.gamenewsrecyclerview).getRecyclerView()
        val rows = rowsWith(news, list, R.id.gamenewstype1title, "星际远征大更新")
        assertEquals("730", backend.server.calls("steamNews/getNewsList.json").last().params["steamId"])

        rows[0].findViewById<View>(R.id.gamenewstype1likecount).performClick()
        idleUntil("liked") { rowsWith(news, list, R.id.gamenewstype1title, "星际远征大更新")[0].text(R.id.gamenewstype1like_tv) == "点赞5" }
        assertEquals("n-7", backend.server.calls("steamNews/steamNewsLike.json").last().params["gid"])
    }

    @Test
    fun theModTabListsTheGamesModsAndSearchesThem() {
        answerGame("1001", "0", "星际远征", shows = ""","gameMODShow":{"type":"1"}""")
        val sheet = openSheet()
        sheet.requireView().findViewById<View>(R.id.supersheet_tab_mod).performClick()
        val mods = idleFor("the mod tab") { sheet.childFragmentManager.fragments.filterIsInstance<GameInfo_ModFragment>().firstOrNull()?.view }
        val list = mods.findViewById<VeilRecyclerFrameView>(R.id.modsearch_rv).getRecyclerView()
        rowsWith(mods, list, R.id.item_mod_title, "星际远征", "赛车传奇", "像素农场")
        assertEquals("1001", backend.server.calls("modZone/modRecommend.json").last().params["gameId"])

        mods.findViewById<EditText>(R.id.modsearch_search_et).setText("地图")
        mods.findViewById<View>(R.id.modsearch_search_btn).performClick()
        idleUntil("the search") { backend.server.calls("modZone/modRecommend.json").last().params["keyWord"] == "地图" }
    }

    @Test
    fun theOlderSheetLoadsAnInstalledGameAndLeadsToTheFullSheet() {
        answerGame("1001", "0", "星际远征")
        GameInfoSheetFragment.newInstance(isydnNew = "0", gameId = "1001", gameName = "星际远征").show(host.supportFragmentManager, "older")
        val view = idleFor("the older sheet") { host.supportFragmentManager.fragments.filterIsInstance<GameInfoSheetFragment>().firstOrNull()?.view }
        idleUntil("the game") { view.text(R.id.gameinfo_connectbtn) == "连接云电脑" }
        assertEquals("1001", backend.server.calls("fun/installGameInfo.json").last().params["id"])

        view.findViewById<View>(R.id.gameinfo_lookmore).performClick()
        assertEquals("星际远征", sheetName())
    }

    @Test
    fun theOlderSheetClosesForAnUnknownInstallState() {
        val sheet = GameInfoSheetFragment.newInstance(isydnNew = "9", gameId = "1001")
        sheet.show(host.supportFragmentManager, "older")
        settle()
        assertEquals(false, sheet.isAdded)
    }

    @Test
    fun theConnectBarRecordsThePlayAndCollectsTheGame() {
        answerGame("1001", "0", "星际远征", shows = ""","collectionType":0,"superButton":1,"isKeep":0""")
        val sheet = openSheet()
        val bar = sheet.requireView().findViewById<View>(R.id.supersheet_connectview)
        idleUntil("the connect button") { bar.findViewById<View>(R.id.supersheet_game_prinstall_connect).visibility == View.VISIBLE }
        bar.findViewById<View>(R.id.supersheet_game_install_connect).performClick()
        idleUntil("the play recorded") { backend.server.calls("fun/clickPlay.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("fun/clickPlay.json").last().params["gameId"])

        bar.findViewById<View>(R.id.supersheet_game_installlike_rl).performClick()
        idleUntil("collected") { backend.server.calls("moonBox/addMoonboxFavorites.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("moonBox/addMoonboxFavorites.json").last().params["cloudGameListId"])
    }

    @Test
    fun aMarketGameShowsItsSavingsAndIsBoughtOnThePaymentPage() {
        answerGame("1001", "5", "星际远征", steamGameId = "730", platformType = 1, shows = ""","cost":"60","price":"45","superButton":1,"isKeep":0""")
        val bar = openSheet(isMarket = true).requireView().findViewById<View>(R.id.supersheet_connectview)
        idleUntil("the buy bar") { bar.findViewById<View>(R.id.supersheet_game_buyll).visibility == View.VISIBLE }
        assertEquals("立省\uffe515", bar.text(R.id.supersheet_game_buy_savings))

        bar.findViewById<View>(R.id.supersheet_game_buyll_ll).performClick()
        val page = idleFor("the payment page") { shadowOf(host).nextStartedActivity }
        val url = page.extras!!.keySet().mapNotNull { page.extras!!.get(it) as? String }.first { it.contains("payType=") }
        assertTrue(url, url.startsWith("https://www.remotedesk.example/h5/marketPaymodal?payType=1&gameId=1001&steamid=730&"))
    }
}
