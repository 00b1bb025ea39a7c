/*
 * Drives the personal info screen under Robolectric by clicking a row, finding the dialog or
 * fragment sheet it opens, turning NumberPicker wheels or tapping labels, then polling the main
 * looper until the server rule has recorded an addUserInfor.json call and the screen shows the
 * value. The helpers flatten a dialog's view tree in layout order, so destructuring wheels as
 * (year, month, day) or (trades, jobs) depends on that order. Every test starts from signedIn, run
 * in setUp. The last test moves to the profile editor and checks which screen each row starts,
 * including the password row, which depends on LoginManager.isChangePassword.
 */
package net.dalmefen.profile

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.my.accountbind.AccountBindActivity
import net.dalmefen.activity.my.changename.ChangeNameActivity
import net.dalmefen.activity.my.personalcenter.PersonalCenterActivity
import net.dalmefen.activity.personalinfo.PersonalInfoActivity
import net.dalmefen.activity.resetnewpassword.ResetNewPassWordActivity
import net.dalmefen.activity.setpassword.SetPasswordActivity
import net.dalmefen.activity.usernamereset.UserNameResetActivity
import net.dalmefen.application.LoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Personal info: sex, birth year, area and work, each chosen in its sheet or picker and sent as addUserInfor. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {
    /**
     * The test's server comes from this rule, and sent() reads the calls it recorded; as a JUnit
     * rule it wraps every test in this class.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before each test so that every activity built afterwards finds a token, a company id
     * and the stored interface list.
     */
    @Before
    fun setUp() = signedIn()

    /**
     * Pre-order walk: each ViewGroup comes before its children, and children come in index order,
     * so a decor view holding a frame with two wheels yields [decor, frame, wheel1, wheel2].
     */
    private fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /**
     * Keeps running the looper until the latest dialog exists and is showing, so a dialog that was
     * shown earlier and then dismissed is not taken; it fails after idleFor's default timeout.
     */
    private fun showingPicker(): Dialog = idleFor("a picker") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

    /**
     * Returns every NumberPicker in the dialog, hidden ones included, in layout order; the `!!`
     * assumes the dialog already has a window.
     */
    private fun wheels(dialog: Dialog) = views(dialog.window!!.decorView).filterIsInstance<NumberPicker>()

    private fun press(dialog: Dialog, text: String) {
        // Matches the whole label exactly, and first throws if no TextView carries it, which fails
        // the test; Button extends TextView, so buttons are found as well.
        views(dialog.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
        idle()
    }

    /** Turns [wheel] to [value] as a swipe would, telling its listener. */
    private fun turn(wheel: NumberPicker, value: Int) {
        // Assigning value does not fire the OnValueChangeListener, so the old value is kept and
        // both values go to the framework's private notifyChange through reflection, as a swipe
        // would deliver them.
        val old = wheel.value
        wheel.value = value
        NumberPicker::class.java.getDeclaredMethod("notifyChange", Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(wheel, old, value)
    }

    /**
     * Reads the recorded calls on each use, so polling conditions that call it pick up requests
     * that arrive later on OkHttp threads.
     */
    private fun sent() = backend.server.calls("addUserInfor.json")

    @Test
    fun workIsPickedFromTheLinkedWheelsAndSent() {
        // setup() takes the activity through create, start, resume and visible before any row is
        // clicked.
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_work_rl).performClick()
        idle()
        val picker = showingPicker()
        // Only visible wheels are destructured, and any visible ones after the second are ignored.
        val (trades, jobs) = wheels(picker).filter { it.visibility == View.VISIBLE }
        // Reading displayedValues at index value assumes the wheel's minValue is 0.
        assertEquals("互联网", trades.displayedValues[trades.value])
        // Turning the first wheel shows the jobs of that trade.
        turn(trades, 1)
        // The job wheel's labels are replaced by the trade wheel's listener, which is why turn()
        // has to notify.
        assertEquals(listOf("教师", "学生"), jobs.displayedValues.toList())
        // Only the value is set here, with no notify; the confirm handler reads the wheels'
        // current values, so that is enough for the request.
        jobs.value = 1
        press(picker, "确定")
        idleUntil("the work request") { sent().isNotEmpty() }
        // The trade label and the job label are joined by one space.
        assertEquals("教育 学生", sent().last().params["work"])
        idleUntil("the shown work") { screen.findViewById<TextView>(R.id.personal_centerinfo_work).text.toString() == "教育 学生" }
    }

    @Test
    fun areaTakesProvinceCityAndDistrictAndIsShownOnReopening() {
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_address_rl).performClick()
        idle()
        val picker = showingPicker()
        // Confirmed without turning any wheel, so each of the three visible wheels sends its
        // starting entry.
        assertEquals(3, wheels(picker).count { it.visibility == View.VISIBLE })
        press(picker, "确定")
        idleUntil("the area request") { sent().isNotEmpty() }
        assertEquals("北京市 北京市 东城区", sent().last().params["area"])
        idleUntil("the shown area") { screen.findViewById<TextView>(R.id.personal_centerinfo_address).text.toString() == "北京市 北京市 东城区" }
        // Opened again, the page shows the picked area.
        val again = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        // Read straight after setup with no looper idling, so the text has to be in place once the
        // activity is created.
        assertEquals("北京市 北京市 东城区", again.findViewById<TextView>(R.id.personal_centerinfo_address).text.toString())
    }

    @Test
    fun cancellingThePickerSendsNothing() {
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_age_rl).performClick()
        idle()
        val picker = showingPicker()
        // Year, month and day only.
        assertEquals(3, wheels(picker).size)
        press(picker, "取消")
        // Cancelling dismisses at once, with no looper run needed.
        assertTrue(!picker.isShowing)
        // The pause lets a request started on another thread reach the server before the check, so
        // an empty list means nothing was sent and not merely that nothing had arrived yet.
        Thread.sleep(100)
        idle()
        assertTrue(sent().isEmpty())
    }

    @Test
    fun birthDateIsSentWithTheMonthCountedFromOne() {
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_age_rl).performClick()
        idle()
        val picker = showingPicker()
        // Layout order gives year, then month, then day.
        val (year, month, day) = wheels(picker)
        turn(year, 2000)
        // The month wheel counts from 0, so value 2 is sent as "3".
        turn(month, 2)
        turn(day, 5)
        press(picker, "确定")
        idleUntil("the birth request") { sent().isNotEmpty() }
        val params = sent().last().params
        assertEquals(listOf("2000", "3", "5"), listOf(params["year"], params["month"], params["day"]))
        // The screen shows only the year of the birth date.
        idleUntil("the shown year") { screen.findViewById<TextView>(R.id.personal_centerinfo_age).text.toString() == "2000" }
    }

    @Test
    fun aShorterMonthKeepsTheMonthAndTakesItsLastDay() {
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_age_rl).performClick()
        idle()
        val picker = showingPicker()
        val (year, month, day) = wheels(picker)
        turn(year, 2001)
        turn(month, 0)
        // Day 31 is valid while the month wheel is on January (0).
        turn(day, 31)
        // Moving to February (1) of 2001, which is not a leap year, clamps the day wheel to its
        // last day, 28, and the month stays February, so the request carries 2001, "2", "28".
        turn(month, 1)
        press(picker, "确定")
        idleUntil("the birth request") { sent().isNotEmpty() }
        val params = sent().last().params
        assertEquals(listOf("2001", "2", "28"), listOf(params["year"], params["month"], params["day"]))
    }

    @Test
    fun sexSheetSendsTheChoiceAndTheScreenShowsIt() {
        // The gender is cleared first so that the shown 女 can only come from this tap.
        LoginManager.setGender("")
        val screen = Robolectric.buildActivity(PersonalInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.personal_centerinfo_sex_rl).performClick()
        idle()
        // The sheet is the fragment whose view holds sex_girl; fragments without a view are
        // skipped.
        val sheet = idleFor("the sex sheet") { screen.supportFragmentManager.fragments.firstOrNull { it.view?.findViewById<View>(R.id.sex_girl) != null } }
        sheet.requireView().findViewById<View>(R.id.sex_girl).performClick()
        idleUntil("the gender request") { sent().isNotEmpty() }
        // The girl choice is sent as "0".
        assertEquals("0", sent().last().params["gender"])
        idleUntil("the shown sex") { screen.findViewById<TextView>(R.id.personal_centerinfo_sex).text.toString() == "女" }
    }

    @Test
    fun theProfileEditorsRowsOpenTheirScreensAndThePasswordRowFollowsWhetherOneIsSet() {
        // "0" means no password is set, so the password row must open SetPasswordActivity; with
        // the phone set, the bind row starts nothing.
        LoginManager.isChangePassword = "0"
        LoginManager.phone = "13800000000"
        val screen = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        fun opened(row: Int): String? {
            screen.findViewById<View>(row).performClick()
            idle()
            // Each click is followed by the 400 ms pause, so the next row's click is not taken as
            // a repeat tap.
            tapPause()
            // nextStartedActivity removes the intent it returns, so each call sees only what its
            // own click started, or null when nothing was started.
            return shadowOf(screen).nextStartedActivity?.component?.className
        }
        assertEquals(ChangeNameActivity::class.java.name, opened(R.id.personal_center_name_rl))
        assertEquals(AccountBindActivity::class.java.name, opened(R.id.personal_center_account_rl))
        assertEquals(UserNameResetActivity::class.java.name, opened(R.id.personal_center_phone_rl))
        assertEquals(SetPasswordActivity::class.java.name, opened(R.id.personal_center_password_rl))
        // A phone is bound already: the bind row does nothing.
        assertEquals(null, opened(R.id.personal_center_phonband_rl))

        // The flag changes without rebuilding the screen, so the password row reads it when it is
        // clicked.
        LoginManager.isChangePassword = "1"
        assertEquals(ResetNewPassWordActivity::class.java.name, opened(R.id.personal_center_password_rl))
    }
}
