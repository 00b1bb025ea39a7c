/*
 * Holds a list of mouse controller entities and the name of the default mouse.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.entity.ComKeyboardEntity

class MouseEntity (
    var controllers:List<ComKeyboardEntity> ?= null,
    var defaultMouse:String ?= null
)
