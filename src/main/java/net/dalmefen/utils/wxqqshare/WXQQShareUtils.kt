/*
 * Two share paths. The instance methods fill a Bundle for the Tencent QQ SDK and pass it with
 * qqShareListener to shareToQQ or shareToQzone. The static WX functions wrap a WeChat media object
 * in a WXMediaMessage and pass it to send. The QQ listener turns completion into a share-success
 * event, turns errors and cancels into a share-cancel event, and only logs warnings. The WX
 * functions return what sendReq returns, and each call creates its own API object from the app's
 * WeChat id.
 */
package net.dalmefen.utils.wxqqshare

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.ByteArrayOutputStream
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.Consts
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil

/** Shares pages, videos, pictures and text to WeChat (chat or moments) and QQ (chat or zone). */
class WXQQShareUtils {

    /**
     * Created once for each instance from the application context; it is nullable, so the share
     * calls go through ?. and do nothing when it is null.
     */
    var mTencent: Tencent? = Tencent.createInstance(QQ_APP_ID, AppInitUtil.context)

    val qqShareListener: IUiListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            LogUtil.i(TAG, "QQ share done")
            EventManager.sendEvent(Event(EventType.EVENT_SHARESUCCESS))
        }

        override fun onError(error: UiError?) {
            LogUtil.i(TAG, "QQ share failed: ${error?.errorMessage}")
            EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
        }

        override fun onCancel() {
            LogUtil.i(TAG, "QQ share cancelled")
            EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
        }

        override fun onWarning(code: Int) {
            LogUtil.i(TAG, "QQ share warning $code")
        }
    }

    /** A web page to QQ, or to QQ zone when [isZone]. */
    fun shareToQQ(activity: Activity?, title: String?, summary: String?, url: String?, imageUrl: String?, isZone: Boolean) {
        // A null activity returns at once, and the listener sends no event.
        activity ?: return
        val params = Bundle().apply {
            // The default type shares a link: a title, a summary, a target address and a picture
            // address.
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
            putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        }
        if (isZone) mTencent?.shareToQzone(activity, params, qqShareListener)
        else mTencent?.shareToQQ(activity, params, qqShareListener)
    }

    /** A picture file to QQ, or to QQ zone when [isZone]. */
    fun shareToQQImage(activity: Activity?, imagePath: String, isZone: Boolean) {
        activity ?: return
        val params = Bundle().apply {
            // Uses this class's own type and key constants and sends only the local path, with no
            // title or target address.
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, SHARE_TO_QQ_TYPE_IMAGE)
            putString(SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath)
        }
        if (isZone) mTencent?.shareToQzone(activity, params, qqShareListener)
        else mTencent?.shareToQQ(activity, params, qqShareListener)
    }

    /** The app's own introduction to WeChat ([scene] 0 chat, 1 moments). */
    fun shareToWX(activity: Activity, scene: Int) {
        // The boolean that WXShareText returns is dropped here.
        WXShareText(DEFAULT_TEXT, scene)
    }

    companion object {
        private const val TAG = "WXQQShareUtils"
        private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        private const val SHARE_TO_QQ_TYPE_IMAGE = 5
        private const val SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl"
        private const val THUMB_SIZE = 150
        private const val DEFAULT_TEXT = "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"

        /**
         * A new API object is created for every share, so nothing is kept between calls.
         */
        private fun send(message: WXMediaMessage, type: String, scene: Int): Boolean {
            val api = WXAPIFactory.createWXAPI(AppInitUtil.context, Consts.APP_ID_WX)
            val req = SendMessageToWX.Req().apply {
                // The transaction is the type name followed by the millisecond clock, which keeps
                // requests apart.
                transaction = type + System.currentTimeMillis()
                this.message = message
                // Only 1 means moments; 0 and any other value go to chat.
                this.scene = if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            }
            return api.sendReq(req)
        }

        private fun thumb(bitmap: Bitmap?): ByteArray? {
            bitmap ?: return null
            // The picture is scaled to 150×150 whatever its shape, so a picture that isn't square
            // is stretched; a null bitmap gives null thumbData, and the message goes without a
            // thumbnail.
            val scaled = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
            return ByteArrayOutputStream().use {
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, it)
                it.toByteArray()
            }
        }

        /** A web page with its picture (or none). */
        @JvmStatic
        fun WXWebShare(url: String?, title: String?, content: String?, bitmap: Bitmap?, scene: Int): Boolean {
            // A null url, title or content is passed on as it is.
            val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url }).apply {
                this.title = title
                description = content
                thumbData = thumb(bitmap)
            }
            return send(message, "webpage", scene)
        }

        /** A video page with its picture (or none). */
        @JvmStatic
        fun WXVoideShare(url: String?, title: String?, content: String?, bitmap: Bitmap?, scene: Int): Boolean {
            val message = WXMediaMessage(WXVideoObject().apply { videoUrl = url }).apply {
                this.title = title
                description = content
                thumbData = thumb(bitmap)
            }
            return send(message, "video", scene)
        }

        /** A picture. */
        @JvmStatic
        fun WXShareImag(bitmap: Bitmap, scene: Int): Boolean {
            // The full bitmap goes into the image object, and a 150-pixel copy goes in as the
            // thumbnail.
            val message = WXMediaMessage(WXImageObject(bitmap)).apply { thumbData = thumb(bitmap) }
            return send(message, "img", scene)
        }

        /** A text. */
        @JvmStatic
        fun WXShareText(text: String, scene: Int): Boolean {
            // The same text is both the message object and its description.
            val message = WXMediaMessage(WXTextObject(text)).apply { description = text }
            return send(message, "text", scene)
        }
    }
}
