/*
 * Asks the presenter to unfollow the shown user, passing the entity's companyId and false.
 */
package net.dalmefen.fragment.my.mineinfo

class ToggleFollowAction(private val fragment: MineInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.presenter.toggleFollow(fragment.userInfoEntity?.companyId, false)
    }
}
