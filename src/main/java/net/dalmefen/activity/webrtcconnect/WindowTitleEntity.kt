/*
 * Holds a list of window titles as plain strings.
 */
package net.dalmefen.activity.webrtcconnect

class WindowTitleEntity(
    val titles: List<String>
)
