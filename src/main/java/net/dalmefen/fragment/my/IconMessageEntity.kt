package net.dalmefen.fragment.my

import java.io.Serializable

/**
 * getIconFlag delivers this to showMessageFlag, or null when the request fails.
 */
class IconMessageEntity(val myFlag:Int, val video:Int, val community:Int, val attention:Int, val myIconList:MutableList<Icon>): Serializable {
    /** The shop's message flag, handed to the host like community and attention. */
    var market: Int = 0
}
