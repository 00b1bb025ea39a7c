// Part of the backend stand-in (see BackendServer): a JUnit rule that runs it around each test,
// e.g. `@get:Rule val backend = BackendRule()`, then `backend.server.fail("file/interface.json")`.
package backend

import org.junit.rules.ExternalResource

class BackendRule : ExternalResource() {
    val server = BackendServer()

    override fun before() {
        server.start()
    }

    override fun after() {
        // calls still in flight would answer into the next test's screens
        com.lzy.okgo.OkGo.getDefaultClient().dispatcher.cancelAll()
        server.stop()
    }
}
