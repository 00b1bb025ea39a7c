/*
 * Sets up the one-tap phone-number login page of the gateway auth SDK. configAuthPage first clears
 * earlier XML and view registrations on the shared helper. It then registers a custom full-screen
 * layout whose delegate fills in the carrier text and wires a switch button and a back button.
 * Last, it sets the SDK's UI config: privacy links and checkbox, number and button placement,
 * transparent status bar, transitions and orientation. mAuthHelper, mActivity and mContext are
 * inherited from BaseUIConfig.
 */
package net.dalmefen.activity.login

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

import org.jetbrains.anko.startActivity

import net.dalmefen.R
import net.dalmefen.utils.onClick

class CustomXmlConfig(activity: Activity, authHelper: PhoneNumberAuthHelper?) : BaseUIConfig(activity, authHelper) {

    override fun configAuthPage() {

        // Both kinds of registration are removed before the new layout is added, so layouts from
        // an earlier call do not stay on the page alongside this one.
        mAuthHelper.removeAuthRegisterXmlConfig()
        mAuthHelper.removeAuthRegisterViewConfig()
        var screenOrientation : Int
        // Only on API 26 exactly does the page take the orientation of the activity behind it;
        // every other level uses sensor-driven portrait.
        screenOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
             ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }else{
             ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        mAuthHelper.expandAuthPageCheckedScope(true)
        mAuthHelper.keepAuthPageLandscapeFullSreen(true)
        mAuthHelper.keepAllPageHideNavigationBar()

        mAuthHelper.addAuthRegisterXmlConfig(AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, object : AbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {
                        //隐私条款运营商名字
                        val carrierName = findViewById<TextView>(R.id.carrierName)
                        // The carrier code maps "CMCC" to China Mobile and "CUCC" to China Unicom.
                        // Any other value, null included, falls to China Telecom, and the result
                        // fills the carriername format string.
                        carrierName.text = String.format(
                                mActivity.getString(R.string.carriername),
                                when (mAuthHelper.currentCarrierName) {
                                    "CMCC" -> "中国移动"
                                    "CUCC" -> "中国联通"
                                    else -> "中国电信"
                                })
                        //切换登录方式
                        val tvSwitch = findViewById<View>(R.id.tv_switch)
                        // This only starts LoginActivity; the auth page is not quit here, so it
                        // stays beneath the new screen.
                        tvSwitch.onClick {
                            mActivity.startActivity<LoginActivity>()
                        }
                        //退出登录页面
                        val left_back = findViewById<View>(R.id.loginback)
                        left_back.onClick {
                            // The back button closes the SDK auth page rather than finishing
                            // mActivity.
                            mAuthHelper.quitLoginPage()
                        }
                    }
                }).build())
        // The vertical offsets put the number field at 244, the login button at 348 and the
        // privacy line at 468, so they stack top to bottom in that order. Gravity 0x01 matches
        // Android's CENTER_HORIZONTAL. A transparent status bar together with LAYOUT_FULLSCREEN
        // lets the page draw beneath the status bar. The transition and background values are
        // resource names passed as strings.
        mAuthHelper.setAuthUIConfig(AuthUIConfig.Builder()
                .setPackageName("net.dalmefen")
                .setAppPrivacyOne("《用户协议》", "https://api.app-host.example/yrcpt/ServiceRule")
                .setAppPrivacyTwo("《隐私政策》", "https://api.app-host.example/yrcpt/Privacypolicy")
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor("#41d058"))

                .setPrivacyOffsetY(468)
                .setPrivacyBefore("我已阅读并同意")
                .setUncheckedImgDrawable(mActivity.getDrawable(R.mipmap.set_unselect))
                .setCheckedImgDrawable(mActivity.getDrawable(R.mipmap.set_select))
                .setNavHidden(true)//设置导航栏隐藏
                .setLogoHidden(true)//设置logo隐藏
                .setSloganHidden(true)//设置slogan 隐藏
                .setSwitchAccHidden(true)//设置一键登录 切换账号按钮隐藏
                .setPrivacyState(false)
                .setCheckboxHidden(false)//设置隐私条款 checkbox隐藏
                .setLightColor(true)//设置页面是否为浅色主题

                .setWebViewStatusBarColor(0x00000000) //手机全面屏，刘海屏手机，异形屏手机等状态栏穿透

                .setStatusBarColor(0x00000000)//状态栏的背景颜色,推荐使用透明色
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)//布局延伸到状态栏下方

                .setWebNavTextSizeDp(20)

                .setNumberSizeDp(24)
                .setNumberColor(0xff000000.toInt())
                .setNumFieldOffsetY(244)
                .setNumberLayoutGravity(0x01)//Left,Center,Right,CenterHorizontal,取值需要放大16进制表示的二进制

                .setAuthPageActIn("task_open_enter", "task_open_exit")
                .setAuthPageActOut("task_close_enter", "task_close_exit")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("mytel_app_launcher")
                .setLogBtnBackgroundDrawable(mContext.getDrawable(R.drawable.bg_cor4_solide_41d058))
                .setLogBtnMarginLeftAndRight(28)
                .setLogBtnOffsetY(348)
                .setLogBtnLayoutGravity(0x01)//Left,Center,Right,CenterHorizontal,取值需要放大16进制表示的二进制
                .setLogBtnTextSizeDp(16)
                .setScreenOrientation(screenOrientation)

                .create())
    }
}
