package net.dalmefen.view.cussetting

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Dialogs of the in-session settings.
 */
object CusDialogHelper {

    /**
     * Asks for a shutdown time with the hour and minute picker and hands it on as total minutes,
     * e.g. 1 hour 30 minutes as "90". Cancelling hands nothing on. The context must be a
     * FragmentActivity, as the picker is a dialog fragment.
     */
    fun showCustomShutDownTimeDialog(context: Context, callback: (String) -> Unit) {
        TimeSelectDialogFragment({}, { hour, minute ->
            callback((hour * 60 + minute).toString())
        }).show((context as FragmentActivity).supportFragmentManager, "timeSelect")
    }
}
