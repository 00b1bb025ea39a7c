/*
 * Switches the settings panel between its four pages: each tab button shows one page of the view,
 * hides the other three and logs a tab event. The pages are looked up by id on every change, so
 * the view's layout must hold all four ids with matching widget types, or the lookup or visibility
 * call fails.
 */
package net.dalmefen.view.cussetting

import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView
import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.view.MenuSetDevicesView

internal class CusSettingTabChange(private val view: CusSettingView) {

    operator fun invoke(group: RadioGroup, checkedId: Int) {
        // An id that matches no tab leaves every page as it was.
        when (checkedId) {
            R.id.setting_set -> {
                XrEvent.addEvent("cloud_SetUp_currency")
                view.findViewById<ScrollView>(R.id.settingview_default).visibility = View.VISIBLE
                view.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_display_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_other_view).visibility = View.GONE
            }
            R.id.setting_display -> {
                addEvent("cloud_SetUp_show")
                view.findViewById<ScrollView>(R.id.settingview_default).visibility = View.GONE
                view.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_display_view).visibility = View.VISIBLE
                view.findViewById<ScrollView>(R.id.setting_other_view).visibility = View.GONE
            }
            // The device page is a MenuSetDevicesView, not a ScrollView, so it is looked up with
            // that type; here it is shown last, after the others are hidden.
            R.id.setting_device -> {
                addEvent("cloud_SetUp_Peripherals")
                view.findViewById<ScrollView>(R.id.settingview_default).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_display_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_other_view).visibility = View.GONE
                view.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility = View.VISIBLE
            }
            // This tab logs its event after the pages change, while the other tabs log first.
            R.id.setting_other -> {
                view.findViewById<ScrollView>(R.id.settingview_default).visibility = View.GONE
                view.findViewById<MenuSetDevicesView>(R.id.setting_device_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_display_view).visibility = View.GONE
                view.findViewById<ScrollView>(R.id.setting_other_view).visibility = View.VISIBLE
                addEvent("cloud_SetUp_Peripherals_other")
            }
        }
    }
}
