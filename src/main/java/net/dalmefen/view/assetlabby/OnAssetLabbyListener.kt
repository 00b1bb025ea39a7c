/*
 * Callback with one method, onStartGame, for the implementer to handle.
 */
package net.dalmefen.view.assetlabby

interface OnAssetLabbyListener {
    fun onStartGame()
}
