package net.dalmefen.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.ImageView
import kotlinx.android.synthetic.main.dialog_applabby_nopreinstall.view.*
import net.dalmefen.R

fun showAppLabbyNoPreInstallGameDialog(
    context: Context, gameid: String,// 应用id
    hasCanRentDisk: Boolean,// 是否可兑换虚拟机
    hasRentedDisk: Boolean,// 是否有挂载机
    mountDisk: () -> Unit,// 挂载
    buydisk: () -> Unit,// 买卷
    exchangeDisk: () -> Unit,// 兑换
    continuetoWeb: () -> Unit,// 去下载
) {
    // Closing any earlier dialog first keeps a single instance in appLabbyNoPreinstallGameDialog;
    // otherwise it would stay on screen once the variable is overwritten.
    appLabbyNoPreinstallGameDialog?.dismiss()

    var dealogbuilder =
        AlertDialog.Builder(context, R.style.MyCommonDialog)
    var contentView = View.inflate(context, R.layout.dialog_applabby_nopreinstall, null)
    contentView.content.text = if (hasCanRentDisk && hasRentedDisk) {
        "检测到您的云硬盘资源"
    } else if (hasCanRentDisk && !hasRentedDisk) {
        "免费兑换云硬盘，挂载后即可一键启动"
    } else if (!hasCanRentDisk && hasRentedDisk) {
        "检测到您的云硬盘资源"
    } else {
        Html.fromHtml("<html><body>此游戏可能暂<font color='#0dedb6'>不支持虚拟机运行</font></body></html>")
    }

    contentView.buydisk.onClick {
        buydisk.invoke()
        XrEvent.addEvent("Application_${gameid}_NotInstalled_buy")
        // The handlers read the top-level variable when clicked rather than capturing this dialog,
        // so they dismiss whichever dialog it holds at that moment.
        appLabbyNoPreinstallGameDialog?.dismiss()
    }

    contentView.exdisklayout.onClick {
        exchangeDisk.invoke()
        XrEvent.addEvent("Application_${gameid}_NotInstalled_exchange")
        appLabbyNoPreinstallGameDialog?.dismiss()
    }
    // Branches on the same two flags as the text above. When both are true, oksee mounts and
    // exdisklayout is also shown for exchanging.
    if (hasCanRentDisk && hasRentedDisk) {
        contentView.exdisklayout.visibility = View.VISIBLE
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "立即兑换"
        contentView.oksee.onClick {
            mountDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_use")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else if (hasCanRentDisk && !hasRentedDisk) {
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "立即兑换"
        contentView.oksee.onClick {
            exchangeDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_exchange")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else if (!hasCanRentDisk && hasRentedDisk) {
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "使用云硬盘"
        contentView.oksee.onClick {
            mountDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_use")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else {
        contentView.nogameinstalltipimg.setImageResource(R.mipmap.icon_warn_yellow)
        contentView.cancel.text = "取消"
        // With neither flag set, cancel only closes the dialog and logs no event.
        contentView.cancel.onClick {
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "去下载"
        contentView.oksee.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    }

    contentView.findViewById<ImageView>(R.id.close).onClick {
        XrEvent.addEvent("Application_${gameid}_NotInstalled_close")
        appLabbyNoPreinstallGameDialog?.dismiss()
    }

    dealogbuilder.setView(contentView)
    // Back and outside taps do not close the dialog; only the buttons and the close icon do.
    dealogbuilder.setCancelable(false)
    appLabbyNoPreinstallGameDialog = dealogbuilder.create()
    // A failure while showing is logged and not rethrown, and the variable still holds the created
    // dialog.
    try {
        appLabbyNoPreinstallGameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        appLabbyNoPreinstallGameDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Null until the first call; afterwards it holds the most recently created dialog.
 */
var appLabbyNoPreinstallGameDialog: Dialog? = null

var addSelfAccountDialog: Dialog? = null
