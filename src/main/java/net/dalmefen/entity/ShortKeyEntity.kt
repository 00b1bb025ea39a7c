/*
 * Describes a key press by code, name, version and delay; eventType defaults to the ordinal of
 * SINGLECLICK.
 */
package net.dalmefen.entity

import net.dalmefen.view.ComposeKeyEvent

class ShortKeyEntity(
    var keyCode: Int = -1, var keyName: String = "", var version: Int = 6, var delayTime: Int = 20,
    var eventType:Int = ComposeKeyEvent.SINGLECLICK.ordinal
)
