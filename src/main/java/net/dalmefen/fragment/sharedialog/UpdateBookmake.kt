/*
 * Callback for a bookmake string changed at a position.
 */
package net.dalmefen.fragment.sharedialog

/**
 * 更新收藏回调接口
 */
interface UpdateBookmake {
    /**
     * The default body does nothing, so overriding is optional.
     */
    fun updateBookmake(position: Int, bookmake: String) {}
}
