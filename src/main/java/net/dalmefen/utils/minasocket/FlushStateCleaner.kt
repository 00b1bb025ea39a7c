package net.dalmefen.utils.minasocket

/**
 * Clears the service's pending page, event and keyboard-time lists when the flush completes.
 */
internal class FlushStateCleaner(private val service: ConnectService) {
    /**
     * Clearing before the payload is built would drop unsent records.
     */
    fun clear() {
        service.pageInfoEntities.clear()
        service.eventInfoEntities.clear()
        service.keyboardTimeEntities.clear()
    }
}
