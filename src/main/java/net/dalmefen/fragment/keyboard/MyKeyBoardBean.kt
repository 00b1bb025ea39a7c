/*
 * Holds one page of keyboard entries together with page counters, and every field has a default.
 */
package net.dalmefen.fragment.keyboard

import net.dalmefen.entity.ComKeyboardEntity

class MyKeyBoardBean (
    var totalPage:Int? = 0,
    var count: Int? = 0,
    var ydnGamekeys:MutableList<ComKeyboardEntity> = ArrayList(),
    var page:String? = "",
)
