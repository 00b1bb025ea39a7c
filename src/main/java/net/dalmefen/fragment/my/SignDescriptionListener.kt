/*
 * Sends the edited signature text to the presenter under the persionSignDescript field key.
 */
package net.dalmefen.fragment.my

class SignDescriptionListener(private val fragment: MineFragment): (String) -> Unit {
    override fun invoke(it: String) {
        fragment.presenter.changeUserInfo("persionSignDescript", it)
    }

}
