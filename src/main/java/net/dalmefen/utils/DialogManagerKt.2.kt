/*
 * Shows one shared, non-cancelable dialog: it replaces any earlier instance, links a shop button
 * to a full-screen web page and a close icon to dismissal, then sizes and shows it.
 */
package net.dalmefen.utils

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import net.dalmefen.R

/**
 * ------------------steam未绑定,且非租借游戏,没有自有游戏时弹窗终止游戏Start--------------------------------------------------------------
 */
fun showStartGameAccountSteamNoRentNoSelfDialog(
    context: Context
) {
    // Dismisses the previous instance first because the shared reference is overwritten below.
    startGameSteamNoRentNoSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_jumptowebshop, null)

    //去商城
    view.findViewById<View>(R.id.gotoshop).onClick {
        // The shop URL carries the background color and image as query parameters.
        BridgeWebViewUtils.startFullScreenWeb(
            context,
            "${HttpConfig.webGameShopUrl}?backgroundColor=${HttpConfig.getBackgroundColor(context)}&backgroundImage=${HttpConfig.getBackgroundImg()}"
        )
    }
    //关闭
    view.findViewById<ImageView>(R.id.cancel)?.onClick {
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    builder.setView(view)
    // Back key and outside taps won't close it, leaving the close icon.
    builder.setCancelable(false)
    startGameSteamNoRentNoSelfDialog = builder.create()
    try {

        startGameSteamNoRentNoSelfDialog?.apply {
            // The window is sized to 80% of the screen, so a 1080-pixel width gives 864.
            window?.setLayout((OtherConstants.SCREEN_WIDTH * 0.8).toInt(), (OtherConstants.SCREEN_HEIGHT * 0.8).toInt())
            window?.setWindowAnimations(R.style.Dialog_anim)
            startGameSteamNoRentNoSelfDialog?.showFullScreen()
        }
    } catch (e: Exception) {
        // Sizing or showing failures are logged, not rethrown.
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * ------------------steam未绑定,且非租借游戏,没有自有游戏时弹窗终止游戏End--------------------------------------------------------------
 */
