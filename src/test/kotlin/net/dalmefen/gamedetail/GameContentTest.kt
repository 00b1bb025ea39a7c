/*
 * Opens each secondary page of a game in turn and checks the requests it sends and the activities
 * it starts: the album, the introduction, hot topics, the intro page and the story pictures.
 * intent builds an intent from string pairs. rows waits until a list's adapter holds the expected
 * count, then lays the list out and returns its children. Started activities are read through the
 * screen's shadow, whose nextStartedActivity stays null until something starts, which is why
 * idleFor polls it. The picture test grants storage permissions and sets
 * LoginManager.agreePrivacyInfo before opening.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.gamedesdetail.GameAlbumActivity
import net.dalmefen.activity.gamedesdetail.GameDesDetailActivity
import net.dalmefen.activity.gamedetail.NewGameIntroActivity
import net.dalmefen.activity.gamedetail.StoryImageActivity
import net.dalmefen.application.LoginManager
import android.Manifest
import android.os.Environment
import androidx.viewpager.widget.ViewPager
import java.io.File
import net.dalmefen.activity.hottopic.HotTopicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The pages the full-screen details open for one game: its album, its introduction and its hot topics. */
@RunWith(RobolectricTestRunner::class)
class GameContentTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Only String extras go through here, so the picture test builds its list and int extras on an
     * Intent directly.
     */
    private fun intent(cls: Class<*>, vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { (k, v) -> putExtra(k, v) } }

    /** The laid-out rows of the list in [list], once it has [count] of them. */
    private fun rows(list: VeilRecyclerFrameView, count: Int): List<View> {
        val rv: RecyclerView = list.getRecyclerView()
        // Counting adapter items waits for the data, not the views. layOut then creates the child
        // views, which exist only after measuring.
        idleUntil("$count rows") { (rv.adapter?.itemCount ?: 0) == count }
        layOut(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun theAlbumPutsTheVideoFirstAndPlaysItOnTap() {
        // Without fromType, the album asks hmApi/imageInfo.json. The next test shows fromType 2
        // switching it to imageMW.json.
        val screen = Robolectric.buildActivity(GameAlbumActivity::class.java, intent(GameAlbumActivity::class.java, "gameName" to "星际远征")).setup().get()
        val rows = rows(screen.findViewById(R.id.gamealbum_contentlist), 4)
        assertEquals("星际远征", backend.server.calls("hmApi/imageInfo.json").last().params["gameName"])

        // The first row is the video, so a tap starts the player with that video's url.
        rows[0].performClick()
        val player = idleFor("the player") { shadowOf(screen).nextStartedActivity }
        assertEquals("https://files.example/video/sample1.mp4", player.getStringExtra("url"))
    }

    @Test
    fun theMonthlyAlbumAsksForItsOwnPictures() {
        val screen = Robolectric.buildActivity(GameAlbumActivity::class.java,
            intent(GameAlbumActivity::class.java, "gameName" to "星际远征", "fromType" to "2")).setup().get()
        rows(screen.findViewById(R.id.gamealbum_contentlist), 3)
        // For this endpoint the game name travels in useLimit, and imageInfo.json must not be
        // called at all.
        assertEquals("星际远征", backend.server.calls("hmApi/imageMW.json").last().params["useLimit"])
        assertTrue(backend.server.calls("hmApi/imageInfo.json").isEmpty())
    }

    @Test
    fun theIntroductionListsItsRowsAndOpensTheLinkedOne() {
        val screen = Robolectric.buildActivity(GameDesDetailActivity::class.java, intent(GameDesDetailActivity::class.java, "gameName" to "星际远征")).setup().get()
        val rows = rows(screen.findViewById(R.id.gamedesdetail_contentlist), 2)
        assertEquals("开发商", rows[0].text(R.id.gamedes_title))

        // The first row has no link, so after settle there is still no started activity. The
        // second row starts a page carrying its weburl.
        rows[0].performClick()
        settle()
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        rows[1].performClick()
        val page = idleFor("the page") { shadowOf(screen).nextStartedActivity }
        assertEquals("https://www.remotedesk.example/h5/page1", page.getStringExtra("weburl"))
    }

    @Test
    fun hotTopicsShowTheirNamesAndOpenTheTopic() {
        val screen = Robolectric.buildActivity(HotTopicActivity::class.java, intent(HotTopicActivity::class.java, "gameName" to "星际远征")).setup().get()
        val rows = rows(screen.findViewById(R.id.hottopic_contentlist), 2)
        assertEquals("#星际攻略#", rows[0].text(R.id.topicname))

        rows[0].performClick()
        val topic = idleFor("the topic") { shadowOf(screen).nextStartedActivity }
        assertEquals("星际攻略", topic.getStringExtra("topicTitle"))
    }

    @Test
    fun aSteamGamesIntroIsFetchedAndShownAsAPageWithItsMakers() {
        val screen = Robolectric.buildActivity(NewGameIntroActivity::class.java, intent(NewGameIntroActivity::class.java,
            "steamGameId" to "730", "pubTime" to "2026-01-01", "dever" to "星海工作室", "puber" to "银河发行")).setup().get()
        // The com.tencent.smtt.sdk WebView wraps a view. When that view is a platform WebView, its
        // shadow reports the data last passed to loadDataWithBaseURL, and idleFor waits until that
        // data exists.
        val page = idleFor("the page") { (screen.findViewById<com.tencent.smtt.sdk.WebView>(R.id.gameintro_webview).view as? WebView)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data } }
        assertEquals("730", backend.server.calls("hmApi/aboutGame.json").last().params["steamGameId"])
        // The page combines the makers passed as dever and puber with the description the server
        // returned.
        assertTrue(page.contains("开发商：星海工作室"))
        assertTrue(page.contains("发行商：银河发行"))
        assertTrue(page.contains("<p>一款太空探索游戏</p>"))
    }

    @Test
    fun anotherGamesIntroIsTheTextItWasGiven() {
        val screen = Robolectric.buildActivity(NewGameIntroActivity::class.java, intent(NewGameIntroActivity::class.java,
            "gameIntro" to "一款太空探索游戏")).setup().get()
        assertEquals("一款太空探索游戏", screen.window.decorView.text(R.id.gameconent))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.gameintro_webview).visibility)
        // settle gives any pending request a chance to run, so the empty call list shows that no
        // fetch was made when gameIntro is given.
        settle()
        assertTrue(backend.server.calls("hmApi/aboutGame.json").isEmpty())
    }

    @Test
    fun aStorysPicturesPageFromTheTappedOneAndTheShownOneIsSaved() {
        // The user agreed to the privacy terms at the start and granted storage.
        LoginManager.agreePrivacyInfo = 1
        // Storage is granted through the application's shadow before the activity opens.
        // DCIM/Camera is created in advance so the saved file can be listed afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val intent = Intent(RuntimeEnvironment.getApplication(), StoryImageActivity::class.java)
            .putExtra("url", arrayListOf("https://files.example/img/a.png", "https://files.example/img/b.png")).putExtra("pos", 1)
        val screen = Robolectric.buildActivity(StoryImageActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.story_vp)
        assertEquals(2, pager.adapter?.count)
        assertEquals(1, pager.currentItem)

        screen.findViewById<View>(R.id.storyimage_more).performClick()
        // The menu is a PopupWindow, found through the application's shadow as the latest one
        // shown.
        val menu = idleFor("the menu") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView }
        menu.findViewById<View>(R.id.story_download).performClick()
        idleUntil("saved") { lastToast() == "图片保存成功！" }
        // The saved name is only checked to end with b.png, which ties the file to the page shown
        // when the save was made.
        assertTrue(camera.listFiles()!!.any { it.name.endsWith("b.png") })
    }
}
