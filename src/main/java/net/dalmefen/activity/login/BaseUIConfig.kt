package net.dalmefen.activity.login

import android.app.Activity
import android.content.Context
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * Sets up the page of the one-click phone-number login for an activity. init takes the page's
 * form by type; the app has one form (type 0), the full-screen portrait page of CustomXmlConfig.
 */
abstract class BaseUIConfig(activity: Activity, authHelper: PhoneNumberAuthHelper?) {
    protected val mActivity: Activity = activity
    protected val mContext: Context = activity.applicationContext
    protected val mAuthHelper: PhoneNumberAuthHelper = authHelper!!

    abstract fun configAuthPage()

    companion object {
        fun init(type: Int, activity: Activity, authHelper: PhoneNumberAuthHelper?): BaseUIConfig =
            CustomXmlConfig(activity, authHelper)
    }
}
