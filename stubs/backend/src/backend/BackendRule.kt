// Part of the backend stand-in (see BackendServer): a JUnit rule that runs it around each test,
// e.g. `@get:Rule val backend = BackendRule()`, then `backend.server.fail("file/interface.json")`.
package backend

import net.dalmefen.utils.EventManager
import org.junit.rules.ExternalResource

class BackendRule : ExternalResource() {
    val server = BackendServer()

    override fun before() {
        server.start()
    }

    override fun after() {
        // calls still in flight would answer into the next test's screens
        com.lzy.okgo.OkGo.getDefaultClient().dispatcher.cancelAll()
        // nothing destroys this test's screens, so they would still hear the next test's events
        val listeners = EventManager::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(EventManager) as MutableCollection<*>
        listeners.removeIf { it is android.app.Activity || it is androidx.fragment.app.Fragment || it is android.view.View }
        // the TURN speed-test sockets (started by the splash) would reconnect to a stopped server
        net.dalmefen.application.TurnRttManager.closeAll()
        server.stop()
    }
}
