/*
 * Callback contract: an implementer receives an Event through onEvent.
 */
package net.dalmefen.utils

interface SubscriberListener {
    fun onEvent(event: Event)
}
