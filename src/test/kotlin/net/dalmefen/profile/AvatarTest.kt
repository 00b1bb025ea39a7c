/*
 * Tests picking a new avatar on the personal center screen against the backend. Each test starts
 * signed in, with privacy agreed, an old portrait stored and both storage permissions granted.
 * chooseFromGallery clicks the head row, picks the gallery choice on the sheet, and answers the
 * open-document request with a file in the cache. Success is read from the server's calls, upload
 * first and avatar change after, and then from the stored portrait. The other tests cover
 * recreation, a full upload address and a refused upload.
 */
package net.dalmefen.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import net.dalmefen.R
import net.dalmefen.activity.my.personalcenter.LoadPicDialogFragment
import net.dalmefen.activity.my.personalcenter.PersonalCenterActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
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

/** Changing the avatar: a picture from the gallery is shrunk, uploaded and set as the head portrait. */
@RunWith(RobolectricTestRunner::class)
class AvatarTest {
    /**
     * Rule field, so each test has its own backend server.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        LoginManager.agreePrivacyInfo = 1
        // A known old portrait, so the refused upload test can check it stays.
        LoginManager.headPortrait = "https://files.example/img/old.png"
        // Both storage permissions are granted up front on the application, before any screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** An 8×8 PNG in the app's cache, as the gallery would hand it over. */
    private fun picture(): Uri {
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMwmPAAK2IYWhIAdyBoAavV6wgAAAAASUVORK5CYII=", Base64.DEFAULT)
        // Written into the cache dir under a fixed name, then handed out as a file uri.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "gallery.png").apply { writeBytes(png) }
        return Uri.fromFile(file)
    }

    private fun chooseFromGallery(screen: PersonalCenterActivity) {
        screen.findViewById<View>(R.id.personal_center_head_rl).performClick()
        // The wait ends with the sheet's view once the dialog fragment exists and has made it.
        val sheet = idleFor("the picture source sheet") { screen.supportFragmentManager.fragments.filterIsInstance<LoadPicDialogFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.dialog_photo_tv).performClick()
        // The wait ends once the screen has started an activity for a result, whose intent must be
        // an open-document request.
        val pick = idleFor("the gallery") { shadowOf(screen).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // The result goes back to the screen with RESULT_OK and the file's uri as its data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
    }

    @Test
    fun aGalleryPictureIsUploadedAndBecomesTheHeadPortrait() {
        val screen = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        chooseFromGallery(screen)
        idleUntil("the avatar change") { backend.server.calls("userUpdateAvatar.json").isNotEmpty() }
        // The uploaded address; !! fails the test if the request has no photoUrl.
        val url = backend.server.calls("userUpdateAvatar.json").last().params["photoUrl"]!!
        assertTrue(url, url.startsWith("https://files.example/uploads/"))
        // Exactly one upload precedes the avatar change.
        assertEquals(1, backend.server.calls("file/upFile.json").size)
        // The stored portrait must become the same address the avatar change sent.
        idleUntil("the stored portrait") { LoginManager.headPortrait == url }
    }

    @Test
    fun thePictureSourceSheetClosesWhenTheScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.personal_center_head_rl).performClick()
        // The sheet must exist before the screen is made again, or the check below would prove
        // nothing.
        idleFor("the picture source sheet") { controller.get().supportFragmentManager.fragments.filterIsInstance<LoadPicDialogFragment>().firstOrNull()?.view }
        // A rotation makes the screen and its sheet again.
        controller.recreate()
        // After idling, no LoadPicDialogFragment may be left in the new activity's fragment
        // manager.
        idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is LoadPicDialogFragment })
    }

    @Test
    fun anUploadAddressThatTheListGivesInFullIsPostedToAsItIs() {
        // The interface list stored in LoginManager is parsed, its upFile entry given a full
        // address, and stored back.
        val list = JSON.parseObject(LoginManager.interfaceData)
        list.getJSONObject("upFile")["value"] = "https://api.remotedesk.example/app/file/upFile.json"
        LoginManager.setInterfaceData(list.toJSONString())
        // The map is cleared after the edit so the edited entry is what the upload looks up.
        Apis.interfaceMap.clear()
        val screen = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        chooseFromGallery(screen)
        idleUntil("the avatar change") { backend.server.calls("userUpdateAvatar.json").isNotEmpty() }
        // The recorded endpoint keeps the app/ prefix of the full address, so the address was used
        // whole rather than joined to a base.
        assertEquals("app/file/upFile.json", backend.server.calls("file/upFile.json").single().endpoint)
    }

    @Test
    fun aRefusedUploadShowsTheServersReasonAndKeepsTheOldPortrait() {
        // The upload answers with HTTP 200 yet status "0" and a message.
        backend.server.fail("file/upFile.json", 200, """{"status":"0","message":"图片上传失败"}""")
        val screen = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        chooseFromGallery(screen)
        idleUntil("the refusal") { lastToast() == "图片上传失败" }
        // No avatar change is sent, and the portrait seeded in setUp stays.
        assertTrue(backend.server.calls("userUpdateAvatar.json").isEmpty())
        assertEquals("https://files.example/img/old.png", LoginManager.headPortrait)
    }
}
