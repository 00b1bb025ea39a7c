package net.dalmefen.entity

import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode

/**
 * 描述: 方向键属性
 */
class DirectBarAttr constructor(
    var directionMode: Int? = DirectionMode.DIRECTION_8.ordinal,
    var directKeyType: Int? = DirectKeyType.type_wasd
)
