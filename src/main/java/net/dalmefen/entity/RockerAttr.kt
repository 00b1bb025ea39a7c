/*
 * Describes a rocker control's radius, sensitivity, direction mode, direction key type and
 * optional alias, with defaults taken from shared constants.
 */
package net.dalmefen.entity

import net.dalmefen.application.Consts
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.DirectionMode

class RockerAttr(
        var radius: Int? = 10,
        var sensitive: Int? = Consts.defaultRockerSensitive,
        var directionMode: Int? = DirectionMode.DIRECTION_8.ordinal,
        var directKeyType: Int? = DirectKeyType.type_wasd,
        var keyAlias: String? = null)
