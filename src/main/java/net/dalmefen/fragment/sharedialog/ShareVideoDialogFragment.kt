/*
 * Shows a bottom-sheet share menu for a video or link and sends the chosen content to WeChat, QQ,
 * QQ Zone or Douyin, or copies the link, opens a report page, or posts it into a chat room.
 * Builder methods such as withUrl and withTheme are called before show(); some write into the
 * arguments bundle that onCreate reads back, and others set fields directly. onViewCreated wires
 * each button, and onStart fixes the sheet height, animates the enabled channel buttons and loads
 * the friend row. close4Share ties these together: every path that completes a share sets it, so
 * onDismiss only reports a cancel when it is still false.
 */
package net.dalmefen.fragment.sharedialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.ShareToContact
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import kotlinx.android.synthetic.main.fragment_videoshare.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.Utils
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showSendDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.wxapi.WXEntryActivity

import org.jetbrains.anko.dip

/**
 * 实现BottomSheetDialogFragment的底部菜单
 */
class ShareVideoDialogFragment : BottomSheetDialogFragment() {

    //是否是横屏
    private var isLandScape: Boolean = false
    //弹出是否已经显示
    private var isShowing: Boolean = false
    //分享主题
    private var theme: ShareTheme = ShareTheme.BLACK
    //分享标题
    private var title: String = "分享"
    //分享的视频id
    var shareVideoid = ""
    /**
     * Sent to gameShere when shareFromType is GAMEDETAIL; filled only from the "resourceId"
     * argument in onCreate.
     */
    var resourceId = ""

    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private lateinit var footView: View
    private lateinit var footroot: RelativeLayout
    private val TAG = "ShareDialogFragment"

    /**
     * The link that text, web and video shares carry and that the copy button puts on the
     * clipboard. withUrl overwrites it directly, so it lives only in this field, not in the
     * arguments bundle.
     */
    var url = "https://www.share-demo.example/"

    //分享标题
    var shareTitle = "示例应用"

    //分享内容
    var shareContent = "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"

    /**
     * Used as the thumbnail for WeChat web and video shares and as the whole payload for image
     * shares; for QQ image shares it is first written to a file by save().
     */
    var bitmapimage: Bitmap? = null
    //分享类型
    var shareType = ShareType.WEB
    //分享来源
    var shareFromType = ShareFromType.OTHER

    /**
     * Only used as dynamicId for the "sharemessage" page; string concatenation turns a null value
     * into the text "null".
     */
    private var targetId: String? = ""
    /**
     * Remote image passed to QQ text, web and video shares; withUrl sets it only when the given
     * value is not blank.
     */
    var imageUrl: String? = null

    /**
     * Supplies target and targetId for the report URL and the chat message, and is passed to
     * showSendDialog.
     */
    var newTikTok: NewTiktokBean? = null

    /**
     * Read by onDismiss: when false, the dismissal is reported as EVENT_SHARECANCEL, so any new
     * path that finishes a share must set it before the dialog closes.
     */
    var close4Share = false

    //微信qq分享
    var wxQQShareUtils: WXQQShareUtils? = null

    //触发分享平台
    private var channels = ""

    /**
     * Starts empty and is filled by findUserLinkList with RoomByWord items for the horizontal
     * friend row.
     */
    private var mVideoShareAdapter = VideoShareAdapter(arrayListOf())
    /**
     * Created in onViewCreated; the cast requires the host context to be an Activity.
     */
    var douyinOpenApi: DouYinOpenApi? = null
    /**
     * Holds the file path from the last QQ image share; empty means the bitmap was missing or
     * could not be saved.
     */
    private var imagePath = ""

    /**
     * Reads everything the with* builders put into arguments, so those builders must run before
     * the fragment is created; values written to arguments later are not read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        isLandScape = arguments?.getBoolean("isLandScape", false) ?: false
        // getInt returns 0 for a missing key, so no theme argument gives BLACK. withTheme stores
        // an ordinal, and only a stored 0 maps to BLACK; any other value gives WHITE.
        theme = arguments?.run{
            if (getInt("shareTheme") == 0) ShareTheme.BLACK else ShareTheme.WHITE
        } ?: let{
            ShareTheme.BLACK
        }
        // Falls back first to a string resource, then to a literal when there is no context yet.
        title = arguments?.getString("title") ?: (context?.getString(R.string.share) ?: "分享")
        shareVideoid = arguments?.run { getString("videoid") } ?: ""
        resourceId = arguments?.getString("resourceId") ?: ""
        shareTitle = arguments?.getString("shareTitle") ?: (context?.getString(R.string.app_name) ?: "示例应用")
        shareContent = arguments?.getString("shareContent") ?: (context?.getString(R.string.share_content) ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验")
        channels = arguments?.run { getString("channels") } ?: ""
        // The cast assumes any "tiktok" entry is a NewTiktokBean, as withVideo writes it.
        arguments?.run { getSerializable("tiktok")?.also { newTikTok = it as NewTiktokBean } }
        LogUtil.i(TAG,"channels:$channels")
    }

    /**
     * Resetting isShowing here lets the same instance be shown again through the show() guard.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG,"onDismiss")
        if (!close4Share) EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
        isShowing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's own layout params are not applied from a
        // container.
        return inflater.inflate(R.layout.fragment_videoshare,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        wxQQShareUtils = WXQQShareUtils()
        douyinOpenApi = DouYinOpenApiFactory.create(context as Activity)

        // An initial behavior from the layout, expanded at once; onStart later replaces it with
        // the behavior of the sheet's CoordinatorLayout parent.
        sheetBehavior = BottomSheetBehavior.from<RelativeLayout>(share_videosheetbehavior_rl)
        sheetBehavior.state =BottomSheetBehavior.STATE_EXPANDED

        //设置标题
        share_videotitle.text = title
        //设置主题色
        share_videosheetbehavior.setBackgroundResource(when(theme){
            ShareTheme.WHITE -> R.drawable.bg_cor8_top_white
            else -> {
                R.drawable.bg_cor8_top_242c40
            }
        })

        // Explicit close counts as handled, so no cancel event is sent for it.
        share_videoclose.onClick {
            XrEvent.addEvent("share_cancel")
            close4Share = true
            dismiss()
        }

        // Logged-out users get a toast and the sheet stays open. This path does not set
        // close4Share, so the dismissal still sends the cancel event.
        share_video_report.onClick {
            XrEvent.addEvent("video_share_report")
            if (LoginManager.getToken().isBlank()){
                CusToast.show(context as Activity, "需要登录后才可举报")
                return@onClick
            }
            context?.let {
                // Appends type=1 plus target and targetId from newTikTok; when newTikTok is null
                // both are interpolated as "null".
                val weburl = Apis.getHwUrlNew("reportPage") + "&type=1&target=${newTikTok?.target}&targetId=${newTikTok?.targetId.toString()}"
                startWebActivity(weburl, it)
                dismissAllowingStateLoss()
            }
        }


        share_video_copy.onClick {
            XrEvent.addEvent("video_share_copy")
            // Runs on the next frame of the root view. It copies only url, not the title or
            // content.
            view.rootView.post {
                val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData = ClipData.newPlainText("copy from demo", url)
                clipboardManager.setPrimaryClip(clipData)
                CusToast.show(requireContext(),getString(R.string.copy_success))
                close4Share = true
                dismissAllowingStateLoss()
            }
        }

        share_videoweixin.onClick {
            XrEvent.addEvent("share_Wechat")
            // The share runs only from checkAgreePrivacyInfo's sureAction; the trailing empty
            // lambda does nothing on the other outcome.
            context?.let { it1 -> checkAgreePrivacyInfo(it1,sureAction = {
                val wxisok = Utils.isWeChatAppInstalled(context)
                if (wxisok) {
                    close4Share = true
                    // The flag is set on WXEntryActivity before the share call is made.
                    WXEntryActivity.SHARE_STATE = 1
                    LogUtil.i("ShareFragment","wx share bitmap==null:${bitmapimage==null}")
                    // 用于api控制显示微信好友还是朋友圈，0代表微信好友，1代表朋友圈
                    if (shareType == ShareType.TEXT || shareType == ShareType.WEB) {
                        WXQQShareUtils.WXWebShare(url, shareTitle, shareContent, bitmapimage, 0)
                    }else if(shareType == ShareType.VIDEO){
                        WXQQShareUtils.WXVoideShare(url, shareTitle, shareContent, bitmapimage, 0)
                    }else{
                        // For images, the share is skipped when no bitmap was supplied.
                        bitmapimage?.run { WXQQShareUtils.WXShareImag(this, 0) }
                    }

                    //热点推荐分享
                    if (shareFromType == ShareFromType.GOODLOOK) {
                        // The statistics requests are fire-and-forget and run after the share call
                        // but before dismiss; GOODLOOK and GAMEDETAIL are checked independently.
                        insertShere(shareVideoid)
                    }

                    //游戏库分享
                    if (shareFromType == ShareFromType.GAMEDETAIL) {
                        gameShere(resourceId)
                    }

                    // When WeChat is not installed, only a toast is shown and the sheet stays
                    // open.
                    dismiss()
                } else {
                    CusToast.show(requireContext(),getString(R.string.notinstallwx))
                }
            }){ }}
        }

        // Mirrors the WeChat friend button with scene 1. Here dismiss() runs before the statistics
        // requests rather than after.
        share_videopyq.onClick {
            XrEvent.addEvent("share_friends")
            context?.let { it1 -> checkAgreePrivacyInfo(it1,sureAction = {
                val wxisok = Utils.isWeChatAppInstalled(context)
                if (wxisok) {
                    close4Share = true
                    WXEntryActivity.SHARE_STATE = 1
                    if (shareType == ShareType.TEXT || shareType == ShareType.WEB) {
                        WXQQShareUtils.WXWebShare(url, shareTitle, shareContent, bitmapimage, 1)
                    }else if (shareType == ShareType.VIDEO) {
                        WXQQShareUtils.WXVoideShare(url, shareTitle, shareContent, bitmapimage, 1)
                    }
                    else {
                        // As with friend shares, an image share with no bitmap sends nothing but
                        // still dismisses.
                        bitmapimage?.let { WXQQShareUtils.WXShareImag(it, 1) }
                    }
                    dismiss()

                    //热点推荐分享
                    if (shareFromType == ShareFromType.GOODLOOK) {
                        insertShere(shareVideoid)
                    }

                    //游戏库分享
                    if (shareFromType == ShareFromType.GAMEDETAIL) {
                        gameShere(resourceId)
                    }

                } else {
                    CusToast.show(requireContext(),getString(R.string.notinstallwx))
                }
            }){ }}
        }

        // Text, web and video go straight to shareToQQ with imageUrl; any other type needs storage
        // permission and goes through the private shareToQQ, which saves the bitmap to a file.
        share_videoqq.onClick {
            XrEvent.addEvent("share_QQ")
            context?.let { it1 -> checkAgreePrivacyInfo(it1,sureAction = {
                val qqComplete = Utils.installedSoftware(context,"com.tencent.mobileqq")
                if (qqComplete) {
                    if (shareType == ShareType.TEXT || shareType == ShareType.WEB || shareType == ShareType.VIDEO) {
                        close4Share = true
                        wxQQShareUtils?.shareToQQ(activity, shareTitle, shareContent, url, imageUrl, false)
                        dismiss()
                    }else {
                        // In this branch close4Share is not set, so the dismiss inside shareToQQ
                        // reports a cancel. If permission is never granted, the sheet stays open.
                        context?.let { it1 ->
                            checkStoragePermissionSet(activity = it1 as Activity, doNext = {
                                shareToQQ()
                            })
                        }
                    }
                    //热点推荐分享
                    if (shareFromType == ShareFromType.GOODLOOK) {
                        // These requests fire immediately, even while the permission prompt for an
                        // image share is still pending.
                        insertShere(shareVideoid)
                    }

                    //游戏库分享
                    if (shareFromType == ShareFromType.GAMEDETAIL) {
                        gameShere(resourceId)
                    }

                } else {
                    CusToast.show(requireContext(),getString(R.string.notinstallQQ))
                }
            }){ }}
        }

        share_videoqqzone.onClick {
            XrEvent.addEvent("share_QQspace")
            context?.let { it1 -> checkAgreePrivacyInfo(it1,sureAction = {
                val qqComplete = Utils.installedSoftware(context,"com.tencent.mobileqq")
                if (qqComplete) {
                    // Set before branching, so unlike the QQ button, the image path via
                    // shareToQQ(true) also counts as a completed share.
                    close4Share = true

                    if (shareType == ShareType.TEXT || shareType == ShareType.WEB || shareType == ShareType.VIDEO) {
                        close4Share = true
                        wxQQShareUtils?.shareToQQ(activity, shareTitle, shareContent, url, imageUrl, true)
                        dismiss()
                    }else {
                        context?.let { it1 ->
                            checkStoragePermissionSet(activity = it1 as Activity, doNext = {
                                shareToQQ(true)
                            })
                        }
                    }
                    //热点推荐分享
                    if (shareFromType == ShareFromType.GOODLOOK) {
                        insertShere(shareVideoid)
                    }

                    //游戏库分享
                    if (shareFromType == ShareFromType.GAMEDETAIL) {
                        gameShere(resourceId)
                    }

                } else {
                    CusToast.show(requireContext(),getString(R.string.notinstallQQ))
                }
            }){ }}
        }

        // Builds a ShareToContact request around a ContactHtmlObject and sends it only when the
        // installed app reports support; otherwise a toast is shown.
        share_videodouyin.onClick {
            XrEvent.addEvent("share_douyin")
            view.rootView.post {
                val request = ShareToContact.Request()
                val contactHtmlObject = ContactHtmlObject() // 以网站为例
                contactHtmlObject.html = "https://www.bytedance.com/"
                contactHtmlObject.discription = "discription"
                contactHtmlObject.title = "title"
                request.htmlObject = contactHtmlObject // 设置分享内容
                if (douyinOpenApi?.isAppSupportShareToContacts == true) {
                    douyinOpenApi?.shareToContacts(request)
                }else{
                    activity?.also {
                        CusToast.show(it, "当前抖音版本不支持")
                    }
                }
                close4Share = true
            }
            // This runs before the posted block, so the sheet starts closing before close4Share is
            // set and the request is sent.
            dismiss()
        }
    }


    /**
     * Saves bitmapimage through save() and shares the resulting path; an empty path skips the
     * share, but the sheet is dismissed either way.
     */
    private fun shareToQQ(isZone: Boolean = false) {
        imagePath = bitmapimage?.save() ?: ""
        if (imagePath.isNotEmpty()) {
            wxQQShareUtils?.shareToQQImage(activity, imagePath, isZone)
        }
        dismiss()
    }

    //分享好友列表
    private fun initFriendList() {
        // Called from every onStart, so the click handlers, adapter binding and findUserLinkList
        // request are set up again each time the dialog restarts.
        share_videosheet_friend?.apply {
            post {
                LogUtil.d(TAG,"initBanner")
                if (share_videosheet_friend == null) {
                    return@post
                }
            }
        }

        //查看更多
        share_friend_more?.onClick {
            XrEvent.addEvent("video_find_share_more")
            context?.also {ctx->
                if (context != null) {
                    // dynamicId comes from targetId, set through withTagetid.
                    val weburl = Apis.getHwUrlNew("sharemessage") + "&dynamicId=" + targetId
                    startWebActivity(weburl,ctx)
                    dismissAllowingStateLoss()
                }
            }
        }

        //分享好友list
        share_videosheet_friend.apply{
            // Items scroll horizontally, one per chat room.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mVideoShareAdapter //关联适配器
        }
        mVideoShareAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.share_friend_root -> {
                    XrEvent.addEvent("video_share_sentmessage")
                    // Assumes every adapter item is a RoomByWord.
                    val item = adapter?.getData()?.get(position) as RoomByWord
                    context?.also { ctx->
                        showSendDialog(ctx, item, newTikTok){
                            // The text entered in the send dialog becomes the message content. A
                            // null chatroomid is sent as an empty room id, and the sheet closes
                            // only after the request succeeds.
                            insertChat(item.chatroomid?:"",it,newTikTok?.targetId.toString()){
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                }
            }
        }

        // The friend row's visibility is decided when this response arrives.
        findUserLinkList()
    }

    override fun onStart() {
        super.onStart()

        // The material library's sheet container; its measured height later becomes the peek
        // height.
        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)

        view!!.apply {
            post {
                // Deferred with post so the parent is attached and laid out before its
                // CoordinatorLayout params and behavior are read.
                val parent = getParent() as View
                (parent.getLayoutParams() as CoordinatorLayout.LayoutParams).run {
                    sheetBehavior = behavior as BottomSheetBehavior<*>
                    // Setting the peek height to the full sheet height makes the sheet open at
                    // full height instead of partly collapsed.
                    sheetBehavior.peekHeight = bottomSheet?.height!!
                }
                // Color 0 is fully transparent, so only the sheet's own rounded background shows.
                parent.setBackgroundColor(0)
            }
        }

        if (channels.isNotBlank()) {
            var list = mutableListOf<View>()
            // Codes map as 1 moments, 2 WeChat, 3 QQ, 4 QQ Zone and 5 Douyin, and unknown codes
            // are ignored; for example, "2,5,9" animates only WeChat and Douyin in that order.
            channels.split(",").forEach {
                when(it){
                    "1"->{
                        list.add(share_videopyq)
                    }
                    "2"->{
                        list.add(share_videoweixin)
                    }
                    "3"->{
                        list.add(share_videoqq)
                    }
                    "4"->{
                        list.add(share_videoqqzone)
                    }
                    "5"->{
                        list.add(share_videodouyin)
                    }
                }
            }
            // A non-blank string with no known code, such as "9", falls back to all five buttons.
            if (list.isNotEmpty()) {
                startAnimatorSet(list)
            }else {
                startAnimatorSet(listOf(
                    share_videoweixin,
                    share_videopyq,
                    share_videoqq,
                    share_videoqqzone,
                    share_videodouyin
                ))
            }
        }else {
            startAnimatorSet(listOf(
                share_videoweixin,
                share_videopyq,
                share_videoqq,
                share_videoqqzone,
                share_videodouyin
            ))
        }

        // Runs after the animation is started, so the friend row is rebuilt on every start.
        initFriendList()
    }


    /**
     * 设置出现视频ID
     */
    fun withVideoId(videoId: String): ShareVideoDialogFragment {
        LogUtil.i(TAG, "withVideoId $videoId")
        // Arguments are created on first use and then shared by all the builders that write into
        // them.
        if (arguments == null) arguments = Bundle()
        arguments?.putString("videoid", videoId)
        return this
    }

    fun withVideo(video: NewTiktokBean): ShareVideoDialogFragment {
        LogUtil.i(TAG, "tiktok $video")
        if (arguments == null) arguments = Bundle()
        // Read back in onCreate under the same "tiktok" key.
        arguments?.putSerializable("tiktok", video)
        return this
    }
    /**
     * 设置出现自定义分享
     */
    fun withUrl(url: String, title: String? = null, content: String? = null, pic: String? =null,bitmapimage: Bitmap? = null): ShareVideoDialogFragment {
        this.url = url
        if (arguments == null) arguments = Bundle()
        // Blank title or content is not stored, so onCreate falls back to the resource strings for
        // them.
        title?.let { if (it.isNotBlank()) arguments?.putString("shareTitle", it) }
        content?.let { if (it.isNotBlank()) arguments?.putString("shareContent", it) }
        pic?.let { if (it.isNotBlank()) imageUrl = it }
        bitmapimage?.let { this.bitmapimage = it }
        return this
    }

    /**
     * 设置出现分享类型
     */
    fun widthShareType(type: ShareType): ShareVideoDialogFragment {
        this.shareType = type
        return this
    }

    /**
     * 设置分享目标id
     */
    fun withTagetid(targetId: String?): ShareVideoDialogFragment {
        // Stored as a field only, not in arguments.
        this.targetId = targetId
        return this
    }

    /**
     * 设置分享来源
     */
    fun widthShareFromType(type: ShareFromType): ShareVideoDialogFragment {
        this.shareFromType = type
        return this
    }

    /**
     * 设置分享主题色
     */
    fun withTheme(shareTheme: ShareTheme): ShareVideoDialogFragment {
        if (arguments == null) arguments = Bundle()
        // Stores the ordinal that onCreate compares against 0.
        arguments?.putInt("shareTheme", shareTheme.ordinal)
        return this
    }


    //设置触发分享渠道
    fun withShareChannels(chs:String): ShareVideoDialogFragment{
        LogUtil.i(TAG, "withShareChannels $chs")
        if (arguments == null) arguments = Bundle()
        // Comma-separated channel codes, decoded in onStart.
        arguments?.putString("channels", chs)
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Stops a second tap from adding the same fragment twice before onDismiss clears the flag.
        if (isShowing) {
            return
        }
        isShowing = true
        // Uses commitAllowingStateLoss, so this show also works after the host's state has been
        // saved.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception from dismissing during destroy is caught and logged.
            dismiss()
            wxQQShareUtils = null
        } catch (e: Exception)
        {
            LogUtil.e(TAG, e.message, e)
        }
    }


    //动画模块
    fun startAnimatorSet(vs: List<View>) {
        // Each button starts 5dp below its place and springs back over 250 ms. Index 0 has no
        // delay, and index i ≥ 1 waits (i−1)·50+200 ms, so five buttons start at 0, 200, 250, 300
        // and 350 ms.
        vs.forEachIndexed { i, v ->
            v.apply{
                visibility = View.VISIBLE
                // dip converts 5dp to pixels for the current screen density.
                translationY = requireActivity().dip(5f).toFloat() // view处于应该在的位置下方
                if (i == 0) {
                    animate()
                        .translationY(0f) // 移动回初始位置
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator())
                        .start()
                } else {
                    animate()
                        .translationY(0f) // 移动回初始位置
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator())
                        .setStartDelay((i - 1) * 50L + 200)
                        .start()
                }
            }
        }
    }

    //推荐热点分享统计
    fun insertShere(videoId: String) {
        // Records a share for the hot-recommendation source with the token and videoId; the
        // callbacks only defer to JsonCallback.
        startRequest("insertShere", addMac("token" to LoginManager.getToken(), "videoId" to videoId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*,*>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.run {
                            status
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                    }
                })
    }

    //游戏库分享统计
    private fun gameShere(resourceId:String){
        // Records a game-library share as type 1 for resourceId; the response is read but not
        // acted on.
        startRequest("resourceShare", addMac("token" to LoginManager.getToken(), "type" to "1","resourceId" to resourceId),
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*,*>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        response?.body()?.run {
                            status
                        }
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * picType is fixed at 5 and the request runs silently.
     */
    private fun insertChat(roomId: String, content: String,dynamicId:String, sureCallback: () -> Unit) {
        // Only on success is the toast shown and the dialog closed through
        // sureCallback; on error the dialog stays open.
        startRequest("chat_insertChat", addMac("roomId" to roomId,
                "content" to content,
                "picType" to "5",
                "token" to LoginManager.getToken(),
                "dynamicId" to dynamicId
        ),
                silent = true, callback = object : JsonCallback<SimpleResult>() {
                    override fun onStart(request: Request<SimpleResult, out Request<Any, Request<*,*>>>?) {
                        super.onStart(request)
                    }

                    override fun onSuccess(response: Response<SimpleResult>?) {
                        super.onSuccess(response)
                        // The toast is skipped if the fragment has been detached before the response arrives.
                        context?.let { CusToast.show(it, "分享成功") }
                        sureCallback.invoke()
                    }

                    override fun onError(response: Response<SimpleResult>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * 获取好友列表
     */
    private fun findUserLinkList(){
        // Requested silently with source "video"; the handlers below decide whether the friend row
        // shows.
        startRequest("findUserLinkList",addMac("token" to LoginManager.getToken(),
                "source" to "video")
            ,
            silent = true, callback = object : JsonCallback<ComResult<ShareFriend>>() {
                override fun onStart(request: Request<ComResult<ShareFriend>, out Request<Any, Request<*,*>>>?) {
                    super.onStart(request)
                }

                override fun onSuccess(response: Response<ComResult<ShareFriend>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    val result = body?.result
                    LogUtil.d(TAG,"onSuccess" + LoginManager.getToken().isBlank())
                    // Logged-out users never see the row, whatever the response holds.
                    if (LoginManager.getToken().isBlank()){
                        share_videosheet_friendrl?.apply {
                            visibility = View.GONE
                        }
                    }else {
                        LogUtil.d(TAG,"roomByWord" + result?.roomByWord?.size)
                        // A null roomByWord list does not match isEmpty() == true, so the row is
                        // shown with an empty adapter.
                        if (result?.roomByWord?.isEmpty() == true){
                            share_videosheet_friendrl?.apply {
                                visibility = View.GONE
                            }
                        }else {
                            share_videosheet_friendrl?.apply {
                                visibility = View.VISIBLE
                            }
                            mVideoShareAdapter.setNewData(result?.roomByWord ?: arrayListOf())
                        }
                    }
                }

                override fun onError(response: Response<ComResult<ShareFriend>>?) {
                    super.onError(response)
                    // On error the row is hidden only for logged-out users; otherwise its
                    // visibility is left as it was.
                    if (LoginManager.getToken().isBlank()){
                        share_videosheet_friendrl?.apply {
                            visibility = View.GONE
                        }
                    }
                }
            })
    }
}
