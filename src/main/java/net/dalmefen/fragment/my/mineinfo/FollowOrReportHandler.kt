/*
 * Handles the option picked in the more sheet on another user's page. Option 1 asks the presenter
 * to shield the user when not shielded yet, or to unshield otherwise. Any other value opens the
 * report web page for companyId. Both paths run only when checkToken returns true.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.http.Apis
import net.dalmefen.utils.startWebActivity

class FollowOrReportHandler(private val fragment: MineInfoFragment) : (Int) -> Unit {
    override fun invoke(option: Int) {
        // 1 toggles the shield state, anything else opens the report page
        if (option == 1) {
            if (fragment.checkToken()) {
                // shield != true treats a null entity or a null shield as unshielded, so in that
                // case the request is to shield.
                fragment.presenter.shieldUser(fragment.companyId.orEmpty(), fragment.userInfoEntity?.shield != true)
            }
        } else if (fragment.checkToken()) {
            Apis.getHwUrlNew("reportPage")
                .plus("&type=2&companyIdReport=${fragment.companyId}")
                .startWebActivity(fragment.requireActivity())
        }
    }
}
