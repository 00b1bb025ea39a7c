/*
 * Acts on the option chosen in the temporary-leave dialog, which arrives as an integer code.
 */
package net.dalmefen.view.menulabby

import android.widget.RadioGroup

import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.cussetting.CusSettingView

internal class TemporaryLeaveOptionListener(private val menu: CusMenuLabby) : (Int) -> Unit {

    // 0: go to desktop, 1: buy time card, 2: open the hook time setting
    override fun invoke(option: Int) {
        // Any other code does nothing.
        when (option) {
            0 -> {
                XrEvent.addEvent("cloud_menu_leave_temporary")
                menu.client?.showDesktop()
            }
            1 -> {
                menu.showBuyTimeCardView()
            }
            2 -> {
                // Builds the settings view the same way MenuTabCheckedHandler does, so both share
                // the one cached instance on the menu.
                if (menu.cusSettingView == null) {
                    menu.cusSettingView = CusSettingView(menu.context, menu.isFree, menu.client, menu)
                    menu.cusSettingView?.setPeerDataChannelHandler(menu.peerDataChannelHander)
                }
                // The hook time page is queued on the view before the tab switch below adds it to
                // the container.
                menu.cusSettingView?.post {
                    menu.cusSettingView?.showHookTimeSetting()
                }
                // Checks the settings button in menulabby_rg, the id that MenuTabCheckedHandler
                // handles by adding cusSettingView to the container.
                menu.findViewById<RadioGroup>(R.id.menulabby_rg).check(R.id.menulabby_setting_rb)
            }
        }
    }
}
