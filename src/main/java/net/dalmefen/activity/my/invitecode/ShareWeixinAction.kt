package net.dalmefen.activity.my.invitecode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import net.dalmefen.fragment.ShareBannerAdapter
import net.dalmefen.utils.wxqqshare.WXQQShareUtils

/** Shares the poster the banner shows to a WeChat chat once the privacy terms are agreed. */
class ShareWeixinAction(private val activity: InviteCodeActivity) : () -> Unit {
    override fun invoke() {
        activity.sharePosterToWX(0)
    }
}

/** Declining the privacy terms shares nothing. */
object ShareWeixinFallback : () -> Unit {
    override fun invoke() {
    }
}

/**
 * Draws the poster at mPosition on white, as the QQ share does, and sends it to WeChat ([scene] 0
 * chat, 1 moments). Nothing is sent while the banner has no poster there yet.
 */
internal fun InviteCodeActivity.sharePosterToWX(scene: Int) {
    val viewholders = (shareBannerAdapter as? ShareBannerAdapter)?.retunrViewHolder() ?: return
    if (viewholders.isEmpty() || viewholders.size <= mPosition) return
    val poster = viewholders[mPosition].item_share_root ?: return
    poster.post {
        if (poster.width == 0 || poster.height == 0) return@post
        val bitmap = Bitmap.createBitmap(poster.width, poster.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        poster.draw(canvas)
        WXQQShareUtils.WXShareImag(bitmap, scene)
    }
}
