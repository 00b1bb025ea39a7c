/*
 * Sends an edited signature to the presenter under the key persionSignDescript, which
 * onChangeUserInfo then shows.
 */
package net.dalmefen.fragment.my.mineinfo

class SignatureChangeHandler(private val fragment: MineInfoFragment) : (String) -> Unit {
    override fun invoke(signature: String) {
        fragment.presenter.changeUserInfo("persionSignDescript", signature)
    }
}
