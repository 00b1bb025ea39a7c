package net.dalmefen.fragment.my

import java.io.Serializable

/**
 * Each section list starts null, so callers must null-check before building an adapter.
 */
class MyMenusAll : Serializable {
    var down: List<MyMenuItemEntity>? = null
    var middle: List<MyMenuItemEntity>? = null
    var top: List<MyMenuItemEntity>? = null
    /** The profile page's own grid of function icons. */
    var tenIcon: List<MyMenuItemEntity>? = null
    /** The play-now page's quick-start tabs, and every icon (the page refetches when empty). */
    var fastPlay: MutableList<MyMenuItemEntity>? = null
    var allIconList: List<MyMenuItemEntity>? = null
}
