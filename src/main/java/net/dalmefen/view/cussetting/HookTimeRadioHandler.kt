/*
 * Reacts to the auto-close time radio group. Each fixed choice stores its minute count as a string
 * in LoginManager, passes the same string to the settings view through setAutoClose, and logs an
 * analytics event. The custom choice opens a TimeSelectDialogFragment with two lambdas. The first
 * reapplies view.curCustomHookTime, and the second turns a picked hour and minute into minutes.
 * The never choice stores an empty string. The scope and group arguments are not used.
 */
package net.dalmefen.view.cussetting

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent

class HookTimeRadioHandler(private val view: CusSettingView) {

    fun onChecked(scope: CoroutineScope, group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.setting_hooktime_15 -> {
                //分钟
                LoginManager.setRegularShutDownmin("15")
                view.setAutoClose("15")
                addEvent("cloud_SetUp_Peripherals_other_15mins")
            }
            R.id.setting_hooktime_30 -> {
                LoginManager.setRegularShutDownmin("30")
                view.setAutoClose("30")
                addEvent("cloud_SetUp_Peripherals_other_30mins")
            }
            R.id.setting_hooktime_60 -> {
                LoginManager.setRegularShutDownmin("60")
                view.setAutoClose("60")
                addEvent("cloud_SetUp_Peripherals_other_60mins")
            }
            R.id.setting_hooktime_custom -> {
                //自定义
                addEvent("cloud_SetUp_Peripherals_other_custom")
                // Neither lambda logs an event; only opening the dialog does.
                val timeSelectDialogFragment = TimeSelectDialogFragment(
                    {
                        LoginManager.setRegularShutDownmin(view.curCustomHookTime)
                        view.setAutoClose(view.curCustomHookTime)
                    },
                    { hour: Int, minute: Int ->

                        val curCustomHookTime = (hour * 60 + minute).toString()
                        // Example: hour 1 and minute 30 give "90", which is stored here and passed
                        // to setAutoClose; the local value is not written back to
                        // view.curCustomHookTime.
                        LoginManager.setRegularShutDownmin(curCustomHookTime)

                        val customRb: RadioButton =
                            view.findViewById(R.id.setting_hooktime_custom)
                        // custom_shutdown_time1 is filled with the hour and minute as separate
                        // strings, so the button shows the picked time rather than the minute
                        // total.
                        val text: String = String.format(
                            view.context.getString(
                                R.string.custom_shutdown_time1
                            ), hour.toString(), minute.toString()
                        )
                        customRb.text = text
                        view.setAutoClose(curCustomHookTime)
                    })

                // The cast requires the view's context to be a FragmentActivity; any other context
                // throws ClassCastException here.
                timeSelectDialogFragment.show(
                    (view.context as FragmentActivity).supportFragmentManager,
                    "timeSelect"
                )
            }
            R.id.setting_hooktime_never -> {
                //不自动断网
                LoginManager.setRegularShutDownmin("")
                view.setAutoClose("")
                addEvent("cloud_SetUp_Peripherals_other_infinite")
            }
        }
    }
}
