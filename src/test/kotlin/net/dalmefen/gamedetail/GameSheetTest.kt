package net.dalmefen.gamedetail

import androidx.fragment.app.FragmentActivity
import backend.BackendRule
import java.util.LinkedList
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameEntity
import net.dalmefen.activity.gamedetail.ExplorGameInfo
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.utils.showGameDetail
import org.junit.After
import org.junit.Assert.assertEquals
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

    private fun answerGame(gameId: String, isydnnew: String, title: String, steamGameId: String = "", platformType: Int = 2) {
        backend.server.answer("fun/gameDetails.json", """{"status":"1","message":"成功","result":{"gameId":"$gameId",
            "steamGameId":"$steamGameId","isydnnew":"$isydnnew","title":"$title","platform":{"type":$platformType}}}""")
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
}
