/*
 * Shows one package's detail screen: the presenter loads the package and its comments, and the
 * results come back through the view callbacks. showPackageInfo fills the spec list and selects
 * the first spec. showPackInfo then fills the game tabs and included-game list and selects the
 * first game. showGameInfo then builds that game's media banner and asks the presenter for the
 * game's comments. The selected spec (curSpec), the header colour (comBgColor) and the banner's
 * image list and video count are shared state, rebuilt on each selection and read by the scroll,
 * purchase and image-preview handlers.
 */
package net.dalmefen.activity.market

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.skydoves.androidveil.VeilLayout
import com.youth.banner.Banner

import java.text.DecimalFormat
import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_hon_pack_detail.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.BannerEntity
import net.dalmefen.activity.gamedetail.ComGameBannerAdapter
import net.dalmefen.activity.hpcgamedetail.OnGameBannerVideoListener
import net.dalmefen.activity.main.GuidView
import net.dalmefen.activity.main.OnGuidViewListener
import net.dalmefen.adapter.onBannerPageChnageListenerAdapter
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.formatFloat
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startTransWebActivity
import net.dalmefen.utils.steamGamePicUrl
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.MyRectangleIndicator
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper
import net.dalmefen.view.layoutmanager.NoScrollLinearLayoutManager

import org.jetbrains.anko.backgroundColor

class HonPackDetailActivity : BaseActivity<HonPackDetailView, HonPackDetailPresenter>(),
    HonPackDetailView {

    private val TAG = HonPackDetailActivity::class.java.simpleName
    override var presenter: HonPackDetailPresenter = HonPackDetailPresenterImpl()

    override var showTopBar = false

    /**
     * overridePendingTransition only affects the transition of a startActivity or finish call that
     * directly precedes it, so this must be called right after one of those.
     */
    fun setPendingTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Falls back to an empty string when the "id" extra is missing; the value is passed unchanged
     * to every presenter call and into the payment URLs.
     */
    private val packageId:String by lazy {
        intent.getStringExtra("id") ?: ""
    }

    /**
     * Scroll distance in pixels over which the header image fades out and the top bar and title
     * fade in.
     */
    private val topHight by lazy {
        resources.getDimension(R.dimen.qb_px_192)
    }
    /**
     * Header colour taken from the package's subjectColor in showPackageInfo. It stays 0 (fully
     * transparent) until that callback runs, so scrolling earlier tints the top bar with
     * transparent.
     */
    private var comBgColor = 0
    private val commentAdapter by lazy {
        HonPackCommentAdapter(this, mutableListOf())
    }
    private val gameCommentAdapter by lazy {
        HonPackCommentAdapter(this, mutableListOf())
    }
    private val gameTabAdapter = GameTabAdapter(mutableListOf())
    private val incloudAdapter = GameIncloudAdapter(mutableListOf())
    private val gameTypeAdapter = GameTypeAdapter(mutableListOf())
    /**
     * Spec currently shown. showPackInfo uses it to ignore re-selecting the same spec, and both
     * purchase buttons read its specsId.
     */
    private var curSpec: PackageSpecEntity? = null
    private var comgameBannerAdapter: ComGameBannerAdapter? = null
    /**
     * Number of videos at the front of the current media banner. Videos are always added before
     * images, so subtracting this from a banner position gives the index into imgInfos.
     */
    private var videoCount = 0
    /**
     * Image-only entries of the current banner, in banner order, handed to the full-screen viewer;
     * rebuilt for each game in initGameBanner.
     */
    private val imgInfos = LinkedList<ImageViewerHelper.ImageInfo>()

    /**
     * initEvent and initView run before the presenter requests, so adapters and listeners exist by
     * the time results arrive. The guide is shown only while its flag is unset, and the flag is
     * set only when the guide completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hon_pack_detail)
        initEvent()
        initView()
        presenter.packageInfo(packageId)
        presenter.packageComment(packageId)
        if (LoginManager.guid_home_enable && !LoginManager.guid_hongdetail_showed) {
            findViewById<GuidView>(R.id.marketguidview).showGuidImgs(mutableListOf(
                R.mipmap.guid_hongdetail_1,
                R.mipmap.guid_hongdetail_2, R.mipmap.guid_hongdetail_3), object : OnGuidViewListener{
                override fun onGuidViewComplete() {
                    LoginManager.guid_hongdetail_showed = true
                }
            })
        }
    }

    /**
     * Keeps the RGB of `to` and replaces its alpha with 255*ratio, truncated; for example, ratio
     * 0.5 gives alpha 127.
     */
    private fun calculateColor(to: Int,ratio: Float): Int {
        return Color.argb((255*ratio).toInt(), Color.red(to), Color.green(to), Color.blue(to))
    }

    private fun initView() {
        honpcak_title.alpha = 0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This listener API needs API 23. On older devices the header keeps its initial state,
            // with the title invisible and the image fully opaque.
            honpcak_scrollview.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                LogUtil.i(TAG, "scrollY: $scrollY oldScrollY: $oldScrollY")
                // Example: with topHight 200 and scrollY 50, the image alpha is 0.75 and the bar
                // colour alpha is 0.25*255, truncated to 63. The title alpha is 0.25.
                if (scrollY < topHight){
                    honpcak_image.alpha = 1f - scrollY / topHight
                    honppack_top.backgroundColor = calculateColor(comBgColor, 1f - honpcak_image.alpha)
                    honpcak_title.alpha = 1f - honpcak_image.alpha
                }
                else{
                    // Past the threshold, the header is pinned to its final state so a fast fling
                    // cannot leave it partly faded.
                    honpcak_image.alpha = 0f
                    honppack_top.backgroundColor = comBgColor
                    honpcak_title.alpha = 1f
                }
            })
        }

        // Switches between the package-comment and game-comment banners, always jumping to the
        // first page of the one shown.
        honpcak_comment_rg.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.honpcak_comment_game -> {
                    honpcak_gamecommentbanner?.visibility = View.VISIBLE
                    honpcak_commentbanner.visibility = View.GONE

                    honpcak_gamecommentbanner.setCurrentItem(0, false)
                }
                R.id.honpcak_comment_honpack -> {
                    honpcak_gamecommentbanner?.visibility = View.GONE
                    honpcak_commentbanner.visibility = View.VISIBLE

                    honpcak_commentbanner.setCurrentItem(0, false)
                }
            }
        }
        // The cast gives the banner its generic types so the typed comment adapter can be set;
        // auto-loop is off, so pages change only by swipe.
        with(honpcak_commentbanner as Banner<PackageCommentEntity, HonPackCommentAdapter>) {
            addBannerLifecycleObserver(this@HonPackDetailActivity)
            isAutoLoop(false)
            setAdapter(commentAdapter)
            setBannerGalleryEffect(6, 8, 1f)
            setCurrentItem(0, false)
        }

        with(honpcak_gamecommentbanner as Banner<PackageCommentEntity, HonPackCommentAdapter>) {
            addBannerLifecycleObserver(this@HonPackDetailActivity)
            isAutoLoop(false)
            setAdapter(gameCommentAdapter)
            setBannerGalleryEffect(6, 8, 1f)
            setCurrentItem(0, false)
        }
        // Choosing a game tab shows that game and forces the comment switch to the game's
        // comments.
        gameTabAdapter.setOnItemClickListener { _, _, position ->
            gameTabAdapter.setSelectPosition(position)
            val game = gameTabAdapter.data[position] as GoodsInfoEntity
            showGameInfo(game)
            honpcak_comment_rg?.check(R.id.honpcak_comment_game)
        }
        with(honpack_tablist) {
            layoutManager = LinearLayoutManager(this@HonPackDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacesItemDecorationtwo(
                resources.getDimension(R.dimen.qb_px_12).toInt(), 0, false))
            adapter = gameTabAdapter
        }
        // showPackInfo returns early when the tapped spec is already current, so repeated taps
        // don't reset the game lists.
        gameTypeAdapter.setOnItemClickListener { _, _, position ->
            gameTypeAdapter.setSelectPosition(position)
            val spec = gameTypeAdapter.data[position]
            spec?.run {
                showPackInfo(spec)
            }
        }
        with(honpcak_gamecontent_typelist) {
            layoutManager = LinearLayoutManager(this@HonPackDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacesItemDecorationtwo(
                resources.getDimension(R.dimen.qb_px_4).toInt(), 0, false))
            adapter = gameTypeAdapter
        }
        // Tapping an included game opens its detail page with the same market parameters as the
        // game panel's buy button.
        incloudAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as GoodsInfoEntity
            showGameDetail(isydnNew = data.isydnNew, gameId = data.gameId,
                gameName = data.gameName, steamGameId = data.steamid, fromType = "mall", isMarket = true)
        }
        with(honpcak_gamecontent_includelist) {
            layoutManager = NoScrollLinearLayoutManager(this@HonPackDetailActivity)
            addItemDecoration(SpacesItemDecorationtwo(0, resources.getDimension(R.dimen.qb_px_12).toInt(), false))
            adapter = incloudAdapter
        }
        // The payment page opens only when checkToken returns true. The URL carries the current
        // spec id and the package id; the gift button below builds the same URL and adds
        // present=1.
        honpcak_buy?.onClick {
            if (checkToken()){
                (Apis.getHwUrlNew("marketPaymodal") + "?payType=2&specsId=${curSpec?.specsId}&id=${packageId}&navigation=0")
                    .startTransWebActivity(this)
            }
        }
        honpcak_sendgift?.onClick {
            if (checkToken()){
                (Apis.getHwUrlNew("marketPaymodal") + "?payType=2&specsId=${curSpec?.specsId}&id=${packageId}&navigation=0&present=1")
                    .startTransWebActivity(this)
            }
        }
    }

    private fun initEvent() {
        honpcak_back.onClick {
            onBackPressed()
        }
    }

    /**
     * Fills the game panel for one game and rebuilds its banner and comments. It is called
     * whenever a tab is selected and for the first game of each spec.
     */
    private fun showGameInfo(game: GoodsInfoEntity){
        if (!game.gameImg?.path_full.isNullOrBlank())
            // Prefers the full image path and falls back to the thumbnail. The later call in this
            // method also loads the picture derived from steamid into the same view.
            findViewById<RoundImageView?>(R.id.item_minegame_img)?.showImage(this, game.gameImg?.path_full)
        else if (!game.gameImg?.path_thumbnail.isNullOrBlank())
            findViewById<RoundImageView?>(R.id.item_minegame_img)?.showImage(this, game.gameImg?.path_thumbnail)
        initGameBanner(game)
        findViewById<RoundImageView?>(R.id.item_minegame_img)?.showImage(this, game.steamid?.steamGamePicUrl())
        // The preview uses the steamid picture first, then the full path, then the thumbnail, with
        // an empty string as the last fallback.
        findViewById<RoundImageView?>(R.id.item_minegame_img)?.setOnClickListener {
            AppInitUtil.context?.run {
                //显示大图
                ImageViewerHelper.showImages(this, null,
                    mutableListOf(
                        ImageViewerHelper.ImageInfo(
                            imgurl = game.steamid?.steamGamePicUrl() ?: game.gameImg?.path_full ?: (game.gameImg?.path_thumbnail ?: ""),
                            thumbnailUrl = game.steamid?.steamGamePicUrl() ?: game.gameImg?.path_thumbnail ?: ""
                        )), 0, false)

            }
        }
        // Removes the full-width-parenthesised Steam suffix from the displayed name.
        honpcak_gamecontnet_title.text = game.gameName?.replace("（Steam）", "")
        honpcak_gamecontnet_content.text = game.gameDesc
        honpcak_gamecontnet_price.text = "￥${game.price}"
        // The struck-through original price is set only when priceReference is non-empty.
        if (game.priceReference != null && game.priceReference!!.isNotEmpty()) {
            honpcak_gamecontnet_originalprice.text = "￥${game.priceReference}"
            honpcak_gamecontnet_originalprice?.run {
                paint?.isStrikeThruText = true
            }
        }
        game.price?.run {
            // Example: price "30" and reference "40" give 1 - 30/40 = 0.25, shown as "-25%". A
            // missing or non-numeric reference becomes 0 and the discount text is skipped.
            val reference = game.priceReference?.toFloatOrNull() ?: 0f
            if (isNotBlank() && reference != 0f){
                val discount = (1 - toFloat()*1f / reference)
                honpcak_gamecontnet_discount.text = "-" + "${DecimalFormat("##").format(discount * 100)}%"
            }
        }
        // Uses the "#.0" pattern, so 8 becomes "8.0" and 0.5 becomes ".5"; an empty or
        // non-positive score shows nothing.
        honpcak_gamecontnet_score.text = "${game.gameScore
            ?.run {
                if (isNotEmpty() && toFloat() > 0f) DecimalFormat("#.0").format(toFloat()) else ""
            } ?: ""}"
        // The rating bar shows half the score, so a score of 8 fills 4 stars; a null or empty
        // score gives 0.
        honpcak_gamecontnet_ratingbar?.rating = game.gameScore.run { if (isNullOrEmpty()) {0f} else {toFloat()/2f} }
        // Requests this game's comments by steamid, or by an empty string if it has none; the
        // result arrives in showGameCommentInfo.
        presenter.gameCommentPackageInfoPage(game.steamid ?: "")

        honpcak_gamecontnet_buy?.setOnClickListener {
            showGameDetail(isydnNew = game.isydnNew, gameId = game.gameId,
                gameName = game.gameName, steamGameId = game.steamid, fromType = "mall", isMarket = true)
        }
        honpcak_gamecontnet_banner_img.visibility = View.GONE
    }

    /**
     * Builds the media banner with videos first, then images, capped at 9 items in total. For
     * example, 3 videos and 10 images give the 3 videos plus the first 6 images.
     */
    private fun initGameBanner(entity: GoodsInfoEntity) {
        val list = mutableListOf<BannerEntity>()
        entity.gameVideos?.forEach {
            if (list.size < 9){
                list.add(BannerEntity(true, video = it))
            }
        }
        entity.gameImgs?.forEach {
            if (list.size < 9){
                list.add(BannerEntity(false, it))
            }
        }
        // Both are reset here because showBigImage reads them for whichever game's banner is
        // current.
        imgInfos.clear()
        videoCount = 0
        list.forEach {
            if (it.isVideo == true){
                videoCount++
            }
            else{
                imgInfos.add(ImageViewerHelper.ImageInfo(imgurl = it.image?.path_full ?: "",
                    thumbnailUrl = it.image?.path_thumbnail ?: (it.image?.path_full ?: "")))
                //缓存图片
                it.image?.run {
                    // Only submits a Glide load of the thumbnail so it is cached before the viewer
                    // needs it.
                    Glide.with(this@HonPackDetailActivity).load(this.path_thumbnail).submit()
                }
            }
        }
        // The previous adapter's playback is stopped before it is replaced, so a video from the
        // last game doesn't keep playing.
        comgameBannerAdapter?.stopAllPlay()
        honpcak_gamecontnet_banner?.setCurrentItem(0)
        comgameBannerAdapter = ComGameBannerAdapter(this, list, false, true,object :OnGameBannerVideoListener{
            // When a video ends, the banner moves to the next item. Auto-loop is turned on only if
            // that item is an image, the banner is stopped if it is a video, and playback starts
            // at the next item.
            override fun onVideoPlayEnd(position: Int) {
                LogUtil.i(TAG, "onVideoPlayEnd position:" + position)
                honpcak_gamecontnet_banner?.setCurrentItem(
                    position + 1
                )
                val isVideo = comgameBannerAdapter?.getData(position+1)?.isVideo
                honpcak_gamecontnet_banner?.isAutoLoop(isVideo == false)
                if (isVideo == true){
                    honpcak_gamecontnet_banner?.stop()
                }
                else
                    honpcak_gamecontnet_banner?.start()
                comgameBannerAdapter?.startPlay(position+1)
            } },
            onImgClick = { position ->
                showBigImage(position, imgInfos)
            })
        honpcak_gamecontnet_banner?.run {
            addBannerLifecycleObserver(null)
                ?.setAdapter(comgameBannerAdapter, false)
        }
        honpcak_gamecontnet_banner.setStartPosition(0)
        honpcak_gamecontnet_banner?.addOnPageChangeListener(object : onBannerPageChnageListenerAdapter(){
            // On every page change, current playback is paused and auto-loop is enabled only when
            // the current item is an image. Play then restarts at the current item and the next
            // item's image is preloaded.
            override fun onPageSelected(position: Int) {
                LogUtil.i(TAG, "banner position:" + position)
                comgameBannerAdapter?.pause()
                honpcak_gamecontnet_banner?.isAutoLoop(
                    comgameBannerAdapter?.run {
                        getData(honpcak_gamecontnet_banner.currentItem)?.isVideo == false
                    } ?: false
                )
                comgameBannerAdapter?.startPlay(honpcak_gamecontnet_banner?.currentItem ?: 0)

                comgameBannerAdapter?.preloadImage(this@HonPackDetailActivity, position+1)
            }
        })
        // The indicator shows one mark per banner item, taken from the list built above, starting
        // at 0.
        honpcak_gamecontnet_banner.setIndicator(MyRectangleIndicator(this).apply {
            indicatorConfig.apply {
                normalColor = Color.parseColor("#dddddd")
                selectedWidth = resources.getDimension(R.dimen.qb_px_10).toInt()
                normalWidth = resources.getDimension(R.dimen.qb_px_10).toInt()
                height = resources.getDimension(R.dimen.qb_px_2).toInt()
                indicatorSize = list.size
                radius = resources.getDimension(R.dimen.qb_px_1).toInt()
                indicatorSpace = resources.getDimension(R.dimen.qb_px_2).toInt()
                currentPosition = 0
            }
        })
    }

    //预览大图
    private fun showBigImage(position: Int, images: List<ImageViewerHelper.ImageInfo>) {
        // With no images, such as a banner that has only videos, no viewer opens.
        if (images.isNullOrEmpty()) {
            return
        }
        // Converts a banner position to an image index. With 3 videos, banner position 4 opens
        // image 1.
        AppInitUtil.context?.run {
             ImageViewerHelper.showImages(this, null,
                images, position-videoCount, false)
        }

    }
    //显示所选规格的价格和游戏列表
    private fun showPackInfo(spec: PackageSpecEntity){
        // Returns early when the selected spec is already the current one.
        if (curSpec != null && curSpec?.specsId == spec.specsId) return
        curSpec = spec
        // A stock of 0 hides the buy button and price areas and shows the sold-out view; the game
        // lists are still filled below.
        if (spec.stock == 0){
            honpcak_sellout?.visibility = View.VISIBLE
            honpcak_buy?.visibility = View.GONE
            honpcak_discountbar?.visibility = View.GONE
            honpcak_gamecontent_pricelayout?.visibility = View.GONE
        }
        else{
            honpcak_sellout?.visibility = View.GONE
            honpcak_buy?.visibility = View.VISIBLE
            honpcak_discountbar?.visibility = View.VISIBLE
            honpcak_gamecontent_pricelayout?.visibility = View.VISIBLE
            honpcak_gamecontent_price_tv?.text = "￥${spec.priceTotal?.formatFloat()}"
            honpcak_gamecontent_steamprice_tv?.text = "￥${spec.priceSteamTotal?.formatFloat()}"
            var curDiscount = ""
            // Example: a Steam total of 100 and a price total of 80 give a saving of 20, shown as
            // 20*100/100, or "-20%". When the price total is not lower, the text stays empty.
            if (!spec.priceTotal.isNullOrBlank() && !spec.priceSteamTotal.isNullOrBlank()) {
                val discount =
                    spec.priceSteamTotal!!.toFloat() - spec.priceTotal!!.toFloat()
                if (discount > 0)
                    curDiscount = "-" + "${DecimalFormat("##").format(
                        discount*100f/spec.priceSteamTotal!!.toFloat())}%"
            }
            honpcak_gamecontent_discount_old?.text = curDiscount
            honpcak_gamecontent_discount_old?.run {
                paint?.isStrikeThruText = true
            }
            // A null or blank spec discount is shown as "-0%".
            honpcak_gamecontent_discount_tv?.text = "-" + "${DecimalFormat("##").format(spec.discount?.run {
                    if (isNotBlank()) toFloat() else 0f } ?: 0f)}%"
            honpcak_gamecontent_total_tv?.text = "￥${spec.pricePackageTotal?.formatFloat()}"
            honpcak_bottomprice_tv?.text = "￥${spec.pricePackageTotal?.formatFloat()}"
            honpcak_discountprice_tv?.text = "打包购买将为您节省￥${spec.discountPrice?.formatFloat()}"
        }
        // The spec's games replace both lists; the included list also receives the sold-out flag.
        // When the list is non-empty, the first game is selected and shown.
        spec.goodsInfos?.run {
            gameTabAdapter.setNewData(this as MutableList<GoodsInfoEntity>)
            incloudAdapter.setNewData(this, spec.stock == 0)
            if (isNotEmpty()){
                gameTabAdapter.setSelectPosition(0)
                showGameInfo(this[0])
            }
        }

    }

    /**
     * The title comes from the "name" intent extra rather than from the loaded info.
     */
    override fun showPackageInfo(info: PackageInfoEntity) {
        honpcak_title?.text = intent.getStringExtra("name")
        honpcak_image?.showImage(this, info.homepageImg)
        // A single colour is used as a solid background. Two or more colours give a top-to-bottom
        // gradient of the first two, and comBgColor is always the first entry. Each entry goes to
        // Color.parseColor, which throws on a string it can't parse.
        info.subjectColor?.split(",")?.run colorList@{
            when {
                this.size == 1 -> {//背景色
                    comBgColor = Color.parseColor(this[0])
                    honpack_root?.setBackgroundColor(comBgColor)
                }
                this.size >= 2 -> {//渐变色
                    comBgColor = Color.parseColor(this[0])
                    honpack_root?.run {
                        val grad = GradientDrawable()
                        with(grad) {
                            //设置渐变色方向
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM
                            // 设置颜色
                            colors = intArrayOf(Color.parseColor(this@colorList[0]), Color.parseColor(this@colorList[1]))
                            //圆角大小
                            cornerRadius = 16f
                            //描边长度和颜色
                            setStroke(4, Color.BLACK)
                        }
                        background = grad
                    }
                }
                else -> {
                    comBgColor = Color.parseColor("#08559a")
                    honpack_root?.setBackgroundColor(comBgColor)
                }
            }
        }
        // When specs are present, the first spec is shown, which in turn selects its first game.
        info.datas?.run {
            if (this.isNotEmpty()){
                gameTypeAdapter.setNewData(this as MutableList<PackageSpecEntity>)
                showPackInfo(this[0])
            }
        }
        honpcak_gamecontent_content?.text = info.detailsIntroduce
        // Removes the loading veil only after the package content has been filled in.
        findViewById<VeilLayout?>(R.id.honpack_veilLayout)?.unVeil()
    }

    /**
     * A null list leaves the existing package comments in place.
     */
    override fun showPackageCommentInfo(packageComments: List<PackageCommentEntity>?) {
        packageComments?.run {
            commentAdapter.setDatas(this as MutableList<PackageCommentEntity>)
            commentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * After new game comments are set, the banner is returned to its first page.
     */
    override fun showGameCommentInfo(gameComments: List<PackageCommentEntity>) {
        gameCommentAdapter.setDatas(gameComments as MutableList<PackageCommentEntity>)
        gameCommentAdapter.notifyDataSetChanged()
        //初始化banner
        honpcak_gamecommentbanner?.setCurrentItem(0, false)
    }

    /**
     * Pauses the playing video and stops banner auto-play while the screen is not visible;
     * onResume restarts both at the current item.
     */
    override fun onPause() {
        super.onPause()
        comgameBannerAdapter?.pause()
        honpcak_gamecontnet_banner?.stop()
    }

    override fun onResume() {
        super.onResume()
        honpcak_gamecontnet_banner?.start()
        comgameBannerAdapter?.startPlay(honpcak_gamecontnet_banner?.currentItem ?: 0)
    }

    /**
     * Releases the media banner and stops every player held by the current banner adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        honpcak_gamecontnet_banner?.destroy()
        comgameBannerAdapter?.stopAllPlay()
    }
}
