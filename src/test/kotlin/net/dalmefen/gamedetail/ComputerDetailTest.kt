/*
 * Opens three cloud computer detail screens in Robolectric against a local backend and checks what
 * they show and which requests each tap sends. Setup signs in and rewrites the detail answer so
 * its `result.up` is the first entry of `games`, with two flags changed; the sign-out test applies
 * the same rewrite again. The tests follow one pattern: build the activity from an intent carrying
 * `gameid` 1001, wait until the loaded name or count appears, tap a control, then wait for the
 * recorded request and check its parameters. RecyclerView rows only exist after `layOut` has run.
 * Every wait is a polled condition, never a fixed sleep.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DiskDialogFragment
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.ComputerDetailActivity
import net.dalmefen.activity.hpcgamedetail.HpcComputerDetailActivity
import net.dalmefen.application.LoginManager
import androidx.viewpager.widget.ViewPager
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

/** A cloud computer's detail page: connecting offers the user's disks, and a disk not yet had goes to the cart, whose order page opens. */
@RunWith(RobolectricTestRunner::class)
class ComputerDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        val body = JSON.parseObject(dataFile("findUpdateGameDescribe.json"))
        // `put` changes the entry inside the parsed `games` array, and that same object becomes
        // `result.up`.
        body.getJSONObject("result")["up"] = body.getJSONArray("games").getJSONObject(0).apply { put("isSteam", "2"); put("isHongPc", "1") }
        // Every test sees this answer unless it installs its own before building its screen.
        backend.server.answer("findUpdateGameDescribe.json", body.toJSONString())
    }

    @Test
    fun connectingListsTheDisksAndAnUnownedDiskGoesToTheCartOnceTheNoticeIsAccepted() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewComputerDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "1")
        val screen = Robolectric.buildActivity(NewComputerDetailActivity::class.java, intent).setup().get()
        val connect = screen.findViewById<View>(R.id.newgamedetail_connect_computer)
        // The connect button counts as ready only once it is visible, which the test takes as the
        // computer's details having loaded.
        idleUntil("the computer") { connect.visibility == View.VISIBLE }

        connect.performClick()
        // This waits for the disk sheet to be added and for its view to exist; `requireView()`
        // below depends on both.
        val sheet = idleFor("the disks") { screen.supportFragmentManager.fragments.filterIsInstance<DiskDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
        // `last()` checks the request the connect tap made, even if an earlier call hit the same
        // path.
        backend.server.calls("hmApi/findGameDescribeDickAndAccount.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("2", it.params["type"])
        }
        val view = sheet.requireView()
        val list = view.findViewById<RecyclerView>(R.id.exchangedisklist)
        // Without a layout pass the RecyclerView creates no child views, so `childCount` would
        // stay 0.
        layOut(view)
        idleUntil("the rows") { list.childCount == 3 }
        assertEquals("星际远征", list.getChildAt(0).text(R.id.item_exdisk_name))

        view.findViewById<View>(R.id.basegame_start).performClick()
        // Without the checkbox ticked, the tap only shows the hint, and no cart request is sent.
        idleUntil("the notice hint") { lastToast() == "请勾选并同意“兑换须知”" }
        assertTrue(backend.server.calls("hmApi/addUserCart.json").isEmpty())

        view.findViewById<CheckBox>(R.id.exchangedisk_readck).isChecked = true
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { view.findViewById<View>(R.id.basegame_start).isEnabled }
        view.findViewById<View>(R.id.basegame_start).performClick()
        // The cart request is sent only on the second tap, after the box is ticked and the button
        // is enabled again.
        idleUntil("the cart") { backend.server.calls("hmApi/addUserCart.json").isNotEmpty() }
        backend.server.calls("hmApi/addUserCart.json").last().let {
            assertEquals("1", it.params["goodsCode"])
            assertEquals("1", it.params["dayHourType"])
            assertEquals("10", it.params["dayHourValue"])
        }
        // The cart answers the new order's id, and the cart page opens on that order.
        val cart = JSON.parseObject(dataFile("findUpdateGameDescribe.json")).getJSONArray("games").getJSONObject(0).getString("shoppingcartUrl")
        val order = idleFor("the order page") { shadowOf(screen).nextStartedActivity }.getStringExtra("weburl")!!
        // The message argument prints the actual URL on failure. The check needs the base URL
        // followed only by digits, such as the base plus "42".
        assertTrue(order, order.startsWith(cart) && order.removePrefix(cart).matches(Regex("\\d+")))
    }

    @Test
    fun dislikingTheLikedComputerTakesItsLikeOffTheCount() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewComputerDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "1")
        val screen = Robolectric.buildActivity(NewComputerDetailActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        // The like count starts at 3 in the loaded data.
        idleUntil("the likes") { root.text(R.id.newgamedetail_like_count) == "3" }

        // The stand-in's video is liked already.
        root.findViewById<View>(R.id.newgamedetail_unlike_rl).performClick()
        idleUntil("the dislike") { backend.server.calls("videoStamp.json").isNotEmpty() }
        // On this page a dislike sends `type` "2", and the count falls from 3 to 2.
        assertEquals("2", backend.server.calls("videoStamp.json").last().params["type"])
        assertEquals("2", root.text(R.id.newgamedetail_like_count))
    }

    @Test
    fun theHpcComputerPageShowsItsDetailAndTeachingTabsAndUnfollows() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcComputerDetailActivity::class.java)
            .putExtra("gameid", "1001").putExtra("fromType", "1")
        // On a device the pages are laid out within a frame, before the game's answer comes.
        backend.server.delay("fun/gameInfo.json", 1000)
        val screen = Robolectric.buildActivity(HpcComputerDetailActivity::class.java, intent).setup().get()
        layOut(screen.window.decorView)
        // The fragment field is null until the pager creates the detail tab, so the wait also
        // covers that.
        val detail = idleFor("the detail tab") { screen.mNewComputerDetailFragment?.view }
        idleUntil("the computer") { detail.text(R.id.hpccomputer_name_tv) == "星际远征" }
        assertEquals("1001", backend.server.calls("fun/gameInfo.json").last().params["id"])

        // Setting the pager to item 1 makes it create the teaching tab, whose fragment is awaited
        // next.
        screen.findViewById<ViewPager>(R.id.computerdetail_viewpager).currentItem = 1
        val teach = idleFor("the teaching tab") { screen.mNewComputerTeacherFragment?.view }
        val list = teach.findViewById<RecyclerView>(R.id.newcomputer_teach_rv)
        idleUntil("the videos") { list.adapter?.itemCount == 3 }

        // The stand-in's computer is followed already.
        screen.findViewById<View>(R.id.computerdetail_like).performClick()
        idleUntil("unfollowed") { backend.server.calls("moonBox/deleteMoonboxFavorites.json").isNotEmpty() }
        // `cloudGameListId` carries the `gameid` extra passed in the intent.
        assertEquals("1001", backend.server.calls("moonBox/deleteMoonboxFavorites.json").last().params["cloudGameListId"])
    }

    @Test
    fun aFailedUnfollowOnTheHpcComputerPageIsAskedAgainOnTheNextTap() {
        // The failure is set before the screen is built, so the very first unfollow fails.
        backend.server.fail("moonBox/deleteMoonboxFavorites.json")
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcComputerDetailActivity::class.java)
            .putExtra("gameid", "1001").putExtra("fromType", "1")
        val screen = Robolectric.buildActivity(HpcComputerDetailActivity::class.java, intent).setup().get()
        layOut(screen.window.decorView)
        val detail = idleFor("the detail tab") { screen.mNewComputerDetailFragment?.view }
        idleUntil("the computer") { detail.text(R.id.hpccomputer_name_tv) == "星际远征" }

        // The stand-in's computer is followed already; the unfollow fails, so the next tap asks it again.
        val like = screen.findViewById<View>(R.id.computerdetail_like)
        like.performClick()
        idleUntil("the unfollow") { backend.server.calls("moonBox/deleteMoonboxFavorites.json").size == 1 }
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { like.isEnabled }
        like.performClick()
        // Counting both requests lets the wait end whichever one the second tap sends. The
        // assertion below then requires the page to have kept the followed state after the
        // failure.
        idleUntil("the second tap") {
            backend.server.calls("moonBox/deleteMoonboxFavorites.json").size + backend.server.calls("moonBox/addMoonboxFavorites.json").size == 2
        }
        assertEquals(2, backend.server.calls("moonBox/deleteMoonboxFavorites.json").size)
    }

    @Test
    fun theOlderComputerPageTakesBackItsLikeAndItsFollow() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ComputerDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "1")
        val screen = Robolectric.buildActivity(ComputerDetailActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        idleUntil("the computer") { root.text(R.id.gamedetail_title) == "星际远征" }
        // Here too the like count starts at 3.
        assertEquals("3", root.text(R.id.gamedetail_like_count))

        // The stand-in's video is liked and followed already.
        root.findViewById<View>(R.id.gamedetail_like_rl).performClick()
        idleUntil("the like taken back") { backend.server.calls("videoStamp.json").isNotEmpty() }
        backend.server.calls("videoStamp.json").last().let {
            assertEquals("1001", it.params["videoId"])
            // On this older page, taking back a like sends `type` "3", whereas the newer page's
            // dislike sent "2".
            assertEquals("3", it.params["type"])
        }
        assertEquals("2", root.text(R.id.gamedetail_like_count))

        root.findViewById<View>(R.id.gamedetail_focus_rl).performClick()
        idleUntil("unfollowed") { backend.server.calls("deleteSubscribeGame.json").isNotEmpty() }
        // The follow count text also falls to 2 after the unfollow.
        assertEquals("2", root.text(R.id.gamedetail_focus_tv))
    }

    @Test
    fun signedOutTheOlderComputerPageShowsAShortLinedIntroAndSendsNoLike() {
        val body = JSON.parseObject(dataFile("findUpdateGameDescribe.json"))
        // The intro is four short lines joined by newlines.
        body.getJSONObject("result")["up"] = body.getJSONArray("games").getJSONObject(0).apply { put("isSteam", "2"); put("isHongPc", "1"); put("gameAbstract", "一\n二\n三\n四") }
        backend.server.answer("findUpdateGameDescribe.json", body.toJSONString())
        LoginManager.setToken("")
        val intent = Intent(RuntimeEnvironment.getApplication(), ComputerDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "1")
        val root = Robolectric.buildActivity(ComputerDetailActivity::class.java, intent).setup().get().window.decorView
        idleUntil("the computer") { root.text(R.id.gamedetail_title) == "星际远征" }
        // Rather than the four lines, the intro view holds only the expand text asserted here.
        assertEquals("...展开全部", root.text(R.id.gamedetail_content_tv))

        root.findViewById<View>(R.id.gamedetail_like_rl).performClick()
        // `settle()` lets any pending work finish, so an empty call list means the like tap sent
        // nothing, rather than that the request simply has not arrived yet.
        settle()
        assertTrue(backend.server.calls("videoStamp.json").isEmpty())
    }
}
