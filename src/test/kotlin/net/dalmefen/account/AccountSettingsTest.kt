/*
 * Drives the account screens under Robolectric against BackendRule's server and checks what each
 * screen shows and which requests it sends. Each test builds one activity and then waits with
 * idleUntil or idleFor, which run the main looper until a condition holds, because answers arrive
 * off the main thread. Sent requests are read back by endpoint name from backend.server.calls, and
 * answer overrides a reply before the screen asks for it. Lists are inspected through rows, which
 * measures and lays out the RecyclerView so that its row views exist. setUp runs interfacesLoaded
 * before every test, which clears Apis and the OkGo cache and signs in with companyId 1001.
 */
package net.dalmefen.account

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.codetype.CodeTypeActivity
import net.dalmefen.activity.emailmanager.EmailManagerActivity
import net.dalmefen.activity.login.SendCodeMsgActivity
import net.dalmefen.activity.privacymanager.PrivacyManagerActivity
import net.dalmefen.activity.privacymanager.PrivacyShieldActivity
import net.dalmefen.activity.steamemail.SteamEmailActivity
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.application.LoginManager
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
import org.robolectric.shadows.ShadowDialog

/** Privacy, the shield list, the stream's code type, the mailbox and the help for a code that does not come. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    /**
     * JUnit makes this rule anew for each test instance, and its server records every request that
     * the assertions later read by endpoint name.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before each test, so every screen below requests with a token already set and an empty
     * interface map and cache.
     */
    @Before
    fun setUp() = interfacesLoaded()

    @Test
    fun privacyBoxesShowTheServerSettingsAndATapSendsAllThree() {
        // setup() takes the activity through create, start and resume before any box is read.
        val page = Robolectric.buildActivity(PrivacyManagerActivity::class.java).setup().get()
        val letter = page.findViewById<CheckBox>(R.id.privateletter_ck)
        val dynamics = page.findViewById<CheckBox>(R.id.protectdynamics_ck)
        // Waiting on the one box expected to be on shows that the loaded settings are applied, and
        // the other two must then still be off.
        idleUntil("the settings") { dynamics.isChecked }
        assertTrue(!letter.isChecked)
        assertTrue(!page.findViewById<CheckBox>(R.id.openposition_ck).isChecked)

        letter.performClick()
        // Polls until an insertConfig call with privateletter 1 is recorded, which is how the
        // tap's call is told apart from the call made while filling the boxes.
        idleUntil("the change") { backend.server.calls("insertConfig.json").any { it.params["privateletter"] == "1" } }
        // Filling the boxes sends the config too, at the same time as the tap: pick the tap's.
        backend.server.calls("insertConfig.json").last { it.params["privateletter"] == "1" }.params.let {
            // The boxes that were not touched go out as their current state: openposition off as 0
            // and protectdynamics on as 1.
            assertEquals("0", it["openposition"])
            assertEquals("1", it["protectdynamics"])
        }
        page.findViewById<View>(R.id.privacy_shield).performClick()
        idle()
        // nextStartedActivity pops the intent that the shadow recorded, so this check reads the
        // class name of the screen that was started.
        assertEquals(PrivacyShieldActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    @Test
    fun theShieldListShieldsAndFreesAUser() {
        val page = Robolectric.buildActivity(PrivacyShieldActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.shield_recycler)
        // Three is the user count in the server's answer, and waiting on it covers the request
        // finishing on another thread.
        idleUntil("the users") { list.adapter?.itemCount == 3 }
        val first = rows(list).first()
        assertEquals("玩家1", first.findViewById<TextView>(R.id.item_shield_name).text.toString())
        // A user who is not yet shielded shows only the shield button while relieve is gone, and
        // each call swaps the two.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.item_shield_shield).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.item_shield_relieve).visibility)

        first.findViewById<View>(R.id.item_shield_shield).performClick()
        // Each poll lays the list out again through rows, so the first row reflects the binding
        // that follows the answer.
        idleUntil("the shield") { rows(list).first().findViewById<View>(R.id.item_shield_relieve).visibility == View.VISIBLE }
        // single() also proves that the tap sent exactly one shieldMember call, for companyId 2001
        // with status 1 to shield.
        backend.server.calls("shieldMember.json").single().params.let {
            assertEquals("2001", it["companyId"])
            assertEquals("1", it["status"])
        }
        // 取消屏蔽 frees the same user.
        rows(list).first().findViewById<View>(R.id.item_shield_relieve).performClick()
        idleUntil("the release") { rows(list).first().findViewById<View>(R.id.item_shield_shield).visibility == View.VISIBLE }
        // last() picks the release, which is sent for the same companyId with status 0.
        backend.server.calls("shieldMember.json").last().params.let {
            assertEquals("2001", it["companyId"])
            assertEquals("0", it["status"])
        }
    }

    @Test
    fun codeTypesListTheServerPatternsAndAChoiceIsKept() {
        val page = Robolectric.buildActivity(CodeTypeActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.codetypelist)
        // Two patterns come back from listCodePattern, and the first is marked in use, so its
        // button starts out checked.
        idleUntil("the code types") { list.adapter?.itemCount == 2 }
        val buttons = rows(list).map { it.findViewById<RadioButton>(R.id.item_codetype_rb) }
        assertEquals(listOf("H264", "H265"), buttons.map { it.text.toString() })
        assertTrue(buttons[0].isChecked)

        // Setting isChecked fires the button's change listener just as a tap would, and that
        // listener stores the choice and sends changeCodePattern.
        buttons[1].isChecked = true
        // The button shows the pattern key H265, while the stored value is its pattern value h265.
        idleUntil("the change") { LoginManager.rtcCodeType == "h265" }
        // Rows bound again (as on scrolling) keep the choice.
        list.adapter!!.notifyDataSetChanged()
        // rows lays the list out again so that the rebinding happens before the buttons captured
        // earlier are read.
        rows(list)
        idle()
        assertTrue(!buttons[0].isChecked)
        assertTrue(buttons[1].isChecked)
        assertEquals("h265", LoginManager.rtcCodeType)
        // patternId 2 is the id of the second pattern, and single() shows that rebinding sent no
        // further change.
        assertEquals("2", backend.server.calls("changeCodePattern.json").single().params["patternId"])
    }

    @Test
    fun codeTypesScrolledAwayAndBackSendNoChange() {
        // A longer list than the screen holds, so scrolling binds rows again in other holders.
        backend.server.answer("listCodePattern.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[" +
            (1..80).joinToString(",") { "{\"id\":\"$it\",\"patternKey\":\"P$it\",\"patternValue\":\"p$it\",\"isUse\":${if (it == 1) 1 else 0}}" } + "]}")
        // Eighty rows cannot all fit the 1920-pixel height that rows lays out, so holders get
        // recycled.
        val page = Robolectric.buildActivity(CodeTypeActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.codetypelist)
        idleUntil("the code types") { list.adapter?.itemCount == 80 }
        // The first layout binds the top rows, including pattern 1, whose isUse is 1.
        rows(list)
        // Jumping to the end binds holders that earlier showed other rows, setting check states on
        // their buttons, and none of that may count as the user's choice.
        list.scrollToPosition(79)
        rows(list)
        idle()
        list.scrollToPosition(0)
        // Back at the top, the row for pattern 1 is still the checked one.
        assertTrue(rows(list)[0].findViewById<RadioButton>(R.id.item_codetype_rb).isChecked)
        idle()
        // Comparing the sent ids as a list, rather than as a count, shows in a failure which ids
        // went out.
        assertEquals(listOf<String?>(), backend.server.calls("changeCodePattern.json").map { it.params["patternId"] })
    }

    @Test
    fun theMailboxShowsItsAddressAndCopiesItsPassword() {
        // The mailbox is made for Steam (createMail) from a game's page.
        val made = Robolectric.buildActivity(SteamEmailActivity::class.java,
            Intent().putExtra("steamRegister", UserMailEntity(emailDefaultBefore = "player1001", emailAfter = "@mail.example"))).setup().get()
        // The user picks another prefix than the one offered.
        made.findViewById<EditText>(R.id.steam_emailbefore).setText("newbox")
        made.findViewById<CheckBox>(R.id.check_steam_protocol).isChecked = true
        // The protocol box is ticked before the tap on next, which goes on to start another
        // screen.
        made.findViewById<View>(R.id.steam_next).performClick()
        // Waiting for the started activity marks the tap's work as done before the mail manager is
        // opened.
        idleFor("the Steam page") { shadowOf(made).nextStartedActivity }
        val page = Robolectric.buildActivity(EmailManagerActivity::class.java).setup().get()
        // The address joins the typed prefix to the offered suffix, newbox plus @mail.example, and
        // not the offered player1001.
        assertEquals("newbox@mail.example", page.findViewById<TextView>(R.id.personal_safe_email_tv).text.toString())
        page.findViewById<View>(R.id.personal_centersafe_emailpass_rl).performClick()
        idle()
        // idle() runs the row's click, and idleFor then waits until the latest dialog is actually
        // showing.
        val dialog = idleFor("the password dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("steam-pass-1", dialog.findViewById<TextView>(R.id.content).text.toString())
        // Confirming the dialog copies the password it shows, so the clipboard's first item must
        // hold the same text.
        dialog.findViewById<View>(R.id.sure).performClick()
        idle()
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("steam-pass-1", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun theCodeHelpOpensAnSmsToSend() {
        val page = Robolectric.buildActivity(SendCodeMsgActivity::class.java).setup().get()
        page.findViewById<View>(R.id.codemsg_send).performClick()
        idle()
        val sms = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sms.action)
        // The send button opens a composer through an ACTION_VIEW intent with an sms URI, and only
        // the action and scheme are checked here, not the number or body.
        assertEquals("sms", sms.data?.scheme)
    }
}
