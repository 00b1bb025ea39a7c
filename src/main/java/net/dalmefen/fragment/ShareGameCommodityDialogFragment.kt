package net.dalmefen.fragment

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.connect.share.QQShare
import com.youth.banner.listener.OnPageChangeListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_share.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.google.zxing.encoding.EncodingHandler
import net.dalmefen.http.StringCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.ToastUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.copyToClipboard
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.showImage
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.view.CusBannerIndicator

import org.jetbrains.anko.px2dip
import org.jetbrains.anko.support.v4.dip

/**
 * State lives in two places: arguments (title, theme, channels, ids, share texts) survive fragment
 * recreation, while plain fields (url, imageUrl, bitmapimage, shareType, shareFromType, banner
 * data, QR url) are only as good as the current instance.
 */
class ShareGameCommodityDialogFragment : BottomSheetDialogFragment() {
    private val TAG = "ShareDialogFragment"
    /**
     * Link put into QQ/Qzone link cards and copied by the copy button; VIDEO shares append text
     * starting with "&" to it.
     */
    private var url: String = "https://share.example/app"
    private var copyUrl: String = "https://share.example/app"
    /**
     * These defaults are replaced in onCreate by the argument, else the string resource, else the
     * same literal.
     */
    private var shareTitle: String = "弘电脑"
    private var shareContent: String = "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"
    /**
     * Only WHITE changes anything visible: it picks the white top background in onViewCreated.
     */
    private var theme: ShareTheme = ShareTheme.BLACK
    private var title: String = "分享"
    /**
     * Guards show() against adding the same instance twice; onDismiss clears it.
     */
    private var isShowing: Boolean = false
    private var shareVideoid: String = ""
    private var  resourceId: String = ""
    /**
     * Decides what QQ and Qzone put into a link card; the copy button only acts for WEB.
     */
    private var shareType: ShareType = ShareType.WEB
    /**
     * Decides which preview layout onStart makes visible and which view createBitmapShare draws.
     */
    private var shareFromType: ShareFromType = ShareFromType.OTHER
    private var wxQQShareUtils: WXQQShareUtils? = null
    private var isLandScape: Boolean = false
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private var shareBannerAdapter: ShareBannerAdapter? = null
    /**
     * Banner page last reported by onPageScrolled; createBitmapShare uses it as an index into the
     * adapter's view holders.
     */
    private var mPosition: Int = 0
    /**
     * Comma-separated button codes "1" to "5"; blank means all five buttons are animated in.
     */
    private var channels: String = ""
    /**
     * WEBSHOP reads datalist[0] in onStart, so that case needs at least one item here.
     */
    private var datalist: List<ShareImgEntity> = ArrayList<ShareImgEntity>()
    private var shareCodeUrl:String="" //唯一码
    private var mInstallShareTitle:String="" //重装分享语
    private var mInstallGameName: String="" //重装游戏名
    private var mDetailShareImage: String="" //游戏详情封面
    private var mDetailSharePice: String="" //游戏详情价格
    /**
     * A non-null bitmapimage or a non-blank imageUrl switches QQ and Qzone from the rendered-image
     * share to the link-card share.
     */
    private var bitmapimage: Bitmap? = null //商品分享图

    private var imageUrl:String? = null //分享图url

    /**
     * Runs once per instance and copies builder arguments into fields, so arguments must be set
     * before the fragment is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        isLandScape = this.arguments?.getBoolean("isLandScape", false) ?: false
        // A missing argument reads as 0 and gives BLACK; any other value gives WHITE. withTheme
        // stores the ordinal, so this mapping follows the declaration order of ShareTheme.
        theme = if ((this.arguments?.getInt("shareTheme") ?: 0) == 0) {
            ShareTheme.BLACK
        } else {
            ShareTheme.WHITE
        }
        title = this.arguments?.getString("title") ?: context?.getString(R.string.share) ?: "分享"
        shareVideoid = this.arguments?.getString("videoid") ?: ""
        resourceId = this.arguments?.getString("resourceId") ?: ""
        shareTitle = this.arguments?.getString("shareTitle") ?: context?.getString(R.string.app_name) ?: "弘电脑"
        shareContent = this.arguments?.getString("shareContent") ?: context?.getString(R.string.share_content) ?: "让您随时随地在任意终端体验极致游戏体验与快捷的工作体验"
        channels = this.arguments?.getString("channels") ?: ""
        LogUtil.i(TAG,"channels:$channels")

    }

    /**
     * Only the close button sets close4Share, so every other dismissal sends EVENT_SHARECANCEL.
     * That includes back press, an outside tap and the dismiss after a share.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        if(!close4Share) {
            EventManager.sendEvent(Event(EventType.EVENT_SHARECANCEL))
        }
        isShowing = false
        onDestroy()
    }

    /**
     * Set just before dismiss() by the close button so onDismiss can tell that path apart.
     */
    private var close4Share = false
    /**
     * Inflated without a parent, so the root's XML layout params are not applied here; onStart
     * reaches the sheet's parent after layout instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_share, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        wxQQShareUtils = WXQQShareUtils()
        // Provisional behavior from the layout; onStart replaces it with the dialog sheet's own
        // behavior.
        sheetBehavior = BottomSheetBehavior.from(share_sheetbehavior_rl)
        // initialization of sheetBehavior.state
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        //设置标题信息
        share_title.text = title
        share_sheetbehavior.setBackgroundResource(if (theme == ShareTheme.WHITE) R.drawable.bg_cor8_top_white else R.drawable.bg_cor8_top_242c40)
        share_close.onClick {
            XrEvent.addEvent("share_cancel")
            close4Share = true
            dismiss()
        }
        // Each share button logs an event and then asks for privacy consent; the *Declined
        // callbacks do nothing, so declining just leaves the sheet open.
        share_weixin.onClick {
            XrEvent.addEvent("share_Wechat")
            context?.let { checkAgreePrivacyInfo(it, this::weixinAgreed, this::weixinDeclined) }
        }
        share_pyq.onClick {
            XrEvent.addEvent("share_friends")
            context?.let { checkAgreePrivacyInfo(it, this::pyqAgreed, this::pyqDeclined) }
        }
        share_qq.onClick {
            XrEvent.addEvent("share_QQ")
            context?.let { checkAgreePrivacyInfo(it, this::qqAgreed, this::qqDeclined) }
        }
        share_qqzone.onClick {
           XrEvent.addEvent("share_QQspace")
            context?.let { checkAgreePrivacyInfo(it, this::qqZoneAgreed, this::qqZoneDeclined) }
        }
        // Any shareType other than WEB makes this button a no-op, with no toast.
        share_copyurl.onClick {
            when(shareType){
                ShareType.WEB->{
                    XrEvent.addEvent("share_copyLink")
                    activity?.copyToClipboard(url)
                    ToastUtil.shortShow(view.context,"复制成功")
                }
                else -> {}
            }

        }

    }

    /**
     * The dismiss waits for shareWX to return, so the dialog stays up while the share call runs on
     * IO.
     */
    private fun weixinAgreed() {
        GlobalScope.launch(Dispatchers.Main) {
            shareWX()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Second argument 0 here and 1 in sharePYQ is the only difference between the two WX buttons.
     */
    private suspend fun shareWX() = withContext(Dispatchers.IO) {
        // requireActivity throws IllegalStateException if the fragment has detached by the time
        // the IO block runs.
        wxQQShareUtils?.shareToWX(requireActivity(), 0)
    }

    private fun weixinDeclined() = Unit

    /**
     * GlobalScope, so the share is not cancelled when the dialog closes; the dialog closes once the
     * share is handed over, as its activity and share utility go with it.
     */
    private fun pyqAgreed() {
        GlobalScope.launch(Dispatchers.Main) {
            sharePYQ()
            dismissAllowingStateLoss()
        }
    }

    private suspend fun sharePYQ() = withContext(Dispatchers.IO) {
        wxQQShareUtils?.shareToWX(requireActivity(), 1)
    }

    private fun pyqDeclined() = Unit

    /**
     * Same launch-share-dismiss sequence as the WX buttons, with shareQQ as the share step.
     */
    private fun qqAgreed() {
        GlobalScope.launch(Dispatchers.Main) {
            shareQQ()
            dismissAllowingStateLoss()
        }
    }

    /**
     * If a picture (bitmap or url) was supplied, a link card is sent for the shareType. Otherwise
     * the current preview is rendered (on the main thread, as it draws the sheet's views), saved to
     * a file and shared as an image. If rendering or saving returns null, nothing is shared.
     */
    private suspend fun shareQQ(): Unit = withContext(Dispatchers.IO) {
        // One bundle per share; helpers and branches below fill in title, summary, target url and
        // image url before handing it to mTencent.
        val bundle: Bundle = Bundle()

        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        if(bitmapimage!=null || !imageUrl.isNullOrBlank()) {
            when (shareType) {
                ShareType.VIDEO -> {
                    // Example: url ending "?id=5" with shareVideoid "v1" becomes
                    // "...?id=5&type=8,v1".
                    var videoshareurl =
                        url + "&type=8,$shareVideoid"
                    shareQQparam(bundle, videoshareurl)
                }
                ShareType.VIR -> {
                    shareQQparam(bundle, url)
                }
                ShareType.INSTALL -> {
                }
                ShareType.WEB -> {
                    shareQQparam(bundle, url)
                }
                // Fires the server share record without waiting, then builds the card with the
                // caller's imageUrl, unlike VIDEO, VIR and WEB, which use a fixed logo. If only a
                // bitmap was supplied, imageUrl is null here.
                ShareType.RESOURCE -> {
                    gameShere(resourceId)
                    bundle.putString(
                        QQShare.SHARE_TO_QQ_IMAGE_URL,
                        imageUrl
                    )
                    if(!shareContent.isNullOrBlank()) {
                        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent)
                    }
                    bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle)
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
                    activity?.let {wxQQShareUtils?.mTencent?.shareToQQ(it, bundle, wxQQShareUtils?.qqShareListener) }

                }
                // Same card and server call as RESOURCE.
                ShareType.GOODLOOK->{
                    gameShere(resourceId)
                    bundle.putString(
                        QQShare.SHARE_TO_QQ_IMAGE_URL,
                        imageUrl
                    )
                    if(!shareContent.isNullOrBlank()) {
                        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent)
                    }
                    bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle)
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
                    activity?.let {wxQQShareUtils?.mTencent?.shareToQQ(it, bundle, wxQQShareUtils?.qqShareListener) }

                }
                else -> {}
            }
        }else {
            val bitmap = withContext(Dispatchers.Main) { createBitmapShare() }
            if(bitmap!=null) {
                val bgPath = bitmap.save()
                if (bgPath != null) {
                    wxQQShareUtils?.shareToQQImage(requireActivity(), bgPath, false)
                }
            }
        }


    }

    /**
     * Link card with the fixed logo image; the summary key is left out entirely when shareContent
     * is blank.
     */
    private fun shareQQparam(bundle: Bundle, urldefault: String) {
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle)
        if(!shareContent.isNullOrBlank()) {
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent)
        }
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urldefault)
        val imageUrl =
            "http://images.example/logo.png"
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        activity?.let { wxQQShareUtils?.mTencent?.shareToQQ(it, bundle, wxQQShareUtils?.qqShareListener) }
    }

    private fun qqDeclined() = Unit

    /**
     * Same launch-share-dismiss sequence, with shareQQZone as the share step.
     */
    private fun qqZoneAgreed() {
        GlobalScope.launch(Dispatchers.Main) {
            shareQQZone()
            dismissAllowingStateLoss()
        }
    }

    /**
     * Mirrors shareQQ but sends through shareToQzone, and the image fallback passes true to
     * shareToQQImage.
     */
    private suspend fun shareQQZone(): Unit = withContext(Dispatchers.IO) {
        val bundle: Bundle = Bundle()

        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        if(bitmapimage!=null || !imageUrl.isNullOrBlank()) {
            when (shareType) {
                // Unlike shareQQ, VIR here also gets the video-style url with "&type=8," and
                // shareVideoid appended.
                ShareType.VIDEO ,ShareType.VIR->{
                    val videoshareurl ="$url&type=8,$shareVideoid"
                    shareQzoneparam(bundle, videoshareurl)
                }
                ShareType.WEB -> {
                    shareQzoneparam(bundle, url)
                }
                ShareType.RESOURCE->{
                    gameShere(resourceId)
                    shareQzoneRESOURCEparam(bundle)
                }
                ShareType.GOODLOOK->{
                    gameShere(resourceId)
                    shareQzoneRESOURCEparam(bundle)
                }
                else -> {}
            }
        }else {
            val bitmap = withContext(Dispatchers.Main) { createBitmapShare() }
            if(bitmap!=null) {
                val bgPath = bitmap.save()
                if (bgPath != null) {
                    wxQQShareUtils?.shareToQQImage(requireActivity(), bgPath, true)
                }
            }
        }
    }

    /**
     * Card for RESOURCE/GOODLOOK: caller's title, url and imageUrl, summary only when non-blank.
     */
    private fun shareQzoneRESOURCEparam(bundle: Bundle) {
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        if(!shareContent.isNullOrBlank()) {
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent)
        }

        // Reads the field into a local of the same name, so the bundle gets the caller's picture
        // url, possibly null.
        val imageUrl = imageUrl
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        wxQQShareUtils?.mTencent?.shareToQzone(requireActivity(), bundle, wxQQShareUtils?.qqShareListener)
    }

    /**
     * Same as shareQQparam but sent to Qzone, with the fixed logo as image.
     */
    private fun shareQzoneparam(bundle: Bundle, urldefault: String) {
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urldefault)
        if(!shareContent.isNullOrBlank()) {
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent)
        }
        val imageUrl = "http://images.example/logo.png"
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl)
        wxQQShareUtils?.mTencent?.shareToQzone(requireActivity(), bundle, wxQQShareUtils?.qqShareListener)
    }

    private fun qqZoneDeclined() = Unit

    /**
     * Same render, save and share as the shareQQ fallback, but on the calling thread with no
     * dispatcher switch. It calls dismiss() whether or not anything was shared.
     */
    private fun shareImageToQQ(isZone: Boolean = false){
        val bitmap = createBitmapShare()
        if(bitmap!=null) {
            val bgPath = bitmap.save()
            if (bgPath != null) {
                wxQQShareUtils?.shareToQQImage(activity, bgPath, isZone)
            }
        }
        dismiss()
    }




    /**
     * Posted so share_banner has been measured and its width is usable for the gallery sizing
     * below.
     */
    private fun initBanner(){
        share_banner?.post {
            LogUtil.d(TAG,"initBanner")
            // The post can run after the view is gone, so a null synthetic view ends it.
            if(null == share_banner){
                return@post
            }
            // The adapter starts empty and gets data only when setBannerData supplied items; the
            // QR url must be set first so items can show it.
            shareBannerAdapter= context?.let {
                ShareBannerAdapter(ArrayList<ShareImgEntity>(),
                    it
                )
            }
            if(datalist.size>0){
                shareBannerAdapter?.setShowCodeUrl(shareCodeUrl)
                shareBannerAdapter?.setDatas(datalist)
            }
            var height: Float = 0f
            var leftWith: Int = 0
            var leftmargin: Int = 0
            // Pad: based on half the screen width, e.g. 1600px gives width 800, leftmargin 80 and
            // leftWith 266. The height from the decor view is only logged.
            if(ScreenUtil.isPad(requireContext())){
                height= ((activity?.window?.decorView?.height ?:ScreenUtil.getScreenHeight(requireActivity())) * 446 /960).toFloat()
                var width: Int=ScreenUtil.getScreenWidth(requireActivity()) *1/2
                leftmargin=width /10
                leftWith=width/3
                LogUtil.d("sharedialog","leftmargin:"+leftmargin+",leftWith:"+leftWith)
            }else{
                // Phone: for a 1080px banner, height = 1080*446/375 ≈ 1284.5 and card width =
                // height*250/446 = 720. The 360px gap gives 180 per side, split 40:22 into
                // leftmargin 116 and leftWith 63.
                height= share_banner.width.toFloat()*446/375
                leftmargin=((share_banner.width-height*(250f/446f))/2*40/62).toInt()
                leftWith=((share_banner.width-height*(250f/446f))/2*22/62).toInt()
                LogUtil.d("sharedialog","phoneleftmargin:"+leftmargin+",leftWith:"+leftWith)
            }
            LogUtil.d(TAG,"height"+height)
            // Gallery values are computed in px and converted to dp before setBannerGalleryEffect.
            share_banner
                ?.addBannerLifecycleObserver(this)//添加生命周期观察者
                ?.isAutoLoop(false)
                ?.setIndicator(CusBannerIndicator(context),true)
                ?.setBannerGalleryEffect(requireActivity().px2dip(leftWith).toInt(), requireActivity().px2dip(leftmargin).toInt(), 1f)
                ?.setAdapter(shareBannerAdapter)
            share_banner?.setCurrentItem(0)
            share_banner?.setCurrentItem(1)
            share_banner?.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // Only the scroll callback updates mPosition; it is the page the banner
                    // reports while scrolling, which becomes the holder drawn when sharing.
                    mPosition=position
                }

                override fun onPageSelected(position: Int) {

                }

            })

        }


    }

    /**
     * Must run on the main thread because it draws live views. The banner cases cast
     * shareBannerAdapter to non-null, so initBanner's posted block must have run. If mPosition is
     * past the holder list, or the holder has no root, it returns null and nothing is shared.
     */
    private fun createBitmapShare(): Bitmap?{
        var bitmap: Bitmap?=null
        when(shareFromType){
            // GOODLOOK, OTHER and GAMEDETAIL all draw the current banner page; WEBDETAIL and GAME
            // draw the game-detail card; WEBSHOP draws the reinstall card.
            ShareFromType.GOODLOOK->run {
                val list =
                    (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
                if (list.isNotEmpty() && list.size > mPosition) {

                    val holder = list[mPosition]
                    bitmap = holder.item_share_root?.let { createViewBitmap(it) }
                }
            }
            ShareFromType.OTHER->run {
                val list =
                    (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
                if (list.isNotEmpty() && list.size > mPosition) {

                    val holder = list[mPosition]
                    bitmap = holder.item_share_root?.let { createViewBitmap(it) }
                }
            }
            ShareFromType.WEBDETAIL->{
                bitmap=createViewBitmap(share_gamedetail_rl)

            }
            ShareFromType.GAME->{
                bitmap=createViewBitmap(share_gamedetail_rl)

            }
            ShareFromType.WEBSHOP->{
                bitmap=createViewBitmap(share_reinstall_rl)

            }
            ShareFromType.GAMEDETAIL-> {
            val list =
                (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
            if (list.isNotEmpty() && list.size > mPosition) {

                val holder = list[mPosition]
                bitmap = holder.item_share_root?.let { createViewBitmap(it) }
            }
        }

        }
        return bitmap

    }

    /**
     * Paints bg_sharedialog scaled to the view's size, then the view over it, so transparent parts
     * of the card show that background. Bitmap.createBitmap throws if the view has zero width or
     * height, so the view must be laid out.
     */
    private fun createViewBitmap(view: View): Bitmap {
        // Get the view screen shot
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(
            Bitmap.createScaledBitmap(BitmapFactory.decodeResource(view.context.resources,
                R.mipmap.bg_sharedialog),view.width,view.height,true),0f,0f,null)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Runs on every start of the dialog, so the button animation, banner setup and preview filling
     * repeat each time.
     */
    override fun onStart() {
        super.onStart()

        val bottomSheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)

        val rootView = view!!
        // Posted so the sheet is laid out. Setting peekHeight to its full height keeps a collapsed
        // sheet fully visible, and the transparent parent lets the rounded background show.
        rootView.post {
            val parent = rootView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            sheetBehavior = behavior as BottomSheetBehavior<*>
            // The !! throws if the dialog has no design_bottom_sheet view.
            sheetBehavior.peekHeight = bottomSheet?.height!!
            parent.setBackgroundColor(Color.TRANSPARENT)
        }


        // Codes map 1 to pyq, 2 to weixin, 3 to qq, 4 to qqzone and 5 to copyurl; unknown codes
        // are skipped, and the string order sets the animation order. "3,1" animates qq then pyq,
        // while "9" matches nothing and falls back to all five. Buttons not listed keep their
        // layout visibility.
        if (channels.isNotBlank()) {
            val list = ArrayList<LinearLayout>()
            channels.split(",").forEach {
                when (it) {
                    "1" -> list.add(share_pyq)
                    "2" -> list.add(share_weixin)
                    "3" -> list.add(share_qq)
                    "4" -> list.add(share_qqzone)
                    "5" -> list.add(share_copyurl)
                }
            }
            if (list.isNotEmpty()) {
                startAnimatorSet(list)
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
        initBanner()
        // Shows exactly one of the banner, the game-detail card and the reinstall card; the detail
        // and reinstall cases also fill the card from setShareContent values.
        when (shareFromType) {
            ShareFromType.GOODLOOK -> run {
                share_banner.visibility = View.VISIBLE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.GONE
            }
            ShareFromType.OTHER -> {
                share_banner.visibility = View.VISIBLE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.GONE
            }
            ShareFromType.WEBDETAIL -> {
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.VISIBLE
                share_reinstall_rl.visibility = View.GONE
                // WEBDETAIL shows mDetailSharePice in the intergral view, while GAME shows the
                // same value in the content view.
                share_gamedetail_content.visibility = View.GONE
                share_gamedetail_intergral.visibility = View.VISIBLE
                context?.let {
                    share_gamedetail_gamebg.showImage(it, mDetailShareImage)
                    share_gamedetail_title.text = mInstallShareTitle
                    share_gamedetail_intergral.text = mDetailSharePice
                    // A QR image is set only when setCodeUrl gave a non-blank url; otherwise the
                    // layout's image stays.
                    if (!shareCodeUrl.isBlank()) {
                        share_detail_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                    }
                }
            }
            ShareFromType.GAMEDETAIL -> {
                share_banner.visibility = View.VISIBLE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.GONE
            }
            ShareFromType.GAME -> {
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.VISIBLE
                share_reinstall_rl.visibility = View.GONE
                share_gamedetail_content.visibility = View.VISIBLE
                share_gamedetail_intergral.visibility = View.GONE
                context?.let { it ->
                    share_gamedetail_gamebg.showImage(it, mDetailShareImage)
                    share_gamedetail_title.text = mInstallShareTitle
                    share_gamedetail_content.text = mDetailSharePice
                    if (shareCodeUrl.isNotBlank()) {
                        share_detail_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                    }
                }
            }
            ShareFromType.WEBSHOP -> {
                share_banner.visibility = View.GONE
                share_gamedetail_rl.visibility = View.GONE
                share_reinstall_rl.visibility = View.VISIBLE
                context?.let {
                    // Throws IndexOutOfBoundsException if setBannerData was not given at least one
                    // item.
                    share_reinstall_bg.showImage(it, datalist[0].pictureurl)
                    share_reinstall_title.text = mInstallShareTitle
                    // 把标题中的《游戏名》高亮显示
                    val spannable: Spannable = SpannableString(share_reinstall_title.text)
                    val bracketedName = "《$mInstallGameName》"
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#FF9D08"))
                    // Colors only the first match. For title "Play 《Run》 now" with game name
                    // "Run", the span covers 《Run》; with a blank game name it looks for 《》.
                    val start = spannable.indexOf(bracketedName)
                    if (start >= 0) {
                        spannable.setSpan(
                            colorSpan,
                            start,
                            start + bracketedName.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    share_reinstall_title.text = spannable
                    if (shareCodeUrl.isNotBlank()) {
                        share_reinstall_codeimg.setImageBitmap(showOneQRCode(shareCodeUrl))
                    }

                }
            }
        }

    }

    /**
     * The builders create arguments on demand and must run before show(), since onCreate reads the
     * arguments only once.
     */
    fun withVideoId(videoId: String): ShareGameCommodityDialogFragment {
        LogUtil.i(TAG, "withVideoId $videoId")
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putString("videoid", videoId)
        return this
    }

    fun withresourceId(resourceId: String): ShareGameCommodityDialogFragment {
        LogUtil.i(TAG, "resourceId $resourceId")
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putString("resourceId", resourceId)
        return this
    }

    /**
     * url, copyUrl, imageUrl and the bitmap go into fields, not arguments. A blank or null title
     * or content leaves any earlier argument, or the onCreate default, in place.
     */
    fun withUrl(
        url: String,
        shareCopyUrl:String,
        title: String? = null,
        content: String? = null,
        pic: String? = null,
        bitmapimage: Bitmap? = null
    ): ShareGameCommodityDialogFragment {
        this.url = url
        this.copyUrl = shareCopyUrl
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        if (title?.isNotBlank() == true) {
            this.arguments?.putString("shareTitle", title)
        }
        if (content?.isNotBlank() == true) {
            this.arguments?.putString("shareContent", content)
        }
        // A blank pic or null bitmap leaves the previous value untouched rather than clearing it.
        if(pic?.isNotBlank() == true){
            this.imageUrl = pic
        }
        if(bitmapimage!=null){
            this.bitmapimage = bitmapimage
        }


        return this
    }
    /**
     * Plain field setters; unlike the argument builders they can also change a shown dialog before
     * the next share.
     */
    fun widthShareType(type:ShareType):ShareGameCommodityDialogFragment{
        this.shareType = type
        return this
    }
    fun widthShareFromType(type:ShareFromType):ShareGameCommodityDialogFragment{
        this.shareFromType = type
        return this
    }
    fun withTheme(shareTheme: ShareTheme): ShareGameCommodityDialogFragment {
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putInt("shareTheme", shareTheme.ordinal)
        return this
    }

    fun withLanscape(isLand: Boolean): ShareGameCommodityDialogFragment {
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putBoolean("isLandScape", isLand)
        return this
    }

    fun withTitle(title: String): ShareGameCommodityDialogFragment {
        LogUtil.i(TAG, "withTitle $title")
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putString("title", title)
        return this
    }

    fun withShareChannels(chs: String): ShareGameCommodityDialogFragment {
        LogUtil.i(TAG, "withShareChannels $chs")
        if (this.arguments == null) {
            this.arguments = Bundle()
        }
        this.arguments?.putString("channels", chs)
        return this
    }

    /**
     * commitAllowingStateLoss lets this run even after the host saved its state. A second call on
     * the same instance is ignored until onDismiss resets isShowing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) return
        isShowing = true
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * dismiss() here can throw when the fragment is already torn down, so errors are logged
     * instead of propagated.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            dismiss()
            wxQQShareUtils = null
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    //渐变动画
    fun startAnimatorSet(vs: List<View>) {
        // Each view starts 150dp low and slides up in 250ms with overshoot. Delays are 0 for index
        // 0, then 200, 250, 300 and 350ms for indexes 1 to 4.
        vs.forEachIndexed { index, view ->
            view?.visibility = View.VISIBLE
            //设置初始位置为底部下150dp
            view?.translationY = dip(150f).toFloat()
            //第一个view不需要delay动画
            if (index == 0) {
                view?.animate()?.translationY(0f)?.setDuration(250)
                    ?.setInterpolator(OvershootInterpolator())
                    ?.start()
            } else {
                view?.animate()?.translationY(0f)?.setDuration(250)
                    ?.setInterpolator(OvershootInterpolator())
                    ?.setStartDelay(200 + (index - 1) * 50L)
                    ?.start()
            }
        }
    }

    /**
     * Only stored; initBanner and the WEBSHOP case read it in onStart, so data set after onStart
     * appears at the next start.
     */
    fun setBannerData(bannerlist: List<ShareImgEntity>) {
        LogUtil.d(TAG,"data?.pictureurl?:"+bannerlist.size)
        datalist=bannerlist
    }

    /**
     * Used for the QR images in onStart and passed to the banner adapter; a blank value hides
     * nothing but skips setting a QR.
     */
    fun setCodeUrl(codeUrl:String){
        shareCodeUrl=codeUrl
    }
    /**
     * Fire-and-forget GET with the token and video id; the body is read into a string and success
     * is ignored.
     */
    fun insertShere(videoId:String){
        startGetRequest(
            url = "cloud/insertShere.json",
            params = addMac("token" to LoginManager.token ,
                "videoId" to videoId),
            callback = object : StringCallback() {
                override fun convertResponse(response: okhttp3.Response?): String? =
                    response?.body?.string()

                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                }
            })
    }
    //游戏/商品 分享
    private fun gameShere(resourceId:String){
        // Called on the IO coroutine before the QR card is sent; the request is not awaited and
        // its result is not checked, so the card goes out either way.
        startGetRequest(
            url = "user/resourceShare.json",
            params = addMac("token" to LoginManager.token ,
                "type" to "1",
                "resourceId" to resourceId),
            callback = object : StringCallback() {
                override fun convertResponse(response: okhttp3.Response?): String? =
                    response?.body?.string()

                override fun onSuccess(response: com.lzy.okgo.model.Response<String>?) {
                }
            })
    }
//    分享信息更新
    fun  setShareContent(shareTitle: String , gameName: String, shareImage: String,sharGoodsPrice:String){
        // Read in onStart. mInstallShareTitle is the card's display title, separate from
        // shareTitle used in link cards.
        mInstallShareTitle = shareTitle
        mInstallGameName = gameName
        mDetailShareImage = shareImage
        mDetailSharePice = sharGoodsPrice
    }

    /**
     * QR edge is 350dp converted to px, or 300px when the fragment has no context.
     */
    private fun showOneQRCode(shareUrl: String): Bitmap
    {
        return EncodingHandler.createQRCode(
            shareUrl,
            this@ShareGameCommodityDialogFragment.context?.let { ScreenUtil.dip2px(it, 350f) }
                ?: 300
        );
    }
}
