/*
 * Callback that asks the presenter to download the image at LoginManager's background URL.
 */
package net.dalmefen.fragment.my

import net.dalmefen.application.LoginManager

class DownloadBackgroundAction(private val fragment: MineFragment): () -> Unit {
    override fun invoke() {
        fragment.presenter.downloadImage(LoginManager.getBackgroundUrl())
    }
}
