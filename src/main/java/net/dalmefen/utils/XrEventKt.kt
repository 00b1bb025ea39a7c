/*
 * Lets an event id string record itself as id.addEvent(), delegating to XrEvent.addEvent.
 */
@file:JvmName("XrEventKt")

package net.dalmefen.utils

fun String.addEvent() {
    XrEvent.addEvent(this)
}
