package net.dalmefen.gamedetail

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ComGameHeaderView
import net.dalmefen.activity.gamedetail.GameInfo_gameFragment
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.activity.gamedetail.StatsCommentFragment
import net.dalmefen.activity.gamedetail.StatsPlayerFragment
import net.dalmefen.activity.gamedetail.StatsSaleFragment
import android.webkit.WebView
import net.dalmefen.utils.showGameDetail
import net.dalmefen.view.HdconfigFragmentDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Steam sheets of a game: its players, reviews and sales figures, and its hardware config page. */
@RunWith(RobolectricTestRunner::class)
class GameStatsTest {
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

    /** Shows [sheet] as the header does and returns the texts of [id] in the rows of [list], once there are [count]. */
    private fun rowTexts(sheet: DialogFragment, list: Int, id: Int, count: Int): List<String> {
        sheet.show(host.supportFragmentManager, "stats")
        return rows(idleFor("the sheet") { sheet.view }, list, id, count)
    }

    /** The texts of [id] in the rows of [list] in [view], once there are [count]. */
    private fun rows(view: View, list: Int, id: Int, count: Int): List<String> =
        idleFor("$count rows") {
            layOut(view)
            val rv = view.findViewById<RecyclerView>(list)
            (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(id) != null }
                .map { it.text(id) }.takeIf { it.size == count }
        }

    /** The header of [gameName]'s game sheet as the lists open it, once it shows the game. */
    private fun gameHeader(gameId: String, gameName: String): Pair<NewGameInfoSheetFragment, ComGameHeaderView> {
        host.showGameDetail(isydnNew = "0", gameId = gameId, gameName = gameName)
        val sheet = idleFor("the sheet") { host.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().firstOrNull() }
        val page = idleFor("the game page") { sheet.childFragmentManager.fragments.filterIsInstance<GameInfo_gameFragment>().firstOrNull()?.takeIf { it.headerView != null } }
        idleUntil("the game") { page.headerView!!.text(R.id.comgame_name) == gameName }
        return sheet to page.headerView!!
    }

    /** Opens [sheet] fully, as a drag up does: the header then shows the Steam figures' row if the game has figures. */
    private fun openFully(sheet: NewGameInfoSheetFragment) {
        sheet.behaviorExpanded()
        idleUntil("the sheet opened fully") { sheet.requireView().findViewById<View>(R.id.supersheet_top_rl).visibility == View.VISIBLE }
        answered()
    }

    /** Whether 在线, 玩家统计 and 好评率 show in this header: each and every view above it up to the header visible. */
    private fun View.showsFigures() = listOf(R.id.comgame_playnum, R.id.comgame_playstat_ll, R.id.comgame_goodcomrate_ll).map { id ->
        generateSequence(findViewById<View>(id)) { it.parent as? View }.takeWhile { it !== this }.all { it.visibility == View.VISIBLE }
    }

    /** The stat sheet that a click on the header's [row] opens, laid out once it is answered. */
    private inline fun <reified T : DialogFragment> statSheet(gameSheet: NewGameInfoSheetFragment, header: View, row: Int): View {
        header.findViewById<View>(row).performClick()
        val view = idleFor("the stat sheet") { gameSheet.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()?.view }
        answered()
        layOut(view)
        return view
    }

    @Test
    fun aSteamGamesSheetAndItsStatSheetsShowOneSetOfFiguresUnderItsOwnName() {
        val (sheet, header) = gameHeader("1002", "赛车传奇")
        idleUntil("the Steam figures") { header.text(R.id.comgame_goodcomrate) == "92%" }
        // 在线, 峰值, 销量 and 史低: the lowest price is the current one, which the header marks as the lowest.
        assertEquals(listOf("1.2万", "3.5万", "#15", "¥45"), listOf(R.id.comgame_playnum, R.id.comgame_lastplaynum, R.id.comgame_salesrank, R.id.comgame_minprice).map { header.text(it) })
        assertEquals("45", header.text(R.id.comgame_price_1))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.comgame_price_historylowlabel).visibility)
        openFully(sheet)
        assertEquals(listOf(true, true, true), header.showsFigures())

        val players = statSheet<StatsPlayerFragment>(sheet, header, R.id.comgame_playstat_ll)
        assertEquals("35,000", players.text(R.id.statsplayer_max_count))
        assertEquals("52,000(2026-06-01)", players.text(R.id.statsplayer_history_max_count))
        assertEquals(listOf("35,000", "30,000"), rows(players, R.id.stats_player_recycler, R.id.item_stats_player_max_count, 2))

        val reviews = statSheet<StatsCommentFragment>(sheet, header, R.id.comgame_goodcomrate_ll)
        assertEquals("92%", reviews.text(R.id.statscomment_allgoodcomment_rate))
        assertEquals("赛车传奇", reviews.text(R.id.statscomment_alllabel_title))
        assertEquals(listOf("93%", "90%"), rows(reviews, R.id.stats_comment_recycler, R.id.item_stats_comment_goodrate, 2))

        val sales = statSheet<StatsSaleFragment>(sheet, header, R.id.comgame_salesrank_ll)
        assertEquals(listOf("全球", "中国"), rows(sales, R.id.stats_sale_recycler, R.id.item_stats_globalsale_lang, 2))
        assertEquals(listOf("#15", "#9"), rows(sales, R.id.stats_sale_recycler, R.id.item_stats_globalsale_rank, 2))
    }

    @Test
    fun gamesWithoutSteamFiguresShowNoneOfThemNorTheirStatButtons() {
        for ((id, name) in listOf("1001" to "星际远征", "1003" to "像素农场")) {
            val (sheet, header) = gameHeader(id, name)
            openFully(sheet)
            assertEquals(name, listOf(false, false, false), header.showsFigures())
            host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        }
    }

    @Test
    fun thePlayersSheetListsTheMonthsAfterTheSummary() {
        assertEquals(listOf("12月", "11月"), rowTexts(StatsPlayerFragment.newInstance("570"), R.id.stats_player_recycler, R.id.item_stats_player_month, 2))
        assertEquals("570", backend.server.calls("hmApi/viewPlayerOnline.json").last().params["steamGameId"])
        backend.server.calls("hmApi/viewPlayerMonth.json").last().let {
            assertEquals("570", it.params["steamGameId"])
            assertEquals("1", it.params["page"])
        }
    }

    @Test
    fun theReviewsSheetShowsTheRatesAndEachLanguage() {
        val sheet = StatsCommentFragment.newInstance("570")
        assertEquals(listOf("简体中文", "英语"), rowTexts(sheet, R.id.stats_comment_recycler, R.id.item_stats_comment_lan, 2))
        assertEquals("93%", sheet.requireView().findViewById<RecyclerView>(R.id.stats_comment_recycler).let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<View>(R.id.item_stats_comment_lan) != null }.text(R.id.item_stats_comment_goodrate)
        })
        assertEquals("570", backend.server.calls("hmApi/goodCommentGlobal.json").last().params["steamGameId"])
    }

    @Test
    fun theSalesSheetListsTheRegionsAndSwitchesThePeriod() {
        val sheet = StatsSaleFragment.newInstance("570")
        assertEquals(listOf("全球", "中国"), rowTexts(sheet, R.id.stats_sale_recycler, R.id.item_stats_globalsale_lang, 2))
        assertEquals("1", backend.server.calls("hmApi/saleRank.json").last().params["type"])

        // The sheet asks for the hourly ranks more than once as it opens: the week is picked once all are answered.
        answered()
        sheet.requireView().findViewById<View>(R.id.globalsale_date_week).performClick()
        idleUntil("the weekly ranks") { backend.server.calls("hmApi/saleRank.json").last().params["type"] == "2" }
        assertEquals(1, backend.server.calls("hmApi/saleRankGlobal.json").size)
    }

    @Test
    fun theHardwareConfigSheetOpensTheGamesConfigPage() {
        val sheet = HdconfigFragmentDialog.newInstance("730")
        sheet.show(host.supportFragmentManager, "hdconfig")
        val view = idleFor("the sheet") { sheet.view }
        val web = view.findViewById<com.tencent.smtt.sdk.WebView>(R.id.hdconfig_webview).view as WebView
        val url = idleFor("the page") { shadowOf(web).lastLoadedUrl }
        assertTrue(url, url.endsWith("?steamgameid=730"))
    }
}
