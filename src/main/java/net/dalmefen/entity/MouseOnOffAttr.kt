/*
 * Wraps one nullable integer mouse toggle that defaults to 0.
 */
package net.dalmefen.entity

class MouseOnOffAttr (

    var isMouseEnable: Int? = 0,

    )
