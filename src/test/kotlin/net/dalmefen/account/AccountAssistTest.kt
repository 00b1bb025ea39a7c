/*
 * Drives the account assistant screens under Robolectric against a local backend from a JUnit
 * rule, and checks both what the screens show and the calls the backend recorded. Each test builds
 * its activities itself, taps views, then waits on the main looper until a condition holds,
 * because the screens fill from network answers. Names and passwords travel base64 encoded in the
 * request parameters, so the tests decode them before comparing. The last two tests cover accounts
 * kept on the phone: their upload after a login event, and a database left at schema version 1.
 */
package net.dalmefen.account

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import net.dalmefen.R
import net.dalmefen.activity.accountassist.AccountAssistActivity
import net.dalmefen.activity.accountassist.AccountEditAcitivity
import net.dalmefen.activity.accountassist.addAccount
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.minasocket.ConnectService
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

/** The account assistant: the user's own game accounts, kept on the server, to log in with on the cloud PC. */
@RunWith(RobolectricTestRunner::class)
class AccountAssistTest {
    /**
     * In Kotlin the Rule annotation must target the getter, because JUnit looks for rules on
     * public fields or methods and a Kotlin property is private behind its getter.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before every test in this class, so each test starts from the same setup.
     */
    @Before
    fun setUp() = interfacesLoaded()

    /**
     * Reverses the base64 encoding the screens apply to user names and passwords in request
     * parameters; the bytes are turned into text with the platform's default charset, which is
     * enough for the ASCII values used here.
     */
    private fun String.decoded() = String(Base64.decode(this, Base64.DEFAULT))

    @Test
    fun theListShowsTheAccountsAndDeletesOneAfterAsking() {
        val page = Robolectric.buildActivity(AccountAssistActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.accountassistlist)
        // The backend's list holds two accounts, so the wait ends once both rows are bound; the
        // next assertion fixes their order as steam_player1 then steam_player2.
        idleUntil("the accounts") { list.adapter?.itemCount == 2 }
        val rowViews = rows(list)
        assertEquals(listOf("steam_player1", "steam_player2"), rowViews.map { it.findViewById<TextView>(R.id.item_account_name).text.toString() })

        rowViews[0].findViewById<View>(R.id.item_account_set).performClick()
        idle()
        // Robolectric's nextStartedActivity removes the intent it returns, so each such read sees
        // only the screen started since the last read.
        shadowOf(page).nextStartedActivity.let {
            assertEquals(AccountEditAcitivity::class.java.name, it.component?.className)
            // The first row's settings tap passes its whole account as a serializable extra; the
            // first account has id 11.
            assertEquals(11, (it.getSerializableExtra("account") as SelfAccountBean).id)
        }

        rowViews[1].findViewById<View>(R.id.item_account_delete).performClick()
        idle()
        // The delete tap only asks first: nothing is sent until the dialog's confirm button is
        // pressed.
        val dialog = idleFor("the delete question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<View>(R.id.sure).performClick()
        idleUntil("the row to go") { list.adapter?.itemCount == 1 }
        // The second row is account 12; the id goes out as a string parameter, and the row leaves
        // the list only after the call, so exactly one delete call is expected.
        assertEquals("12", backend.server.calls("deleteOwnAccount.json").single().params["id"])
    }

    @Test
    fun usingAnAccountConnectsToACloudComputerWithIt() {
        // Both flags are zeroed before the page is built; with them at zero the test expects the
        // use tap to lead straight to the stream screen.
        LoginManager.needCheckVerified = 0
        LoginManager.showGuide4NewUser = 0
        val page = Robolectric.buildActivity(AccountAssistActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.accountassistlist)
        idleUntil("the accounts") { list.adapter?.itemCount == 2 }
        rows(list)[0].findViewById<View>(R.id.item_account_sure).performClick()
        val stream = idleFor("the stream") { shadowOf(page).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        // The chosen row's name and password reach the free connection call base64 encoded, so
        // steam_player1 and pass-1 are compared after decoding.
        backend.server.calls("freeConnectionUse.json").single().params.let {
            assertEquals("steam_player1", it["hwDetailUserName"]!!.decoded())
            assertEquals("pass-1", it["hwDetailPassword"]!!.decoded())
        }
    }

    @Test
    fun anAccountIsAddedOrEditedWithBothFieldsFilledAndTheListShowsIt() {
        val assist = Robolectric.buildActivity(AccountAssistActivity::class.java).setup()
        val list = assist.get().findViewById<RecyclerView>(R.id.accountassistlist)
        idleUntil("the accounts") { list.adapter?.itemCount == 2 }
        assist.get().findViewById<View>(R.id.accountassist_add).performClick()
        idle()
        val add = Robolectric.buildActivity(AccountEditAcitivity::class.java, shadowOf(assist.get()).nextStartedActivity).setup().get()
        add.findViewById<View>(R.id.accountedit_save).performClick()
        idle()
        // Saving with an empty name only shows a toast asking for the account, and the screen
        // stays open.
        assertEquals("请输入账号", lastToast())
        // The save button stays disabled for a while after a tap, so the second save has to wait
        // until it is enabled again.
        idleUntil("the save button to take taps again") { add.findViewById<View>(R.id.accountedit_save).isEnabled }
        add.findViewById<EditText>(R.id.accountedit_name_et).setText("steam_player3")
        add.findViewById<EditText>(R.id.accountedit_pswd_et).setText("pass-3")
        add.findViewById<View>(R.id.accountedit_save).performClick()
        idleUntil("the screen to close") { add.isFinishing }
        // The added account goes out inside one accountInfoArr parameter, with each field base64
        // encoded.
        val sent = backend.server.calls("addOwnAccount.json").single().params["accountInfoArr"]!!
        // NO_WRAP is needed because DEFAULT appends a line break, which would not appear inside
        // the sent value, so contains() would fail.
        assertTrue(sent.contains("steam_player3".toByteArray().let { Base64.encodeToString(it, Base64.NO_WRAP) }))
        // Back on the assistant, the list has the new account.
        assist.pause().resume()
        idleUntil("the new account") { list.adapter?.itemCount == 3 }
        // The new account comes first, so the rows become steam_player3, steam_player1,
        // steam_player2, and row 1 now holds account 11.
        assertEquals("steam_player3", rows(list)[0].findViewById<TextView>(R.id.item_account_name).text.toString())

        rows(list)[1].findViewById<View>(R.id.item_account_set).performClick()
        idle()
        val edit = Robolectric.buildActivity(AccountEditAcitivity::class.java, shadowOf(assist.get()).nextStartedActivity).setup().get()
        assertEquals("steam_player1", edit.findViewById<EditText>(R.id.accountedit_name_et).text.toString())
        assertEquals("pass-1", edit.findViewById<EditText>(R.id.accountedit_pswd_et).text.toString())
        // The show-password box is ticked before typing; the password is still expected to be sent
        // exactly as typed.
        edit.findViewById<CheckBox>(R.id.accountedit_pswd_show).isChecked = true
        idle()
        edit.findViewById<EditText>(R.id.accountedit_name_et).setText("steam_player9")
        edit.findViewById<EditText>(R.id.accountedit_pswd_et).setText("pass-9")
        edit.findViewById<View>(R.id.accountedit_save).performClick()
        idleUntil("the change") { edit.isFinishing }
        backend.server.calls("updateOwnAccount.json").single().params.let {
            // Row 1 was account 11 after the add, so the update names id 11, and the new password
            // goes out base64 encoded.
            assertEquals("11", it["id"])
            assertEquals("pass-9", it["password"]!!.decoded())
        }
        // The list shows the change, and the account opened again has the new password.
        assist.pause().resume()
        // The renamed account keeps its place in row 1 after the reload.
        idleUntil("the changed account") { rows(list)[1].findViewById<TextView>(R.id.item_account_name).text.toString() == "steam_player9" }
        rows(list)[1].findViewById<View>(R.id.item_account_set).performClick()
        idle()
        val again = Robolectric.buildActivity(AccountEditAcitivity::class.java, shadowOf(assist.get()).nextStartedActivity).setup().get()
        // A freshly opened edit screen shows the password from the reloaded list, so pass-9 here
        // shows the change reached the list data.
        assertEquals("pass-9", again.findViewById<EditText>(R.id.accountedit_pswd_et).text.toString())
    }

    @Test
    fun anAccountKeptOnThePhoneGoesToTheAssistantAtLogin() {
        // An account the phone keeps (remembered), as the app stores it.
        var stored = false
        // The first argument marks the account as remembered; the callback reports whether the
        // store worked, and the wait below ends only once it says true.
        addAccount(true, Accounts("steam_player3", "pass-3", 1)) { stored = it }
        idleUntil("the account stored") { stored }
        // Robolectric does not connect bound services on its own, so the test creates the
        // connection service and hands its binder over by hand.
        val binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
        ConnectServiceManger.binder = binder
        try {
            // The main screen hands the login on to the connect service, which uploads the kept accounts.
            Robolectric.buildActivity(MainActivity::class.java).setup()
            EventManager.sendEvent(Event(5))
            // The kept account reaches the server as a JSON array with one object whose
            // accountNumber and accountPassword are base64 encoded.
            val sent = idleFor("the upload") { backend.server.calls("addOwnAccount.json").firstOrNull() }.params["accountInfoArr"]
            val account = JSON.parseArray(sent).single() as JSONObject
            assertEquals("steam_player3", account.getString("accountNumber").decoded())
            assertEquals("pass-3", account.getString("accountPassword").decoded())
            // The uploaded account's name is also kept as the remembered account number.
            assertEquals("steam_player3", LoginManager.remmmberSelfNumber)
            // The assistant lists it once the upload is answered.
            idleUntil("the upload's answer") { com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
            val list = Robolectric.buildActivity(AccountAssistActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.accountassistlist)
            idleUntil("the uploaded account") { list.adapter?.itemCount == 3 }
            assertEquals("steam_player3", rows(list)[0].findViewById<TextView>(R.id.item_account_name).text.toString())
        } finally {
            binder.disConnect()
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun aPhoneWithTheFirstVersionsDatabaseKeepsAccountsAfterTheUpdate() {
        // The accounts database as version 1 of the app left it: its one table, at version 1.
        val app = RuntimeEnvironment.getApplication()
        // The open database instance is closed first so that deleting the file really removes the
        // database the app uses.
        UserNumberDatabase.getInstance()?.close()
        app.deleteDatabase("UserAccountDatabase.db")
        app.openOrCreateDatabase("UserAccountDatabase.db", 0, null).use {
            // The table matches what version 1 of the app created: one usernumber table with uid
            // as its primary key.
            it.execSQL("CREATE TABLE `usernumber` (`uid` INTEGER NOT NULL, `eventName` TEXT, `eventData` TEXT, PRIMARY KEY(`uid`))")
            // This sets SQLite's user_version, which an open helper compares with its own version
            // to decide whether to run an upgrade on the next open.
            it.version = 1
        }
        // Opening the database again over the version 1 file makes the upgrade run before the
        // account is stored.
        UserNumberDatabase.init(app)
        var stored: Boolean? = null
        addAccount(true, Accounts("steam_player3", "pass-3", 1)) { stored = it }
        // The flag stays null until the callback runs; the wait returns it, and assertTrue then
        // requires the store to have succeeded rather than failed.
        assertTrue(idleFor("the account stored") { stored })
    }
}
