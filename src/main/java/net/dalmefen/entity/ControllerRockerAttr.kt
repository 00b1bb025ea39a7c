package net.dalmefen.entity

import net.dalmefen.view.cuskeyboard.CONTROLLERROCKERTYPE_LEFT

/**
 * 描述: 游戏手柄摇杆属性
 */
class ControllerRockerAttr constructor(
    var radius: Int? = 10,
    var controllerRockerType: Int? = CONTROLLERROCKERTYPE_LEFT
)
