/*
 * Opens NewGameDetailActivity for a game and checks its load, the follow toggle, the score sheet
 * and sharing. open returns only once the title matches the given name, so every check after it
 * sees loaded data. The rating test drives ScoreDialogFragment's NiceRatingBar with touch events
 * and submits the rating. It then reopens the game to confirm it now counts as rated, while
 * another game does not. ScoreDialogFragment.isShowing lives on the class, so setUp resets it.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.fragment.ScoreDialog.ScoreDialogFragment
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.view.startbar.NiceRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The game detail screen the home lists open: the game's data, following it, and rating it. */
@RunWith(RobolectricTestRunner::class)
class GameDetailScreenTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        // The flag is set on the class, so a value left by an earlier test would still be there.
        ScoreDialogFragment.isShowing = false
    }

    private fun open(gameId: String = "1001", name: String = "星际远征"): NewGameDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewGameDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", gameId).putExtra("fromType", "2")
        val screen = Robolectric.buildActivity(NewGameDetailActivity::class.java, intent).setup().get()
        idleUntil("the game") { screen.window.decorView.text(R.id.newgamedetail_title) == name }
        return screen
    }

    @Test
    fun theGameLoadsAndFollowingFlipsWithEachTap() {
        val screen = open()
        assertEquals("1001", backend.server.calls("findUpdateGameDescribe.json").last().params["game_id"])
        val root = screen.window.decorView
        // The count starts at 3 with the signed-in user among the followers, so the first tap
        // unfollows.
        assertEquals("3", root.text(R.id.newgamedetail_focus_tv))

        root.findViewById<View>(R.id.newgamedetail_focus_rl).performClick()
        idleUntil("unfollowed") { backend.server.calls("deleteSubscribeGame.json").isNotEmpty() }
        // The unfollow request carries the game id in its id parameter.
        assertEquals("1001", backend.server.calls("deleteSubscribeGame.json").last().params["id"])
        assertEquals("2", root.text(R.id.newgamedetail_focus_tv))
        // Reopened, the game shows the count without the user.
        assertEquals("2", open().window.decorView.text(R.id.newgamedetail_focus_tv))

        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { root.findViewById<View>(R.id.newgamedetail_focus_rl).isEnabled }
        root.findViewById<View>(R.id.newgamedetail_focus_rl).performClick()
        // The second tap sends addSubscribeGame.json, and the count goes back to 3.
        idleUntil("followed") { backend.server.calls("addSubscribeGame.json").isNotEmpty() }
        assertEquals("3", root.text(R.id.newgamedetail_focus_tv))
    }

    @Test
    fun theScoreSheetOfAnUnratedGameSendsEachCriterionsStarsAndDoesNotOpenAgain() {
        val screen = open()
        val scoreButton = screen.findViewById<View>(R.id.newgamedetail_start)
        assertEquals(View.VISIBLE, scoreButton.visibility)

        screen.findViewById<View>(R.id.newgamedetail_start_rl).performClick()
        // The sheet is added with the game id as its tag. A null result for that tag later means
        // no sheet was opened.
        val sheet = idleFor("the score sheet") { screen.supportFragmentManager.findFragmentByTag("1001") as? ScoreDialogFragment }
        val view = sheet.requireView()
        idleUntil("the criteria") { view.text(R.id.scoreone_tv) == "画面:" }
        assertEquals("玩法:", view.text(R.id.scoretwo_tv))
        assertEquals("音乐:", view.text(R.id.scorethree_tv))
        assertEquals("1", backend.server.calls("findConmment.json").last().params["isHongPc"])
        // The sheet is laid out first so that each star child has a right edge to aim at.
        layOut(view)
        // Only the first and third criteria get stars. The second is left untouched, so its field
        // in the sent comment is empty.
        rate(view.findViewById(R.id.scoreone_ratingBar), 4)
        rate(view.findViewById(R.id.scorethree_ratingBar), 2)
        assertEquals("4星", view.text(R.id.scoreone_score))

        view.findViewById<View>(R.id.score_commit_tv).performClick()
        idleUntil("sent") { backend.server.calls("addGameComment.json").isNotEmpty() }
        val call = backend.server.calls("addGameComment.json").last()
        assertEquals("1001", call.params["gameId"])
        // The comment parameter is a JSON object with one field per criterion: picture 4, play
        // empty and music 2.
        val comment = JSON.parseObject(call.params["comment"])
        assertEquals("4", comment.getString("picture"))
        assertEquals("", comment.getString("play"))
        assertEquals("2", comment.getString("music"))
        // Once the send succeeds, the score button is hidden, the 提交成功 toast shows and the class
        // flag is back to false.
        idleUntil("the button hidden") { scoreButton.visibility == View.GONE }
        assertEquals("提交成功", lastToast())
        assertTrue(!ScoreDialogFragment.isShowing)

        // The game, opened again, is rated: no score button, and a tap opens no sheet.
        val again = open()
        assertEquals(View.GONE, again.findViewById<View>(R.id.newgamedetail_start).visibility)
        again.findViewById<View>(R.id.newgamedetail_start_rl).performClick()
        settle()
        // After settle there is still no fragment under the game's tag, so the tap on a rated game
        // opened nothing.
        assertEquals(null, again.supportFragmentManager.findFragmentByTag("1001"))
        // Another game is still unrated.
        assertEquals(View.VISIBLE, open("1002", "赛车传奇").findViewById<View>(R.id.newgamedetail_start).visibility)
    }

    @Test
    fun sharingAsksForTheGamesShareAndOpensTheShareSheet() {
        val screen = open()
        screen.findViewById<View>(R.id.newgamedetail_share_rl).performClick()
        idleFor("the share sheet") { screen.supportFragmentManager.fragments.filterIsInstance<ShareDialogFragment>().firstOrNull() }
        assertEquals("1001", backend.server.calls("gameGameShare.json").last().params["gameId"])
    }

    /** Taps the [stars]-th star of [bar]. */
    private fun rate(bar: NiceRatingBar, stars: Int) {
        // The touch lands 1px inside the right edge of the chosen star. For stars 4 this aims at
        // child index 3, and the sheet then reads 4星. A lone ACTION_UP at y 1 is the only event
        // sent.
        val x = bar.getChildAt(stars - 1).right - 1f
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
    }
}
