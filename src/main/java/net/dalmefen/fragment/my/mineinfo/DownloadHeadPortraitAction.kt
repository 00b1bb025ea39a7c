/*
 * Asks the fragment's presenter to download the image at LoginManager.headPortrait, read when the
 * action runs rather than when it was built.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.application.LoginManager

class DownloadHeadPortraitAction(private val fragment: MineInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.downloadImage(LoginManager.headPortrait)
    }
}
