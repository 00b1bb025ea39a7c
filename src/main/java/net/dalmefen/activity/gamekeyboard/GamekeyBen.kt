/*
 * Wraps the list of ComKeyboardEntity items shown as game keyboards.
 */
package net.dalmefen.activity.gamekeyboard

import net.dalmefen.entity.ComKeyboardEntity

class GamekeyBen(
        var gameKeyList: List<ComKeyboardEntity> = ArrayList()

) {

}
