package net.dalmefen.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.hummer.adapter.navigator.NavPage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.activity.gamedetail.ExplorGameEntity
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.activity.usercenter.UserCenterActivity
import net.dalmefen.activity.web.ComTransWeb_V_Activity
import net.dalmefen.application.HummerDefaultIntentCreator
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.newfind.JumpLinkVoXX
import net.dalmefen.view.refreshheader.MyRefreshHeader

/*  Where the app's lists and buttons lead: game sheets, user pages, web and Hummer pages. */

/** A home list item: its own link when it has one, else the game's sheet. */
fun Context.showhomeGameDetail(jumpLinkVo: JumpLinkVoXX?, isydn: String?, isydnNew: String?, gameId: String?, gameName: String?) {
    val url = jumpLinkVo?.jumpurl
    if (jumpLinkVo?.jumptype == 1 && !url.isNullOrBlank()) {
        url.startWebActivity(this)
    } else {
        showGameDetail(isydn, isydnNew, gameId, gameName)
    }
}

/** Opens the user page of [companyId]. */
fun Context.startUserCenter(companyId: String) {
    startActivity(Intent(this, UserCenterActivity::class.java).putExtra("companyId", companyId))
}

@JvmName("startUserCenterOf")
fun startUserCenter(context: Context, companyId: String) = context.startUserCenter(companyId)

/** Opens the Hummer page at this address. */
fun String.startHummerActivity(context: Context) {
    context.startActivity(HummerDefaultIntentCreator().createHummerIntent(context, NavPage(this, this)))
}

@JvmName("startHummerActivityOf")
fun startHummerActivity(url: String, context: Context) = url.startHummerActivity(context)

/** Opens this address in the see-through web page that floats over the current screen. */
fun String.startTransWebActivity(context: Context) {
    context.startActivity(Intent(context, ComTransWeb_V_Activity::class.java).putExtra("action", "url").putExtra("weburl", this))
}

/** Hands an app link (scheme://...) to the app that handles it. */
fun String.openSchemeUrl(context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.copyToClipboard(text: String) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    clipboard?.setPrimaryClip(ClipData.newPlainText("text", text))
}

fun Fragment.copyToClipboard(text: String) {
    context?.copyToClipboard(text)
}

@JvmName("copyToClipboardOf")
fun copyToClipboard(context: Context, text: String) = context.copyToClipboard(text)

@Suppress("DEPRECATION")
fun Context.isNetEnable(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

@JvmName("isNetEnableOf")
fun isNetEnable(context: Context): Boolean = context.isNetEnable()

/** The Wi-Fi signal level, 0 (weakest) to 4; -1 when there is no Wi-Fi reading. */
@Suppress("DEPRECATION")
fun getCurrentNetworkRssi(context: Context): Int {
    val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager? ?: return -1
    val info = wifi.connectionInfo ?: return -1
    return WifiManager.calculateSignalLevel(info.rssi, 5)
}

fun permissionisGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** The local file path of a picked [uri]. */
fun Context.getRealPathFromURI(uri: Uri): String = FileUtils.getStringPath(this, uri)

@JvmName("getRealPathFromURIOf")
fun getRealPathFromURI(context: Context, uri: Uri): String = FileUtils.getStringPath(context, uri)

/** Length of the video at [videoPath] in seconds. */
fun getVideoDuration(videoPath: String): Int = VideoCompressUtil.getVideoDuration(videoPath)

/** Shows the password typed in [editText] in clear when [show], else hides it. */
fun showPassword(editText: EditText, show: Boolean) {
    editText.transformationMethod =
        if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
    editText.setSelection(editText.text.length)
}

/** Closes the pull and load-more of a page and allows more only while pages remain. */
fun SmartRefreshLayout.enableLoadMoreChanged(result: PageEntity<*>?) {
    finishRefresh()
    finishLoadmore()
    setEnableLoadmore(result != null && result.page < result.totalPage)
}

/** The app's pull-to-refresh and load-more setup of a list. */
fun SmartRefreshLayout.initConf(
    context: Context, enableRefresh: Boolean, autoLoadMore: Boolean,
    refreshCall: () -> Unit, loadmoreCall: () -> Unit
): SmartRefreshLayout {
    setRefreshHeader(MyRefreshHeader(context))
    setRefreshFooter(ClassicsFooter(context))
    setEnableRefresh(enableRefresh)
    setEnableAutoLoadmore(autoLoadMore)
    setOnRefreshListener { refreshCall() }
    setOnLoadmoreListener { loadmoreCall() }
    return this
}

@JvmName("initConfOf")
fun initConf(
    layout: SmartRefreshLayout, context: Context, enableRefresh: Boolean, autoLoadMore: Boolean,
    refreshCall: () -> Unit, loadmoreCall: () -> Unit
): SmartRefreshLayout = layout.initConf(context, enableRefresh, autoLoadMore, refreshCall, loadmoreCall)

/** initConf with pull-to-refresh on and automatic load-more. */
fun SmartRefreshLayout.initConfAll(context: Context, refreshCall: () -> Unit, loadmoreCall: () -> Unit): SmartRefreshLayout =
    initConf(context, true, true, refreshCall, loadmoreCall)

@JvmName("initConfAllOf")
fun initConfAll(layout: SmartRefreshLayout, context: Context, refreshCall: () -> Unit, loadmoreCall: () -> Unit): SmartRefreshLayout =
    layout.initConfAll(context, refreshCall, loadmoreCall)
