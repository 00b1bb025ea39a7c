/*
 * Holds one page of keyboard entries plus counts; every field has a default, so it can be built
 * without arguments.
 */
package net.dalmefen.activity.gamekeyboard

import net.dalmefen.entity.ComKeyboardEntity

class MyKeyBoardBean(var totalPage: Int? = 0,
                     var count: Int? = 0,
                     var ydnGamekeys: List<ComKeyboardEntity> = mutableListOf(),
                     var page: String? = "")
