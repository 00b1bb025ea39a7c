/*
 * Presents a bottom-sheet share panel with animated channel buttons and a preview area whose
 * content depends on shareFromType: either a banner of images, or a detail or reinstall card with
 * a QR code. Callers configure it with chained with…/width…/set… calls before show. Values written
 * into arguments are read back in onCreate, while the others are stored straight on fields.
 * onStart then picks which channel buttons animate in, builds the banner and fills the preview.
 * createBitmapShare later renders whichever preview is visible to a bitmap, which shareImageToQQ
 * saves and hands to WXQQShareUtils, and dismissal sends a cancel event unless close4Share was
 * set.
 */
package net.dalmefen.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.youth.banner.adapter.BannerAdapter

import kotlinx.android.synthetic.main.fragment_share.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2dip

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.google.zxing.encoding.EncodingHandler
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showImage
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.view.CusBannerIndicator

class ShareDialogFragment : BottomSheetDialogFragment() {
    private val TAG = "ShareDialogFragment"
    /**
     * Default link, which withUrl overwrites directly on this field rather than through arguments.
     */
    internal var url = "https://share.example/app"
    internal var shareTitle = "示例应用"
    internal var shareContent = "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"
    private var isLandScape = false

    internal var imageUrl: String? = null
    /**
     * 分享图片
     */
    internal var bitmapimage: Bitmap? = null

    /**
     * Resolved in onCreate from the stored ordinal: 0 or a missing key gives BLACK, and any other
     * value gives WHITE.
     */
    private var theme: ShareTheme = ShareTheme.BLACK

    private var title: String = "分享"
    internal var shareVideoid: String = ""
    internal var resourceId: String = ""
    internal var shareType: ShareType = ShareType.WEB
    /**
     * Chooses both the preview onStart shows and the view createBitmapShare renders, so it has to
     * be set before show and kept unchanged while the sheet is up.
     */
    internal var shareFromType: ShareFromType = ShareFromType.OTHER//区分是游戏页面分享，还是预览分享
    /**
     * Comma-separated channel codes read from arguments; a blank value means all five buttons are
     * shown.
     */
    private var channels: String = ""

    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Set by show and cleared in onDismiss, so a second show while the sheet is up is ignored.
     */
    private var isShowing = false

    internal var wxQQShareUtils: WXQQShareUtils? = null

    /**
     * Filled by setBannerData and read when the banner is built; for WEBSHOP its first element
     * also supplies the card background.
     */
    private var datalist: MutableList<ShareImgEntity> = ArrayList()
    private var shareBannerAdapter: BannerAdapter<ShareImgEntity, ShareBannerViewHolder>? = null

    /**
     * QR content for the detail and reinstall cards; when it is blank, no QR image is set.
     */
    private var shareCodeUrl: String = ""
    private var mInstallShareTitle: String = ""
    private var mInstallGameName: String = ""
    private var mDetailShareImage: String = ""
    private var mDetailSharePice: String = ""
    /**
     * Index into the adapter's view-holder list that createBitmapShare renders; a value at or
     * beyond that list's size yields no bitmap.
     */
    internal var mPosition: Int = 0

    /**
     * Set true by the close button so that onDismiss skips the share-cancel event.
     */
    var close4Share = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is created, so the bottom-sheet theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        isLandScape = arguments?.getBoolean("isLandScape", false) ?: false
        theme = arguments?.let { if (it.getInt("shareTheme") == 0) ShareTheme.BLACK else ShareTheme.WHITE }
                ?: ShareTheme.BLACK
        // Fallback order is the argument, then the string resource, then the literal when no
        // context is attached.
        title = arguments?.getString("title") ?: context?.getString(R.string.share) ?: "分享"
        shareVideoid = arguments?.getString("videoid") ?: ""
        resourceId = arguments?.getString("resourceId") ?: ""
        shareTitle = arguments?.getString("shareTitle") ?: context?.getString(R.string.app_name)
                ?: "示例应用"
        shareContent =
            arguments?.getString("shareContent") ?: context?.getString(R.string.share_content)
                    ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"
        channels = arguments?.getString("channels") ?: ""
        LogUtil.i(TAG, "channels:$channels")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        if (!close4Share) {
            EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
        }
        isShowing = false
        onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.fragment_share, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        wxQQShareUtils = WXQQShareUtils()

        // Provisional behavior taken from the layout's own sheet view; onStart replaces it with
        // the behavior of the dialog's container.
        sheetBehavior = BottomSheetBehavior.from(share_sheetbehavior_rl)
        sheetBehavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        share_title.text = title
        share_sheetbehavior.apply {
            backgroundResource =
                    if (theme == ShareTheme.WHITE) R.drawable.bg_cor8_top_white else R.drawable.bg_cor8_top_242c40
        }
        //点击事件
        share_close.onClick {
            XrEvent.addEvent("share_cancel")
            // Marks this as a deliberate close before dismiss leads to onDismiss.
            close4Share = true
            dismiss()
        }

        share_weixin.onClick {
            XrEvent.addEvent("share_Wechat")
            // The share goes ahead only through whichever callback checkAgreePrivacyInfo invokes;
            // the agree callback holds this fragment.
            context?.also { checkAgreePrivacyInfo(it, WeixinAgreeCallback(this), WeixinRefuseCallback) }
        }

        share_pyq.onClick {
            XrEvent.addEvent("share_friends")
            context?.also { checkAgreePrivacyInfo(it, PyqAgreeCallback(this), PyqRefuseCallback) }
        }

        share_qq.onClick {
            XrEvent.addEvent("share_QQ")
            context?.also { checkAgreePrivacyInfo(it, QqAgreeCallback(this), QqRefuseCallback) }
        }

        share_qqzone.onClick {
            XrEvent.addEvent("share_QQspace")
            context?.also { checkAgreePrivacyInfo(it, QzoneAgreeCallback(this), QzoneRefuseCallback) }
        }

        // The copy handler receives the root view as well as the fragment.
        share_copyurl.onClick(CopyUrlClickHandler(view, this))
    }

    /**
     * QQ空间分享实现
     * @param isZone Boolean//false分享到好友；true分享到空间
     */
    @SuppressLint("Permissionutils")
    internal fun shareImageToQQ(isZone: Boolean = false) {
        // Renders the preview currently on screen, so the shared image matches it only after
        // onStart has set the visibilities.
        val bitmapimage = createBitmapShare()
        bitmapimage?.let {
            val path = bitmapimage.save()
            if (path != null)
                wxQQShareUtils?.shareToQQImage(activity, path, isZone)
        }
        // Runs whether or not a bitmap was made or saved, so the sheet closes even when nothing is
        // shared.
        dismiss()
    }

    private fun initBanner() {
        share_banner ?: return
        // Posted so the banner is laid out and has a non-zero width when the phone branch sizes
        // the gallery; the inner null check covers the view being gone by the time the block runs.
        share_banner.post {
            LogUtil.d(TAG, "initBanner")
            if (share_banner == null) {
                return@post
            }
            shareBannerAdapter = context?.let { ShareBannerAdapter(ArrayList<ShareImgEntity>(), it) }
            // An empty datalist leaves the adapter with its own empty list.
            if (datalist.size > 0) {
                shareBannerAdapter?.let {
                    (shareBannerAdapter as ShareBannerAdapter).setShowCodeUrl(shareCodeUrl)
                    shareBannerAdapter?.setDatas(datalist)
                }
            }
            val window = this.activity?.window
            val height: Float
            val leftMargin: Int
            val leftWidth: Int
            if (ScreenUtil.isPad(requireContext())) {
                val phoneHeight = window?.decorView?.height ?: ScreenUtil.getScreenHeight(requireActivity())
                val phoneWidth = ScreenUtil.getScreenWidth(requireActivity())
                // Integer math runs before toFloat, so a height of 1920 gives 892f. Margin and
                // side width are a tenth and a third of half the screen width, so a width of 1200
                // gives 60 and 200 px.
                height = (phoneHeight * 446 / 960).toFloat()
                leftMargin = phoneWidth / 2 / 10
                leftWidth = phoneWidth / 2 / 3
                LogUtil.d("sharedialog", "leftmargin:$leftMargin,leftWith:$leftWidth")
            } else {
                // Sizing is taken from the banner width. A width of 375 px gives a height of 446
                // and a centre image of about 250. That leaves 62.5 per side, split 40:22 into a
                // margin of about 40 and a side width of about 22.
                height = share_banner.width.toFloat() * 446 / 375
                val imgWith = height * 0.5605381f
                val shouji = (share_banner.width - imgWith) / 2
                leftMargin = (40 * shouji / 62f).toInt()
                leftWidth = (22 * shouji / 62f).toInt()
                LogUtil.d("sharedialog", "phoneleftmargin:$leftMargin,leftWith:$leftWidth")
            }

            LogUtil.d(TAG, "height$height")
            // The px values are converted to dp before being passed to setBannerGalleryEffect.
            share_banner?.addBannerLifecycleObserver(this)//添加生命周期观察者
                    ?.isAutoLoop(false)
                    ?.setIndicator(CusBannerIndicator(context), true)
                    ?.setBannerGalleryEffect(
                            requireActivity().px2dip(leftWidth).toInt(),
                            requireActivity().px2dip(leftMargin).toInt(),
                            1f
                    )
                    ?.setAdapter(shareBannerAdapter)

            // Selection ends on item 1.
            share_banner?.setCurrentItem(0)
            share_banner?.setCurrentItem(1)
            share_banner?.addOnPageChangeListener(InitBannerPageListener(this))
        }
    }

    internal fun createBitmapShare(): Bitmap? {
        var bitmap: Bitmap? = null
        when (shareFromType) {
            ShareFromType.GOODLOOK, ShareFromType.OTHER, ShareFromType.GAMEDETAIL -> {
                // Relies on the adapter that initBanner created; mPosition must be below the count
                // of holders it returns.
                val viewHolder = (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
                if (viewHolder.isNotEmpty() && viewHolder.size > mPosition) {
                    bitmap = viewHolder[mPosition].item_share_root?.let { createViewBitmap(it) }
                }
            }

            // WEBDETAIL and GAME both render the detail card, while WEBSHOP renders the reinstall
            // card.
            ShareFromType.WEBDETAIL -> bitmap = createViewBitmap(share_gamedetail_rl)
            ShareFromType.GAME -> {
                bitmap = createViewBitmap(share_gamedetail_rl)
            }
            ShareFromType.WEBSHOP -> bitmap = createViewBitmap(share_reinstall_rl)
        }
        return bitmap
    }

    /**
     * Uses the view's current size, so the view must already be laid out; white is drawn first so
     * that transparent areas come out white in the image.
     */
    private fun createViewBitmap(view: View): Bitmap {
        val viewScreenShot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(viewScreenShot)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return viewScreenShot
    }

    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val bottomSheet: View? = dialog?.findViewById(R.id.design_bottom_sheet)
        val view = view!!
        // Posted so the sheet and its container are laid out first; peekHeight is then set to the
        // full sheet height so the collapsed state shows the whole panel.
        view.post {
            val parent = view.parent as View
            val params = parent.layoutParams as  CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            sheetBehavior.apply {
                peekHeight = bottomSheet!!.height
            }
            // Clears the container's background so that only the drawable set on the layout's own
            // sheet is visible.
            parent.setBackgroundColor(Color.TRANSPARENT)
        }

        var wchildren = ArrayList<View>()
        // For example, "2,5" animates only the WeChat and copy-link buttons, in that order.
        // Unknown codes are skipped, and if none match, all five are animated as with a blank
        // value. Only the views passed in are made VISIBLE by startAnimatorSet.
        if (channels.isNotBlank()) {
            val oChannels = channels.split(",")
            for (channel in oChannels) {
                when (channel) {
                    "1" -> wchildren.add(share_pyq)//朋友圈分享
                    "2" -> wchildren.add(share_weixin)//微信分享
                    "3" -> wchildren.add(share_qq)//QQ
                    "4" -> wchildren.add(share_qqzone)//QQ空间
                    "5" -> wchildren.add(share_copyurl)//复制网页
                }
            }
            if (wchildren.isNotEmpty()) {
                startAnimatorSet(wchildren)
            } else {
                startAnimatorSet(
                    listOf(
                        share_weixin,
                        share_pyq,
                        share_qq,
                        share_qqzone,
                        share_copyurl
                    )
                )
            }
        } else {
            startAnimatorSet(
                    listOf(
                            share_weixin,
                            share_pyq,
                            share_qq,
                            share_qqzone,
                            share_copyurl
                    )
            )
        }

        // Built before the preview branch; the banner's sizing runs later inside its posted block.
        initBanner()

        //初始化预览还是游戏详情
        when (shareFromType) {
            ShareFromType.GOODLOOK, ShareFromType.OTHER, ShareFromType.GAMEDETAIL -> {
                share_banner.visibility = View.VISIBLE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.GONE
            }

            ShareFromType.WEBDETAIL -> {
                //游戏详情
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.VISIBLE
                share_reinstall_rl.visibility = View.GONE
                share_gamedetail_content.visibility = View.GONE
                share_gamedetail_intergral.visibility = View.VISIBLE
                //图片显示
                val mContext = context ?: return
                share_gamedetail_gamebg.showImage(mContext, mDetailShareImage)
                //标题
                share_gamedetail_title.text = mInstallShareTitle
                share_gamedetail_intergral.text = mDetailSharePice
                if (shareCodeUrl.isNotBlank()) {
                    share_detail_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                }
            }

            ShareFromType.GAME -> {
                //游戏详情
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.VISIBLE
                share_reinstall_rl.visibility = View.GONE
                share_gamedetail_content.visibility = View.VISIBLE
                share_gamedetail_intergral.visibility = View.GONE
                //图片显示
                val mContext = context ?: return
                share_gamedetail_gamebg.showImage(mContext, mDetailShareImage)
                //标题
                share_gamedetail_title.text = mInstallShareTitle
                share_gamedetail_content.text = mDetailSharePice
                if (shareCodeUrl.isNotBlank()) {
                    share_detail_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                }
            }

            ShareFromType.WEBSHOP -> {
                //再次安装
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.VISIBLE
                val context = context ?: return
                // Needs setBannerData to have supplied at least one item before the sheet starts.
                share_reinstall_bg.showImage(context, datalist[0].pictureurl)
                //标题，游戏名设置字体颜色
                share_reinstall_title.text = mInstallShareTitle
                // The title is expected to contain the game name inside 《》. For example, "Play
                // 《Go》 now" with name "Go" colours indices 5 to 9.
                val ssbTitle = SpannableString(share_reinstall_title.text)
                val bracketedName = "《$mInstallGameName》"
                ssbTitle.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF9D08")),
                        ssbTitle.indexOf(bracketedName),
                        ssbTitle.indexOf(bracketedName) + bracketedName.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                share_reinstall_title.text = ssbTitle
                if (shareCodeUrl.isNotBlank()) {
                    share_reinstall_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                }
            }

        }
    }

    /**
     * This setter and the other argument-writing setters store into arguments, which onCreate
     * reads, so they only take effect when called before the fragment is created.
     */
    fun withVideoId(videoId: String): ShareDialogFragment {
        LogUtil.i(TAG, "withVideoId $videoId")
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString("videoid", videoId)
        return this
    }

    fun withresourceId(resourceId: String): ShareDialogFragment {
        LogUtil.i(TAG, "resourceId $resourceId")
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString("resourceId", resourceId)
        return this
    }

    /**
     * @param url String    //分享连接
     * @param title String?     //分享标题
     * @param content String?   //分享内容
     * @param pic String?   //分享图片地址
     */
    fun withUrl(
        url: String,
        title: String? = null,
        content: String? = null,
        pic: String? = null,
        bitmapimage: Bitmap? = null
    ): ShareDialogFragment {
        // url, imageUrl and bitmapimage go straight to fields, while title and content go into
        // arguments and replace onCreate's defaults. Null or blank values leave earlier values in
        // place.
        this.url = url
        if (arguments == null) {
            arguments = Bundle()
        }
        if (!title.isNullOrBlank()) {
            arguments?.putString("shareTitle", title)
        }
        if (!content.isNullOrBlank()) {
            arguments?.putString("shareContent", content)
        }
        if (!pic.isNullOrBlank()) {
            imageUrl = pic
        }
        if (bitmapimage != null) {
            this.bitmapimage = bitmapimage
        }
        return this
    }

    fun widthShareType(type: ShareType): ShareDialogFragment {
        // Stored on the field directly rather than in arguments.
        shareType = type
        return this
    }

    fun widthShareFromType(type: ShareFromType): ShareDialogFragment {
        // Set directly on the field; onStart and createBitmapShare both read it.
        shareFromType = type
        return this
    }

    /**
     * 主题，默认黑色
     */
    fun withTheme(shareTheme: ShareTheme): ShareDialogFragment {
        if (arguments == null) {
            arguments = Bundle()
        }
        // Stored as the ordinal; onCreate maps 0 to BLACK and anything else to WHITE.
        arguments?.putInt("shareTheme", shareTheme.ordinal)
        return this
    }

    fun withLanscape(isLand: Boolean): ShareDialogFragment {
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putBoolean("isLandScape", isLand)
        return this
    }

    /**
     * 标题 如分享
     */
    fun withTitle(title: String): ShareDialogFragment {
        LogUtil.i(TAG, "withTitle $title")
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString("title", title)
        return this
    }

    /**
     * 分享渠道 1 朋友圈 2微信 3qq 4QQ空间 5复制链接
     */
    fun withShareChannels(chs: String): ShareDialogFragment {
        LogUtil.i(TAG, "withShareChannels $chs")
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments?.putString("channels", chs)
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) {
            return
        }
        isShowing = true
        // Added without the back stack; commitAllowingStateLoss lets the commit go through even
        // after the host has saved its state.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Errors from dismissing during teardown are logged instead of propagated.
            dismiss()
            wxQQShareUtils = null
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message,e)
        }

    }

    /**
     * Each view starts 150dp lower and slides up over 250 ms with an overshoot. The first view
     * starts at once and each later one waits 200 + 50·(i−2) ms, so the second, third and fourth
     * wait 200, 250 and 300 ms.
     */
    fun startAnimatorSet(vs: List<View>) {
        var i = 0
        for (view in vs) {
            i++
            view.visibility = View.VISIBLE
            view.translationY = requireActivity().dip(150f).toFloat()
            if (i == 1) {
                view.animate()
                        .translationY(0f)
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator())
                        .start()
            } else {
                view.animate()
                        .translationY(0f)
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator())
                        .setStartDelay((200 + 50 * (i - 2)).toLong())
                        .start()
            }
        }
    }

    fun setBannerData(bannerlist: MutableList<ShareImgEntity>) {
        LogUtil.d(TAG, "data?.pictureurl?:" + bannerlist.size)
        // Keeps the caller's list itself rather than a copy; it must be called before onStart so
        // the banner and the WEBSHOP card can use it.
        datalist = bannerlist
    }

    fun setCodeUrl(codeUrl: String) {
        shareCodeUrl = codeUrl
    }


    /*
    * 统计分享
    * */
    fun insertShere(videoId: String) {
        // Reports a share of videoId with the current login token, with the parameters passed
        // through addMac.
        startRequest(
            "insertShere",
            addMac("token" to LoginManager.token, "videoId" to videoId),
            callback = InsertShereCallback()
        )
    }

    /**
     * 游戏分享统计
     */
    internal fun gameShere(resourceId: String) {
        // Makes the same kind of report for a resource, sending type "1" with the resourceId.
        startRequest(
            "resourceShare",
            addMac("token" to LoginManager.token, "type" to "1", "resourceId" to resourceId),
            callback = GameShereCallback()
        )
    }


    /**
     * 设置分享信息
     * @param gameName String//游戏名称
     * @param shareImage String//分享图片地址
     */
    fun setShareContent(shareTitle: String, gameName: String, shareImage: String, sharGoodsPrice: String) {
        // Read by onStart: the title is used for both cards, the game name for the coloured span,
        // the image for the detail background, and the price as the detail text.
        mInstallShareTitle = shareTitle
        mInstallGameName = gameName
        mDetailShareImage = shareImage
        mDetailSharePice = sharGoodsPrice
    }

    /**
     * 二维码生成
     * @param shareUrl String
     */
    private fun showOneQRCode(shareUrl: String): Bitmap {
        // The QR side is 350dp converted to px when a context is attached, and 300 px otherwise.
        return EncodingHandler.createQRCode(shareUrl, context?.let { ScreenUtil.dip2px(it, 350f) } ?: 300)
    }
}
