package net.dalmefen.fragment

import android.view.View
import com.lzy.okgo.model.Response
import com.youth.banner.listener.OnPageChangeListener
import net.dalmefen.R
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.ToastUtil
import net.dalmefen.utils.Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.copyToClipboard
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.wxapi.WXEntryActivity

/*  The share sheet's channel actions (each runs once the privacy check is agreed), its copy-link
    click, its banner page listener and its share-count callbacks. */

/** Shares to WeChat: [scene] 0 is a chat, 1 the moments. */
private fun ShareDialogFragment.shareToWeixin(scene: Int) {
    val context = context ?: return
    if (!Utils.isWeChatAppInstalled(context)) {
        CusToast.show(context, context.getString(R.string.notinstallwx))
        return
    }
    close4Share = true
    WXEntryActivity.SHARE_STATE = 1
    when (shareType) {
        ShareType.TEXT, ShareType.WEB -> WXQQShareUtils.WXWebShare(url, shareTitle, shareContent, bitmapimage, scene)
        ShareType.VIDEO -> WXQQShareUtils.WXVoideShare(url, shareTitle, shareContent, bitmapimage, scene)
        else -> (bitmapimage ?: createBitmapShare())?.let { WXQQShareUtils.WXShareImag(it, scene) }
    }
    countShare()
    dismiss()
}

/** Shares to QQ, or to QQ zone when [isZone]: a link for pages and videos, else the picture shown. */
private fun ShareDialogFragment.shareToQQ(isZone: Boolean) {
    val context = context ?: return
    if (!Utils.installedSoftware(context, "com.tencent.mobileqq")) {
        CusToast.show(context, context.getString(R.string.notinstallQQ))
        return
    }
    close4Share = true
    countShare()
    if (shareType == ShareType.TEXT || shareType == ShareType.WEB || shareType == ShareType.VIDEO) {
        wxQQShareUtils?.shareToQQ(activity, shareTitle, shareContent, url, imageUrl, isZone)
        dismiss()
    } else {
        shareImageToQQ(isZone)
    }
}

/** A shared hot video or game is counted on the server. */
private fun ShareDialogFragment.countShare() {
    if (shareFromType == ShareFromType.GOODLOOK) insertShere(shareVideoid)
    if (shareFromType == ShareFromType.GAMEDETAIL) gameShere(resourceId)
}

internal class WeixinAgreeCallback(private val fragment: ShareDialogFragment) : () -> Unit {
    override fun invoke() = fragment.shareToWeixin(0)
}

internal class PyqAgreeCallback(private val fragment: ShareDialogFragment) : () -> Unit {
    override fun invoke() = fragment.shareToWeixin(1)
}

internal class QqAgreeCallback(private val fragment: ShareDialogFragment) : () -> Unit {
    override fun invoke() = fragment.shareToQQ(false)
}

internal class QzoneAgreeCallback(private val fragment: ShareDialogFragment) : () -> Unit {
    override fun invoke() = fragment.shareToQQ(true)
}

/** A declined privacy check shares nothing and leaves the sheet open. */
internal object WeixinRefuseCallback : () -> Unit {
    override fun invoke() = Unit
}

internal object PyqRefuseCallback : () -> Unit {
    override fun invoke() = Unit
}

internal object QqRefuseCallback : () -> Unit {
    override fun invoke() = Unit
}

internal object QzoneRefuseCallback : () -> Unit {
    override fun invoke() = Unit
}

/** Copies the page link of a web share. */
internal class CopyUrlClickHandler(private val view: View, private val fragment: ShareDialogFragment) : (View) -> Unit {
    override fun invoke(p1: View) {
        if (fragment.shareType == ShareType.WEB) {
            XrEvent.addEvent("share_copyLink")
            fragment.activity?.copyToClipboard(fragment.url)
            ToastUtil.shortShow(view.context, "复制成功")
        }
    }
}

/** Keeps the banner page in view, which createBitmapShare renders. */
internal class InitBannerPageListener(private val fragment: ShareDialogFragment) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        fragment.mPosition = position
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}

/** The share counts are only recorded; their replies are not read. */
internal class InsertShereCallback : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {}
}

internal class GameShereCallback : JsonCallback<SimpleResult>() {
    override fun onSuccess(response: Response<SimpleResult>?) {}
}
