/*
 * Turns the data tab's refresh requests into a call to the fragment's loadUserInfo.
 */
package net.dalmefen.fragment.my.mineinfo

class RefreshUserInfoListener(private val fragment: MineInfoFragment) : MinInfoDataFragmentListener {
    override fun startRefresh() {
        fragment.loadUserInfo()
    }
}
