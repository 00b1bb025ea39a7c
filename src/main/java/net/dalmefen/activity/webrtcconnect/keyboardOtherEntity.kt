package net.dalmefen.activity.webrtcconnect

import net.dalmefen.entity.ComKeyboardEntity

/**
 * The extra part of the recommended-keyboard answer: the desktop keyboards offered when no game
 * keyboard is recommended.
 */
class keyboardOtherEntity {
    var desktopKey: List<ComKeyboardEntity>? = null
}
