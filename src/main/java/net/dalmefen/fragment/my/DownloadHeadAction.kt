/*
 * Callback that asks the presenter to download the image at LoginManager's head portrait value.
 */
package net.dalmefen.fragment.my

import net.dalmefen.application.LoginManager

class DownloadHeadAction(private val fragment: MineFragment): () -> Unit {
    override fun invoke() {
        fragment.presenter.downloadImage(LoginManager.getHeadPortrait())
    }
}
