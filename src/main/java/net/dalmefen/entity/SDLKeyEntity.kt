/*
 * Describes one key action by code, name, version, delay and event type.
 */
package net.dalmefen.entity

import net.dalmefen.view.ComposeKeyEvent

class SDLKeyEntity(var keyCode: Int = -1,
                   var keyName: String = "",
                   var version: Int = 5,
                   var delayTime: Int = 20,
                   var eventType: Int = ComposeKeyEvent.SINGLECLICK.ordinal) {
    /**
     * Copies keyName once at construction, so later changes to keyName leave it unchanged.
     */
    var keyTitile: String? = keyName
    /**
     * keyCode 1003 falls in 1001..1005 and gives 1, while the default -1 gives 0.
     */
    var keyType: Int? = if (keyCode in 1001..1005) 1 else 0
    var keyAlias: String? = ""
}
