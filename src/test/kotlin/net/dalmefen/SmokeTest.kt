/*
 * Checks under Robolectric that the app's resources load, by reading the application name string
 * from the test application's context.
 */
package net.dalmefen

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun resourcesLoad() {
        val c = RuntimeEnvironment.getApplication() as Context
        assertEquals("云电脑", c.getString(R.string.app_name))
    }
}
