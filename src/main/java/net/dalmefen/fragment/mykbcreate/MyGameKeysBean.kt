/*
 * One page of keyboard schemes with paging counters, defaulting to page one.
 */
package net.dalmefen.fragment.mykbcreate

import net.dalmefen.entity.ComKeyboardEntity

class MyGameKeysBean(
    var pages: Int? = 1,
    var count: Int? = 1,
    var page: String? = "1",
    var myGamekeys: List<ComKeyboardEntity>? = ArrayList()
)
