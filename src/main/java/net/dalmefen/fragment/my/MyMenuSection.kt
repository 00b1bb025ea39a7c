package net.dalmefen.fragment.my

import java.io.Serializable

/**
 * One section of the menu icons that the server returns (getMyIcon): the icons of the section.
 */
class MyMenuSection : Serializable {
    var myIconList: MutableList<MyMenuItemEntity>? = null
}
