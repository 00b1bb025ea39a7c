/*
 * Holds jump settings for a marquee item; URL fields default to empty strings rather than null,
 * while jumptype defaults to null.
 */
package net.dalmefen.entity

class MarqueeJumpInfo (
                       var jumpUrl: String? = "",

                       var jumpclientandroidbuttonway: Int? = 1,

                       var jumpclientandroidbuttonurl: String? = "",

                       var jumpurlandroid: String? = "",

                       var jumptype: Int? = null,

)
