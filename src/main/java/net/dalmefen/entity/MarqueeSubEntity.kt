/*
 * One marquee item with its message text, integer close and jump flags, and optional jump details.
 */
package net.dalmefen.entity

class MarqueeSubEntity (
    var close: Int? = 0,

    var jump: Int? = 0,

    var message: String? = "",

    var jumpinfo: MarqueeJumpInfo? = null,
)
