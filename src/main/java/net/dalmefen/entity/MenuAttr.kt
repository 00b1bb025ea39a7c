/*
 * Holds a menu's sub-key list and integer settings; menuKeyCode defaults to -1, not zero.
 */
package net.dalmefen.entity

class MenuAttr (

    var menuSubKeys: List<SDLKeyEntity>? = null,


    var orientation: Int? = 0,

    var autoClose: Int? = 0,

    var menuKeyCode: Int? = -1,
    var downType: Int? = 0,


    )
