package net.dalmefen.gamedetail

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.StatsCommentFragment
import net.dalmefen.activity.gamedetail.StatsPlayerFragment
import net.dalmefen.activity.gamedetail.StatsSaleFragment
import android.webkit.WebView
import net.dalmefen.view.HdconfigFragmentDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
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

    /** Shows [sheet] as the header does and returns the texts of [id] in the rows of [list], once there are [count]. */
    private fun rowTexts(sheet: DialogFragment, list: Int, id: Int, count: Int): List<String> {
        sheet.show(host.supportFragmentManager, "stats")
        val view = idleFor("the sheet") { sheet.view }
        return idleFor("$count rows") {
            layOut(view)
            val rv = view.findViewById<RecyclerView>(list)
            (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(id) != null }
                .map { it.text(id) }.takeIf { it.size == count }
        }
    }

    @Test
    fun thePlayersSheetListsTheMonthsAfterTheSummary() {
        assertEquals(listOf("12月", "11月"), rowTexts(StatsPlayerFragment.newInstance("730"), R.id.stats_player_recycler, R.id.item_stats_player_month, 2))
        assertEquals("730", backend.server.calls("hmApi/viewPlayerOnline.json").last().params["steamGameId"])
        backend.server.calls("hmApi/viewPlayerMonth.json").last().let {
            assertEquals("730", it.params["steamGameId"])
            assertEquals("1", it.params["page"])
        }
    }

    @Test
    fun theReviewsSheetShowsTheRatesAndEachLanguage() {
        val sheet = StatsCommentFragment.newInstance("730")
        assertEquals(listOf("简体中文", "英语"), rowTexts(sheet, R.id.stats_comment_recycler, R.id.item_stats_comment_lan, 2))
        assertEquals("83%", sheet.requireView().findViewById<RecyclerView>(R.id.stats_comment_recycler).let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<View>(R.id.item_stats_comment_lan) != null }.text(R.id.item_stats_comment_goodrate)
        })
        assertEquals("730", backend.server.calls("hmApi/goodCommentGlobal.json").last().params["steamGameId"])
    }

    @Test
    fun theSalesSheetListsTheRegionsAndSwitchesThePeriod() {
        val sheet = StatsSaleFragment.newInstance("730")
        assertEquals(listOf("中国", "美国"), rowTexts(sheet, R.id.stats_sale_recycler, R.id.item_stats_globalsale_lang, 2))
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
