/*
 * Shows the signed-in user's invite code on a screen where they can copy it, bind a code, or share
 * a rendered invite picture or link. When the activity is created it asks the presenter for the
 * code and the share pictures. The presenter answers through initView, which stores the code,
 * title, content and share URL, and through initBanner, which fills a gallery-style banner. The
 * share buttons capture the view of the page at mPosition into a bitmap, or copy shareUrl. Which
 * share buttons animate in is set by a comma-separated channel string and is recomputed on every
 * onStart.
 */
package net.dalmefen.activity.my.invitecode

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout

import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_invite_code.*

import net.dalmefen.R
import net.dalmefen.activity.my.bindinvitecode.BindInviteCodeActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.ShareBannerAdapter
import net.dalmefen.fragment.ShareBannerViewHolder
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.google.zxing.encoding.EncodingHandler
import net.dalmefen.http.Apis
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.wxqqshare.WXQQShareUtils
import net.dalmefen.view.CusBannerIndicator

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.px2dip

class InviteCodeActivity : BaseActivity<InviteCodeContrect.InviteCodeView, InviteCodeContrect.InviteCodePresenter>(), InviteCodeContrect.InviteCodeView {

    private val TAG = "InviteCodeActivity"
    /**
     * Starts empty and is replaced by the URL from initView; the banner adapter, the dialog and
     * the copy-link button all read it, so a banner built before initView gets an empty code URL.
     */
    private var shareUrl: String? = ""
    private var canShareImage = false

    var content = ""
    var imageurl = ""
    var title = ""
    var inviteCode = ""

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // After a login elsewhere, the code is fetched again with the new token so the placeholder
        // dashes are replaced.
        if (event.eventType == EventType.EVENT_LOGINED) {
            presenter.getInviteCode(LoginManager.token)
        }
    }

    override var presenter: InviteCodeContrect.InviteCodePresenter = InviteCodePresenterImpl();

    override fun getTopTitle(): String {
        return getString(R.string.invite_code_title)
    }

    override fun getTopMenuText(): String {
        return getString(R.string.invite_code_confirm)
    }

    override fun topMenuTextAction() {
        // Both the analytics events and the bind screen are gated on checkToken.
        if (checkToken()) {
            XrEvent.addEvent("mine_share_BindLogIn")
            sendUmengEvent("mine_Invitationcode_all", "mine_Invitationcode_click", "mine_Invitationcode_bind")
            startActivity(intentFor<BindInviteCodeActivity>())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)

        // The code and share-picture requests go out before the views are wired; their results
        // arrive later through initView and initBanner.
        presenter.getInviteCode(LoginManager.token)

        presenter.loadSharePic()
        setStatusBar(false, true)
        // Must be created before any share action runs, because shareToQQ calls it through a safe
        // call and would silently do nothing if it were null.
        wxQQShareUtils = WXQQShareUtils()
        if (LoginManager.token.isNotBlank()) {
            share_code_copy.text = getString(R.string.invite_copy)
        } else {
            share_code_copy.text = getString(R.string.login_login)
        }
        viewClick()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the share buttons replay their slide-in
        // animation each time.
        initShareChannel()
    }

    override fun initView(inviteCodeEntrity: InviteCodeEntrity) {
        hideProgressDialog()
        if (LoginManager.token.isNotBlank()) {
            share_code.text = inviteCodeEntrity.code
        } else {
            // The code is still stored below even when logged out; only the display is masked.
            share_code.text = "--------"
        }

        // A null code becomes an empty string, which the copy button treats as nothing to copy.
        inviteCode = inviteCodeEntrity.code ?: ""
        title = inviteCodeEntrity.title
        content = inviteCodeEntrity.content
        imageurl = inviteCodeEntrity.imageurl
        showQRCode(inviteCodeEntrity.url)
        shareUrl = inviteCodeEntrity.url
        LogUtil.i(TAG, "shareUrl:${shareUrl}")
    }

    var shareBannerAdapter: BannerAdapter<ShareImgEntity, ShareBannerViewHolder>? = null

    override fun initBanner(datalist: List<ShareImgEntity>) {
        // The runnable reads the banner's width later on the UI thread rather than during this
        // call; a width of zero would give zero margins on phones.
        val banner = this.findViewById<View>(R.id.share_invitebanner) as? Banner<*, *> ?: return
        banner.post {
            LogUtil.d(TAG, "initBanner")
            val banner = this.findViewById<View>(R.id.share_invitebanner) as? Banner<*, *> ?: return@post

            shareBannerAdapter = ShareBannerAdapter(mutableListOf(), this)
            // With an empty list the adapter keeps its empty list and never receives the code URL.
            if (datalist.size > 0) {
                (shareBannerAdapter as ShareBannerAdapter?)?.setShowCodeUrl(shareUrl ?: "")
                shareBannerAdapter?.setDatas(datalist)
            }
            var leftmargin = 0
            var leftWith = 0
            val bannerHeight: Float
            // On a pad the side spacing comes from half the screen width: a 1200 px width gives
            // 600, so the margin is 60 px and the side width is 200 px. bannerHeight is only
            // logged in either branch.
            if (ScreenUtil.isPad(this)) {
                val height = window?.decorView?.height ?: ScreenUtil.getScreenHeight(this)
                val width = ScreenUtil.getScreenWidth(this)
                bannerHeight = ((height * 446 / 960).toFloat())
                val widitnobar = width / 2
                leftmargin = widitnobar / 10
                leftWith = widitnobar / 3
                LogUtil.d("sharedialog", "leftmargin:${leftmargin},leftWith:${leftWith}")
            } else {

                bannerHeight = (this.findViewById<View>(R.id.share_invitebanner) as Banner<*, *>).width.toFloat() * 446 / 375

                // Phone example: a 375 px wide banner gives a height of 375*446/375 = 446, an
                // image width of about 250, and a leftover of (375-250)/2 = 62.5 per side. That
                // leftover is split 40:22, giving a margin of 40 px and a side width of 22 px.
                val imageWidth = bannerHeight * 0.5605381f
                val leftover = (((this.findViewById<View>(R.id.share_invitebanner) as Banner<*, *>).width - imageWidth) / 2)
                leftmargin = (40 * leftover / 62).toInt()
                leftWith = (22 * leftover / 62).toInt()
                LogUtil.d("sharedialog", "phoneleftmargin:${leftmargin},leftWith:${leftWith}")
            }
            LogUtil.d(TAG, "height${bannerHeight}")

            (this.findViewById<View>(R.id.share_invitebanner) as Banner<ShareImgEntity, BannerAdapter<ShareImgEntity, ShareBannerViewHolder>>?)
                    ?.addBannerLifecycleObserver(this)//添加生命周期观察者
                    ?.isAutoLoop(false)
                    ?.setIndicator(CusBannerIndicator(getContext()), false)
                    ?.setBannerGalleryEffect(this.px2dip(leftWith).toInt(), this.px2dip(leftmargin).toInt(), 1f)
                    ?.setAdapter(shareBannerAdapter)

            (this.findViewById<View>(R.id.share_invitebanner) as Banner<*, *>?)?.setCurrentItem(0)
            (this.findViewById<View>(R.id.share_invitebanner) as Banner<*, *>?)?.setCurrentItem(1)

            (this.findViewById<View>(R.id.share_invitebanner) as Banner<*, *>?)?.addOnPageChangeListener(BannerPageChangeListener(this))

        }

    }

    /**
     * Builds the QR code at 200 dp converted to pixels for the given URL, then closes the progress
     * dialog that initView also closes.
     */
    private fun showQRCode(shareUrl: String?) {
        EncodingHandler.createQRCode(shareUrl, ScreenUtil.dip2px(getContext(), 200f))
        hideProgressDialog()
    }

    private fun viewClick() {
        share_code_copy.onClick {
            if (checkToken()) {
                // Copies only for a logged-in user with a non-blank code; otherwise the tap gives
                // no feedback after checkToken.
                if (!inviteCode.isNullOrBlank() && inviteCode != "") {
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val cd = ClipData
                            .newPlainText("copy from demo", inviteCode)
                    clipboardManager.primaryClip = cd
                    showToast(getString(R.string.copy_success))
                }
            }
        }
        share_inviteweixin.onClick {
            XrEvent.addEvent("share_Wechat")
            // Each share button logs its event and then passes through checkAgreePrivacyInfo with
            // an action and a fallback.
            checkAgreePrivacyInfo(this, ShareWeixinAction(this), ShareWeixinFallback)
        }
        share_invitepyq.onClick {
            XrEvent.addEvent("share_friends")
            checkAgreePrivacyInfo(this, SharePyqAction(this), SharePyqFallback)
        }
        share_inviteqq.onClick {
            XrEvent.addEvent("share_QQ")
            checkAgreePrivacyInfo(this, ShareQqAction(this), ShareQqFallback)
        }
        share_inviteqqzone.onClick {
            XrEvent.addEvent("share_QQspace")
            checkAgreePrivacyInfo(this, ShareQzoneAction(this), ShareQzoneFallback)
        }
        share_invitecopyurl.onClick {
            XrEvent.addEvent("share_copyLink")
            // The clipboard write is posted to the view's queue. The copied text is whatever
            // shareUrl holds at that moment, which is empty before initView.
            it.rootView.post {
                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val cd = ClipData
                        .newPlainText("copy from demo", shareUrl)
                clipboardManager.primaryClip = cd
                CusToast.show(this, getString(R.string.copy_success))
            }
        }
    }

    /**
     * Renders the banner page at mPosition onto a white ARGB_8888 bitmap, saves it, and hands the
     * saved path to the QQ share. isZone chooses QQ Zone instead of QQ. Nothing happens if the
     * adapter has no view holder at that position or if saving returns no path.
     */
    fun shareToQQ(isZone: Boolean = false) {
        val viewholders = (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
        if (viewholders.isNotEmpty() && viewholders.size > mPosition) {
            val share_bg3 = viewholders[mPosition].item_share_root
            share_bg3?.post {
                val bitmap = Bitmap.createBitmap(share_bg3.width, share_bg3.height,
                        Bitmap.Config.ARGB_8888)
                val c = Canvas(bitmap)
                c.drawColor(Color.WHITE)
                share_bg3.draw((c))
                val path = bitmap.save()
                if (path != null) {
                    wxQQShareUtils?.shareToQQImage(this, path, isZone)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.i(TAG, "onActivityResult")
        // The Tencent SDK delivers the QQ share result through this hook. Only a completed share
        // calls presenter.getShare(); warnings, cancels and errors are ignored.
        Tencent.onActivityResultData(requestCode, resultCode, data, object :
                IUiListener {
            override fun onWarning(p0: Int) {

            }

            override fun onComplete(p0: Any?) {
                presenter.getShare()
            }

            override fun onCancel() {
            }

            override fun onError(p0: UiError?) {
            }

        })
    }

    override fun showShareDialog(datalist: List<ShareImgEntity>) {
        // Builds the dialog with the code URL and a mutable copy of the pictures. It shares as an
        // image over the invite channels, or an empty channel string when no configuration is
        // loaded.
        ShareDialogFragment().apply {
            setCodeUrl(shareUrl ?: "")
            setBannerData(datalist.toMutableList())
        }
                .widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.shalleChannel?.invite ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .withUrl(shareUrl ?: "", "", "", "")
                .withTheme(ShareTheme.BLACK)
                .show(supportFragmentManager, "")
    }

    private var wxQQShareUtils: WXQQShareUtils? = null


    /**
     * Index of the banner page to capture for sharing; it starts at the first page.
     */
    var mPosition: Int = 0

    fun initShareChannel() {
        // A null or blank channel string shows all five buttons in the default order.
        if (Apis.shalleChannel?.invite?.isNullOrBlank() ?: true) {
            startAnimatorSet(listOf(
                    share_inviteweixin,
                    share_invitepyq,
                    share_inviteqq,
                    share_inviteqqzone,
                    share_invitecopyurl))
        } else {
            val ll = mutableListOf<LinearLayout>()
            Apis.shalleChannel?.let {
                // The codes map to buttons in the order they appear, and unknown codes are
                // skipped. For example, "2,5" animates only WeChat and then copy-link; buttons
                // left out of the list are not touched here.
                it.invite?.split(",")?.let {
                    it.forEach {
                        when (it) {
                            "1" -> {
                                ll.add(share_invitepyq)
                            }
                            "2" -> {
                                ll.add(share_inviteweixin)
                            }
                            "3" -> {
                                ll.add(share_inviteqq)
                            }
                            "4" -> {
                                ll.add(share_inviteqqzone)
                            }
                            "5" -> {
                                ll.add(share_invitecopyurl)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
            // If no code was recognised, the list falls back to all five buttons.
            if (ll.isNotEmpty()) {
                startAnimatorSet(ll)
            } else {
                startAnimatorSet(listOf(
                        share_inviteweixin,
                        share_invitepyq,
                        share_inviteqq,
                        share_inviteqqzone,
                        share_invitecopyurl))
            }

        }
    }

    /**
     * Each view is made visible, moved 150 dp down, and sprung back to 0 over 250 ms with an
     * overshoot. The first starts at once and later ones wait 200 + (index-1)*50 ms, so the
     * second, third and fourth wait 200, 250 and 300 ms.
     */
    fun startAnimatorSet(vs: List<View>) {
        vs.withIndex().forEach {
            it.value.visibility = View.VISIBLE
            it.value.translationY = it.value.dip(150f).toFloat()
            if (it.index == 0) {
                it.value.animate().translationY(0f)
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator()).start()
            } else {
                it.value.animate().translationY(0f)
                        .setDuration(250)
                        .setInterpolator(OvershootInterpolator()).setStartDelay((200 + (it.index - 1) * 50).toLong()).start()
            }
        }
    }

    var bitmapimage: Bitmap? = null
    /**
     * Looks up the view holder at mPosition the same way as shareToQQ and renders its root view
     * into bitmapimage.
     */
    private fun createBitmapShare() {
        val viewholders = (shareBannerAdapter as ShareBannerAdapter).retunrViewHolder()
        if (viewholders.isNotEmpty() && viewholders.size > mPosition)
            viewholders[mPosition].item_share_root?.let {
                it?.let { it1 ->
                    createViewBitmap(it1)
                }
            }

    }


    private var imagePath: String = ""
    private fun createViewBitmap(view: View) {
        var bitmap: Bitmap? = null
        // The bitmap is drawn inside a posted runnable, so bitmapimage is set after this method
        // returns, not during it.
        view.post {
            bitmap = Bitmap.createBitmap(view.width, view.height,
                    Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap!!)
            c.drawColor(Color.WHITE)
            /** 如果不设置canvas画布为白色，则生成透明  */
            view.draw(c)
            bitmapimage = bitmap
        }
    }

    private fun saveBitmapToLocal() {
        try {
            createBitmapShare()
            // Writes a PNG at quality 100 to a fixed screenshot.png in external storage root,
            // overwriting any earlier file; any exception is only logged.
            imagePath = "${Environment.getExternalStorageDirectory().path}${File.separator}screenshot.png"
            val fileImage = File(imagePath)
            val out = FileOutputStream(fileImage)
            if (out != null) {
                bitmapimage?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}
