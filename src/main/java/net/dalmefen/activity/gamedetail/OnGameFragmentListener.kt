/*
 * Callbacks a game fragment's host implements for style, connection, explore, news and init
 * events.
 */
package net.dalmefen.activity.gamedetail

interface OnGameFragmentListener {
    fun onGameStyleChange(colorstr: String?)

    fun onConnectSuccess()

    fun onShowExplorNext()

    fun onShowExplorComplete()

    fun onExplorBack()

    fun expandedBehavior()

    fun onHomeBtnVisible(show: Boolean)

    fun onGameFragmentInited()

    fun goNewsPage()

    fun onShowNewsList()

}
