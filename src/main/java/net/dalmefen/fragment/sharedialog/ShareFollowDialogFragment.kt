/*
 * Builds the share sheet from chained with* calls made before it is shown; onViewCreated then
 * labels the bookmark button and wires each button. WeChat, Moments and QQ run only after
 * checkAgreePrivacyInfo is agreed, and their refuse callback does nothing. If the app is missing,
 * a toast is shown and the sheet stays open; it is dismissed only once a share has been started.
 * Copy puts url on the clipboard and closes the sheet. Bookmarking sends a GET request whose reply
 * sets the bookmark state, tells the listener, and relabels the button.
 */
package net.dalmefen.fragment.sharedialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.wxapi.WXEntryActivity

/**
 * Share sheet of a post in a list: WeChat, Moments, QQ or the copied link, and the post's
 * bookmark. Bookmarking is sent as the post's detail sends it (bookmarkPperation), and the list
 * that opened the sheet is told the new state ("true"/"false") for the row at its position.
 */
class ShareFollowDialogFragment : BottomSheetDialogFragment() {

    private var url = ""
    private var shareTitle = ""
    private var shareContent = ""
    /**
     * Only the QQ share uses imageUrl; the WeChat shares use bitmapimage instead.
     */
    private var imageUrl: String? = null
    private var bitmapimage: Bitmap? = null
    /**
     * Only VIDEO changes the WeChat path; QQ ignores the share type.
     */
    private var shareType = ShareType.WEB
    private var channels = ""
    private var videoId = ""

    private var targetId: String? = null
    private var target: String? = null
    /**
     * Only the exact string "true" counts as bookmarked. Null or any other value is shown and
     * toggled as not bookmarked.
     */
    private var bookmark: String? = null
    private var bookmarkListener: UpdateBookmake? = null
    /**
     * Echoed back unchanged to bookmarkListener, so the list updates the row it opened the sheet
     * for.
     */
    private var position = 0

    fun widthShareType(type: ShareType): ShareFollowDialogFragment {
        shareType = type
        return this
    }

    fun withShareChannels(chs: String): ShareFollowDialogFragment {
        channels = chs
        return this
    }

    fun withVideoId(videoId: String): ShareFollowDialogFragment {
        this.videoId = videoId
        return this
    }

    /**
     * A null title or content becomes an empty string, while pic and bitmapimage stay nullable.
     */
    fun withUrl(url: String, title: String? = null, content: String? = null, pic: String? = null, bitmapimage: Bitmap? = null): ShareFollowDialogFragment {
        this.url = url
        shareTitle = title ?: ""
        shareContent = content ?: ""
        imageUrl = pic
        this.bitmapimage = bitmapimage
        return this
    }

    /** The post that is shared, its bookmark state ("true" when bookmarked) and its row. */
    fun withTagetid(targetId: String?, target: String?, bookmark: String?, listener: UpdateBookmake, position: Int): ShareFollowDialogFragment {
        this.targetId = targetId
        this.target = target
        this.bookmark = bookmark
        this.bookmarkListener = listener
        this.position = position
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sharefollow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label comes from the bookmark value passed to withTagetid before the sheet opened.
        showBookmark(view)
        view.findViewById<View>(R.id.sharefollow_close).onClick { dismiss() }
        view.findViewById<View>(R.id.sharefollow_weixin).onClick { shareToWeixin(0) }
        view.findViewById<View>(R.id.sharefollow_pyq).onClick { shareToWeixin(1) }
        view.findViewById<View>(R.id.sharefollow_qq).onClick {
            XrEvent.addEvent("share_QQ")
            context?.let { ctx ->
                checkAgreePrivacyInfo(ctx, {
                    if (Utils.installedSoftware(ctx, "com.tencent.mobileqq")) {
                        // QQ goes through a new WXQQShareUtils instance, whereas WeChat calls the
                        // class's static methods.
                        WXQQShareUtils().shareToQQ(activity, shareTitle, shareContent, url, imageUrl, false)
                        dismiss()
                    } else {
                        CusToast.show(ctx, getString(R.string.notinstallQQ))
                    }
                }, {})
            }
        }
        view.findViewById<View>(R.id.sharefollow_copy).onClick {
            // The link is copied whatever the share type is, and the sheet closes straight away.
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            clipboard?.setPrimaryClip(ClipData.newPlainText("share", url))
            context?.let { CusToast.show(it, getString(R.string.copy_success)) }
            dismiss()
        }
        // The root view is passed along so the reply can relabel the button later.
        view.findViewById<View>(R.id.sharefollow_bookmark).onClick { changeBookmark(view) }
    }

    private fun shareToWeixin(scene: Int) {
        // The event is logged before the privacy check, so it counts even when the user declines
        // or WeChat is missing.
        XrEvent.addEvent(if (scene == 0) "share_Wechat" else "share_friends")
        val ctx = context ?: return
        checkAgreePrivacyInfo(ctx, {
            if (Utils.isWeChatAppInstalled(ctx)) {
                WXEntryActivity.SHARE_STATE = 1
                // VIDEO is sent as a video share; every other type goes through the web share.
                if (shareType == ShareType.VIDEO) {
                    WXQQShareUtils.WXVoideShare(url, shareTitle, shareContent, bitmapimage, scene)
                } else {
                    WXQQShareUtils.WXWebShare(url, shareTitle, shareContent, bitmapimage, scene)
                }
                dismiss()
            } else {
                CusToast.show(ctx, getString(R.string.notinstallwx))
            }
        }, {})
    }

    private fun showBookmark(view: View) {
        view.findViewById<TextView>(R.id.sharefollow_bookmark).setText(
            if (bookmark == "true") R.string.sharefollow_unbookmark else R.string.sharefollow_bookmark
        )
    }

    /** Bookmarks the post, or takes its bookmark away, once the user is signed in. */
    private fun changeBookmark(view: View) {
        // A blank token means no one is signed in, and nothing is sent. The toast appears only
        // when the context is an Activity.
        if (LoginManager.token.isBlank()) {
            (context as? Activity)?.let { CusToast.show(it, getString(R.string.sharefollow_needlogin)) }
            return
        }
        // Example: a bookmark of "true" sends status "0"; null, "false" or any other value sends
        // "1".
        val status = if (bookmark == "true") "0" else "1"
        startGetRequest("/user/bookmarkPperation.json",
            addMac("token" to LoginManager.token, "status" to status, "target" to (target ?: ""), "targetId" to (targetId ?: "")),
            callback = object : JsonCallback<ComResult<String?>>() {
                override fun onSuccess(response: Response<ComResult<String?>>?) {
                    super.onSuccess(response)
                    // Only a result of "1" means the post is now bookmarked.
                    bookmark = if (response?.body()?.result == "1") "true" else "false"
                    // Only a successful reply reaches this point, so after a failure bookmark and
                    // the list row keep their old state. The listener receives "true" or "false".
                    bookmarkListener?.updateBookmake(position, bookmark ?: "false")
                    // The reply can arrive after the sheet is gone. The listener is still told in
                    // that case, but the button is relabelled only while the fragment is added.
                    if (isAdded) showBookmark(view)
                }
            })
    }
}
