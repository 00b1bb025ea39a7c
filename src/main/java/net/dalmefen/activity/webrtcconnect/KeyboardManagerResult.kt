package net.dalmefen.activity.webrtcconnect

import net.dalmefen.entity.ComKeyboardEntity

/**
 * Carries a status and message, plus a keyboard list and extra data that stay mutable.
 */
class KeyboardManagerResult(
    val status: Int,
    val message: String,
    var result: List<ComKeyboardEntity>? = null,
    var otherParam: keyboardOtherEntity? = null
)
