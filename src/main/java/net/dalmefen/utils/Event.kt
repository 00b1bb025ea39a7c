/*
 * An EventType code plus an optional payload, passed through EventManager; eventType stays at -1
 * unless a constructor sets it.
 */
package net.dalmefen.utils

class Event {
    var eventType = -1
    var data: Any? = null

    constructor(type: Int) {
        eventType = type
    }

    constructor(type: Int, obj: Any) {
        eventType = type
        data = obj
    }
}
