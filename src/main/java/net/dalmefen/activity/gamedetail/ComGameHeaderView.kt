/*
 * Builds and fills the header of a game detail screen. It covers a banner of videos and images
 * with a thumbnail strip under it, plus title, score, tags, price, intro lines, play statistics
 * with a trend chart, a developer stage timeline, notices, fan rooms, similar games and news. The
 * constructor inflates the layout and, in a posted block, attaches layout managers, adapters and
 * click handlers. The host then pushes data in through the public init and show methods as each
 * response arrives, and forwards lifecycle calls such as onPause, onResume, ondestory and
 * onSheetOpen. The banner view, comgameBannerAdapter and bannerImageAdapter are kept on the same
 * index by the page-change, thumbnail-click and video-end callbacks. Some taps open activities or
 * dialogs directly; the rest are handed back through ComGameHeaderViewListener.
 */
package net.dalmefen.activity.gamedetail

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.tencent.rtmp.downloader.TXVodPreloadManager

import java.text.DecimalFormat
import java.util.LinkedList

import kotlinx.android.synthetic.main.view_comgame_header.view.*

import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.activity.hpcgamedetail.OnGameBannerVideoListener
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.activity.similargame.SimilarGameActivity
import net.dalmefen.adapter.onBannerPageChnageListenerAdapter
import net.dalmefen.application.AppInitUtil
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.formatNum
import net.dalmefen.utils.loadDrawableFromUrl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setCustomProgressDrawable
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.startTransWebActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 游戏详情的头部展示
 * */
class ComGameHeaderView(
    context: Context,
    val supportFragmentManager: FragmentManager,
    val mGameId: String,
    val listener: ComGameHeaderViewListener
) : FrameLayout(context) {

    private val TAG = "ComGameHeaderView"

    /**
     * Replaced by a new adapter on every initBanner call and null before the first one, so each
     * safe call on it does nothing until a banner has been built.
     */
    private var comgameBannerAdapter: ComGameBannerAdapter? = null
    /**
     * Created only inside initGameData, where the tag list always holds at least the combined
     * language/players/network tag.
     */
    private var tagAdapter: ComGameTagAdapter? = null

    /**
     * Written only by setSteamGameId and read at click time by the stats dialogs, intro, config,
     * similar-games and banner handlers. Until it is set, those handlers use "".
     */
    private var mSteamGameId = ""

    /**
     * Copied from initGameData and forwarded to showGameDetail when a similar game is tapped, so
     * those games open in the same mode as this one.
     */
    private var isMarket = false

    /**
     * True only when the entity's gameNewsShow type is exactly "1".
     */
    private var hasNews = false

    /**
     * Fetched inside the posted init block. If initBanner runs before that block, preloadManager
     * is still null and the safe call skips every video preload for that banner.
     */
    private var preloadManager: TXVodPreloadManager? = null

    /**
     * Task ids returned by startPreload, collected so that ondestory can stop every preload this
     * view started.
     */
    private val preloadTaskList = mutableListOf<Int>()

    /**
     * Images only, in banner order, for the full-screen viewer. Videos always come first in the
     * banner list, so image index = banner position - videoCount.
     */
    private val imgInfos = LinkedList<ImageViewerHelper.ImageInfo>()

    /**
     * Thumbnail strip under the banner. It gets the same list as the banner adapter, so positions
     * match one to one.
     */
    private val bannerImageAdapter = BannerImageAdapter(mutableListOf())

    /**
     * Number of video entries at the front of the current banner list; showBigImage uses it to
     * turn a banner position into an image index.
     */
    private var videoCount = 0

    private val rewardAdapter = RewardAdapter(mutableListOf())
    private val sameGameAdapter = SameGameAdapter(mutableListOf())
    private var mGameNewsAdapter: GameDetailNewsAdapter? = null
    private val mGameNoiceAdapter = GameNoiceAdapter(mutableListOf())
    private val mGameMorNoiceAdapter = GameMorNoiceAdapter(mutableListOf())
    private val mFansAdapter = FansAdapter(mutableListOf())
    /**
     * Saved by initGameStyle; its comment image and score colour are passed to the score sheet
     * when the user rates.
     */
    private var gameStyleEntity: GameStyleEntity? = null

    /**
     * Notice pages of up to three items each, filled by initDevNoticeInfo: NoiceoneList takes
     * indexes 0–2, NoicetwoList 3–5 and NoiceThreeList 6–8. NoiceList holds the pages fed to the
     * horizontal adapter.
     */
    private var NoiceThreeList: MutableList<NoticeBean> = mutableListOf<NoticeBean>()
    private var NoicetwoList: MutableList<NoticeBean> = mutableListOf<NoticeBean>()
    private var NoiceoneList: MutableList<NoticeBean> = mutableListOf<NoticeBean>()
    private var NoiceList: MutableList<List<NoticeBean>> = mutableListOf<List<NoticeBean>>()

    /**
     * Cached copies of entity fields from initGameData. Click handlers read them later to build
     * intents and the score sheet.
     */
    private var mDevCompanyId: String? = ""
    private var mGameName: String? = ""
    private var mGameIcon: String? = ""
    private var isydnNew = "0"
    private var isSteamGame = false
    private var mGameIntroContent = ""
    private var pubTime = ""
    private var puber = ""
    private var dever = ""

    /**
     * isSheetOpen and isDataReady together decide when comgame_playnum_ll appears. Whichever of
     * onSheetOpen and initGameDataDetail runs second shows it, unless the statistics turned out
     * empty (isDataEmpty).
     */
    private var isSheetOpen = false
    private var isDataEmpty = false
    private var isDataReady = false

    init {
        // Inflates the header layout with this FrameLayout as its parent, so the synthetic view
        // properties below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_comgame_header, this)
        // post defers the wiring to a later UI-thread pass, after the constructor returns. Data
        // methods called by the host in the meantime run before these adapters, listeners and
        // clicks exist.
        post {
            preloadManager = TXVodPreloadManager.getInstance(context)
            bannerrecyclerview?.let {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.addItemDecoration(
                    SpacesItemDecorationtwo(
                        resources.getDimension(R.dimen.qb_px_2).toInt(),
                        0,
                        true
                    )
                )
                // The strip adapter starts empty; initBanner fills it with the same entries as the
                // banner.
                it.adapter = bannerImageAdapter
            }
            comgame_intro_rv?.let {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.addItemDecoration(
                    SpacesItemDecorationtwo(
                        resources.getDimension(R.dimen.qb_px_8).toInt(),
                        0,
                        false
                    )
                )
                // Award entries go here; initGameData makes the row visible only when awards are
                // present.
                it.adapter = rewardAdapter
            }

            // Tapping a similar game opens its detail screen from the tapped SimilarBean, passing
            // this screen's isMarket flag along.
            sameGameAdapter.setOnItemClickListener { adapter, view, position ->
                val similarBean = sameGameAdapter.data[position] as SimilarBean
                val gameId = similarBean.gameId
                val steamGameId = similarBean.steamGameId
                context.showGameDetail(
                    gameName = similarBean.name,
                    steamGameId = steamGameId,
                    gameId = gameId,
                    isMarket = isMarket
                )
            }

            // Attaches whatever mGameNewsAdapter is at this moment, which is null unless
            // showNewsList already ran. showNewsList attaches its own adapter and horizontal
            // layout when it first creates one.
            comgame_news_list?.let {
                val layoutManager = LinearLayoutManager(context)
                it.layoutManager = layoutManager
                it.adapter = mGameNewsAdapter
            }
            comgame_samegame_rv?.let {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.addItemDecoration(
                    SpacesItemDecorationtwo(
                        resources.getDimension(R.dimen.qb_px_4).toInt(),
                        0,
                        resources.getDimension(R.dimen.qb_px_14).toInt()
                    )
                )
                it.adapter = sameGameAdapter
            }
            comgame_game_noice_more?.let {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.adapter = mGameMorNoiceAdapter
            }

            comgame_new_dlcfans_rv?.let{
                val layoutManager = LinearLayoutManager(context)
                it.layoutManager = layoutManager
                it.adapter = mFansAdapter
            }
            // Only taps on the item_gamenoice_root child react. mGameName and mDevCompanyId are
            // read at tap time, so they reflect the latest initGameData.
            mGameNoiceAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.item_gamenoice_root) {
                    context.startActivity(
                        AnkoInternals.createIntent(
                            context, DevActivity::class.java, arrayOf(
                                "mGameId" to mGameId, "mGameName" to mGameName,
                                "mCompanyId" to mDevCompanyId
                            )
                        )
                    )
                }
            }

            comgame_game_noice_one?.let {
                val layoutManager = LinearLayoutManager(context)
                it.layoutManager = layoutManager
                it.adapter = mGameNoiceAdapter
            }
            comgame_game_noice_more?.let {
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                it.layoutManager = layoutManager
                it.adapter = mGameMorNoiceAdapter
            }
            // Hands the fan room id and room name to the host, with "" in place of nulls. Only
            // taps on item_fans_root are handled.
            mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
                val fansBean = adapter.data[position] as FansBean
                if (view.id == R.id.item_fans_root) {
                    listener.onFansClick(fansBean.id ?: "", fansBean.roomName ?: "")
                    LogUtil.d(TAG, "roomId:" + fansBean.id)
                }
            }
            comgame_new_dlcfans_rv?.let{
                val layoutManager = LinearLayoutManager(context)
                it.layoutManager = layoutManager
                it.adapter = mFansAdapter
            }
            // Click handlers are bound here because the views they touch come from the inflated
            // layout.
            initClick()
            // Starts banner item 0 if a banner adapter already exists, for the case where
            // initBanner ran before this posted block.
            comgameBannerAdapter?.startPlay(0)
        }

    }

    /**
     * Copies the entity's fields into the cached values used by later clicks, then renders each
     * header section from the entity. The sections are the explorer badge, banner, price, titles,
     * score block, tags, awards, intro lines, cloud support, star bars, config link, comment row
     * and center banner. Sections whose data is missing mostly keep their layout defaults, so
     * repeated calls only overwrite what the new entity provides.
     */
    fun initGameData(
        entity: GameDetailInfoEnttiy,
        isSteamGame: Boolean = false,
        isMarket: Boolean = false,
        explor: ExplorGameEntity?
    ) {
        mGameName = entity.title
        mGameIcon = entity.icon
        mDevCompanyId = entity.devCompanyId
        this.isSteamGame = isSteamGame
        isydnNew = entity.isydnnew ?: "0"
        mGameIntroContent = entity.introduction ?: ""
        pubTime = entity.publishedate ?: ""
        puber = entity.publisher ?: ""
        dever = entity.developer ?: ""
        this.isMarket = isMarket
        // hasNews is true only for a gameNewsShow type of exactly "1"; a null gameNewsShow gives
        // false.
        hasNews = entity.gameNewsShow?.type == "1"

        // The explorer badge appears only when explor is given. sex == 1 picks the male
        // background; any other value picks the female one.
        if (explor != null) {
            comgame_explor_ll?.setVisible(true)
            comgame_explor_ll?.setBackgroundResource(
                if (explor.sex == 1) {
                    R.mipmap.img_explor_male
                } else {
                    R.mipmap.img_explor_female
                }
            )
        } else {
            comgame_explor_ll?.setVisible(false)
        }
        // initBanner runs before the other sections, so banner playback and preloading start as
        // early as possible in this call.
        initBanner(entity)
        showPrice(entity)

        // Removes the literal "（Steam）" marker, written with full-width parentheses, from both
        // titles; a null title leaves the text null.
        comgame_name?.text = entity.title?.replace("（Steam）", "")
        comgame_name_en?.text = entity.titleEn?.replace("（Steam）", "")

        // The score block is used only when avgScore is non-empty and parses above zero. For
        // example, "0" or "" shows the comgame_score_no views instead.
        if (!entity.avgScore.isNullOrEmpty() && (entity.avgScore?.toFloat() ?: 0f > 0f)) {
            comgame_score_normal?.setVisible(true)
            comgame_score_normal1?.setVisible(true)
            // "10" and "10.0" are shown as "10". Any other score goes through
            // DecimalFormat("#.0"), which keeps one decimal, for example 8.46 → "8.5" and 7 →
            // "7.0".
            comgame_score?.text = when {
                entity.avgScore == null -> null
                entity.avgScore!!.isNotEmpty() -> when {
                    entity.avgScore == "10" || entity.avgScore == "10.0" -> "10"
                    else -> DecimalFormat("#.0").format(entity.avgScore!!.toFloat())
                }
                else -> ""
            }.toString()
            comgame_score1?.text = when {
                entity.avgScore == null -> null
                entity.avgScore!!.isNotEmpty() -> when {
                    entity.avgScore == "10" || entity.avgScore == "10.0" -> "10"
                    else -> DecimalFormat("#.0").format(entity.avgScore!!.toFloat())
                }
                else -> ""
            }.toString()
            // scoreTotal is parsed as an Int and shortened by formatNum, then suffixed with the
            // rater label. A null or empty value shows "0".
            comgame_score_num?.text = "${
                when {
                    entity.scoreTotal == null -> "0"
                    entity.scoreTotal!!.isNotEmpty() -> entity.scoreTotal!!.toInt().formatNum()
                    else -> "0"
                }
            }人评分"
            comgame_score_num1?.text = "${
                when {
                    entity.scoreTotal == null -> "0"
                    entity.scoreTotal!!.isNotEmpty() -> entity.scoreTotal!!.toInt().formatNum()
                    else -> "0"
                }
            }人评分"
            // The first range that contains the score picks the colour pair. Because neighbouring
            // ranges share their ends, a boundary value takes the lower band: 5.0 → first, 7.0 →
            // second, 9.0 → third. For example, 6.2 lands in the second band and 9.5 in the
            // fourth.
            if (entity.avgScore!!.toFloat() in (0.0..5.0)) {
                comgame_score_normal_top?.setBackgroundResource(
                    R.drawable.bg_cor4_top_46ccff_229dff
                )
                comgame_score_normal1?.setBackgroundResource(
                    R.drawable.bg_cor6_grad_46ccff_229dff
                )
            } else if (entity.avgScore!!.toFloat() in (5.0..7.0)) {
                comgame_score_normal_top?.setBackgroundResource(
                    R.drawable.bg_cor4_top_c471fb_9c3ef5
                )
                comgame_score_normal1?.setBackgroundResource(
                    R.drawable.bg_cor6_grad_c471fb_9c3ef5
                )
            } else if (entity.avgScore!!.toFloat() in (7.0..9.0)) {
                comgame_score_normal_top?.setBackgroundResource(
                    R.drawable.bg_cor4_top_ff56b7_f2158f
                )
                comgame_score_normal1?.setBackgroundResource(
                    R.drawable.bg_cor6_grad_ff56b7_f2158f
                )
            } else if (entity.avgScore!!.toFloat() in (9.0..10.0)) {
                comgame_score_normal_top?.setBackgroundResource(
                    R.drawable.bg_cor4_top_ffab48_f97219
                )
                comgame_score_normal1?.setBackgroundResource(
                    R.drawable.bg_cor6_grad_ffa848_f97219
                )
            }
        } else {
            comgame_score_no?.setVisible(true)
            comgame_score_no1?.setVisible(true)
        }
        // Tags are added in a fixed order. First a type-3 tag from the platform, when its type is
        // non-zero. Then one type-2 tag carrying three labels. Then a type-1 tag when isCloud ==
        // 1. Last, one type-0 tag per comma-separated gameSign entry.
        val list = mutableListOf<ComGameTagEntity>()
        entity.platform?.run {
            if (this.type != 0) {
                list.add(ComGameTagEntity(null, null, 3, this.type, this.name))
            }
        }
        // The three labels come from isChinese, isMultiple/isSingle and isNet. Each flag counts as
        // set only when it equals 1, so a null flag falls to the second label.
        mutableListOf<String>(
            when (entity.isChinese == 1) {
                true -> "中文"
                else -> "英文"
            },
            when (entity.isMultiple == 1 && entity.isSingle == 1) {
                // 全有
                true -> "单人/多人"
                else -> when (entity.isMultiple == 1) {
                    // 多人游戏
                    true -> "多人"
                    else -> "单人"
                }
            },
            when (entity.isNet == 1) {
                true -> "联网"
                else -> "单机"
            }
        ).let { list.add(ComGameTagEntity(null, it, 2, null, null)) }
        if (entity.isCloud == 1) {
            list.add(ComGameTagEntity(null, null, 1, null, null))
        }
        // Each comma-separated part becomes its own tag, for example "a,b" gives two tags. An
        // empty gameSign still yields one tag with empty text.
        entity.gameSign?.run {
            val split = this.split(",")
            for (s in split) {
                list.add(ComGameTagEntity(s, null, 0, null, null))
            }
        }
        // The combined type-2 tag is always added above, so the list is never empty at this point
        // and the adapter is always replaced.
        if (list.isNotEmpty()) {
            tagAdapter = ComGameTagAdapter(list)
            comgame_tagflow?.adapter = tagAdapter
        }
        // Awards are shown only when the list is non-empty; otherwise the row keeps the visibility
        // it already has.
        if (entity.awards != null && entity.awards!!.isNotEmpty()) {
            comgame_intro_rv?.setVisible(true)
            rewardAdapter.setNewData(entity.awards)
        }
        comgame_introcontent_tv?.text = entity.introduction

        // showGameIntro packs the non-empty fields into the first free intro lines.
        showGameIntro(entity.publishedate, entity.developer, entity.publisher, entity.DLCs)
        // Only isCloudPlay == 1 counts as support; null or any other value shows the unsupported
        // text.
        comgame_suptcloud_tv?.text = when (entity.isCloudPlay == 1) {
            true -> "支持"
            else -> "不支持"
        }
        // Star bars are filled only when there are at least five entries: index 0 goes to
        // progress_star1, up to index 4 for progress_star5. Extra entries are ignored, and shorter
        // lists leave the bars unchanged.
        entity.scoreDetail?.run {
            if (this.size > 4) {
                progress_star1?.progress = this[0]
                progress_star2?.progress = this[1]
                progress_star3?.progress = this[2]
                progress_star4?.progress = this[3]
                progress_star5?.progress = this[4]
            }
        }
        // The hardware-config link is offered only for Steam games. The rating row is hidden once
        // evaluate == 1.
        comgame_config_more?.setVisible(isSteamGame)
        comgame_comment_commit_rl?.setVisible(entity.evaluate != 1)
        // Removes the placeholder veil now that real content has been set.
        supersheet_comgame_veilLayout?.unVeil()
        // The center banner appears only when hasBanner == 1. Its tap logs an event keyed by
        // mGameId (or mSteamGameId when mGameId is blank), opens bannerJumpUrl if present and
        // reports the tap with entity.bid.
        if (entity.hasBanner == 1) {
            comgame_centerimg_ll.visibility = View.VISIBLE
            comgame_centerimg.showImageCorner(context, entity.bannerImgUrl ?: "", 8f)
            comgame_centerimg.onClick {
                XrEvent.addEvent("Gamedetailpage_banner_" + (mGameId.ifBlank { mSteamGameId }))
                entity.bannerJumpUrl?.startWebActivity(context)
                listener.clickGameDetailBanner(mGameId, mSteamGameId, entity.bid)
            }
        }

    }

    /**
     * Renders the price from price, falling back to cost when price is null or empty. The text is
     * split on "." so the integer and fraction parts go to separate views. The method then sets
     * the discount, history-low and struck-through original price labels and decides whether the
     * whole price row shows, based on the platform type.
     */
    private fun showPrice(entity: GameDetailInfoEnttiy) {
        var priceStr: String? = if (entity.price.isNullOrEmpty()) entity.cost else entity.price
        if (priceStr?.isNotBlank() == true) {
            // Examples: "68.50" → "68" and ".50"; "68.00" → only "68", because the fraction parses
            // to 0; "68" → only "68".
            priceStr.split(".").let { priceList ->
                if (priceList.size > 1) {
                    if (priceList[1].isNotEmpty() && priceList[1].toInt() > 0) {
                        comgame_price_1?.text = priceList[0]
                        comgame_price_2?.text = ".${priceList[1]}"
                    } else {
                        comgame_price_1?.text = priceList[0]
                    }

                } else {
                    comgame_price_1?.text = priceList[0]
                }
            }
        }
        // The discount label shows when discount is non-empty, with text "-<discount>%", for
        // example "30" → "-30%". The history-low label shows only when isHistoryLow == 1.
        comgame_price_discount?.setVisible(!entity.discount.isNullOrEmpty())
        comgame_price_historylowlabel?.setVisible(entity.isHistoryLow==1)
        comgame_price_discount?.text = "-${entity.discount}%"
        // The struck-through original price appears only when both cost and discount are present,
        // since the original price is only meaningful next to a discount.
        comgame_price_origin?.setVisible(
            !entity.cost.isNullOrEmpty() &&
                    !entity.discount.isNullOrEmpty()
        )
        comgame_price_origin?.text = "￥${entity.cost}"
        val paint: TextPaint? = comgame_price_origin?.paint
        //给textview设置中间线
        paint?.isStrikeThruText = true
        // Platform type 0 hides the price row. Type 1 hides it for free Steam games (isSteamFree
        // == 1 or a gameSign containing the free-to-play marker). Every other value, including a
        // null platform, shows it. Inside a shown row, comgame_price_no replaces the amount when
        // both cost and price are blank.
        when (entity.platform?.type) {
            0 -> {
                comgame_price_rl?.setVisible(false)
            }
            1 -> {
                if (
                    entity.platform?.isSteamFree == 1 ||
                    entity.gameSign?.contains("免费开玩") == true
                ) {
                    comgame_price_rl?.setVisible(false)
                } else {
                    comgame_price_rl?.setVisible(true)
                    if (entity.cost.isNullOrBlank() && entity.price.isNullOrBlank()) {
                        comgame_price_ll?.setVisible(false)
                        comgame_price_no?.setVisible(true)
                    } else {
                        comgame_price_ll?.setVisible(true)
                        comgame_price_no?.setVisible(false)
                    }
                }
            }
            else -> {
                comgame_price_rl?.setVisible(true)
                if (entity.cost.isNullOrBlank() && entity.price.isNullOrBlank()) {
                    comgame_price_ll?.setVisible(false)
                    comgame_price_no?.setVisible(true)
                } else {
                    comgame_price_ll?.setVisible(true)
                    comgame_price_no?.setVisible(false)
                }
            }
        }
    }

    /**
     * Builds the banner list with every video first and every image after, so positions 0 to
     * videoCount - 1 are always videos. Each video's mp4.min URL is preloaded. The method then
     * rebuilds imgInfos and videoCount, replaces the banner adapter and wires the three paths that
     * move the banner: video end, page selection and thumbnail tap.
     */
    private fun initBanner(entity: GameDetailInfoEnttiy) {
        val comgameBrandList = mutableListOf<BannerEntity>()
        entity.videos?.forEach { video ->
            comgameBrandList.add(BannerEntity(true, null, video))
            val mp4 = video.mp4
            val videoURL = mp4?.min

            val preloadSize = 2073600L
            // The returned task id is kept for ondestory. With no preload manager yet, nothing
            // starts and nothing is recorded.
            preloadManager?.startPreload(videoURL, 3, preloadSize, null)?.let {
                preloadTaskList.add(it)
            }
        }
        entity.imges?.forEach { image ->
            comgameBrandList.add(BannerEntity(false, image, null))
        }

        // Both are reset before counting, so a second initBanner call does not add to the previous
        // banner's images or video count.
        imgInfos.clear()
        videoCount = 0

        comgameBrandList.forEach { entity ->
            if (entity.isVideo == true) {
                videoCount++
            } else {
                // For the viewer, the full-size path falls back to the thumbnail and then to "",
                // so every image entry has some URL.
                imgInfos.add(
                    ImageViewerHelper.ImageInfo(
                        entity.image?.path_thumbnail ?: "",
                        entity.image?.path_full
                                ?: entity.image?.path_thumbnail ?: ""
                    )
                )
                // submit() loads the thumbnail into Glide's cache without a target, so the strip
                // and the viewer can show it sooner.
                entity.image?.let {
                    Glide.with(context)
                        .load(it.path_thumbnail)
                        .submit()
                }
            }
        }

        // Stops whatever the previous adapter was playing before it is replaced below.
        comgameBannerAdapter?.stopAllPlay()

        comgame_banner?.currentItem = 0
        // When a video finishes, the banner moves to the next item, wrapping at the end; with 3
        // entries, ending at position 2 goes to 0. Auto-looping and the banner timer run only when
        // the next item is an image. For a video, the banner stops so that this callback drives
        // the next move.
        val onGameBannerVideoListener = object : OnGameBannerVideoListener {
            override fun onVideoPlayEnd(position: Int) {
                LogUtil.i(TAG, "onVideoPlayEnd position:$position")
                val index = (position + 1) % bannerImageAdapter.data.size
                bannerImageAdapter.setCurrentItem(index)
                comgame_banner?.currentItem = index

                val item = bannerImageAdapter.data[index]
                val video = (item as BannerEntity).isVideo

                comgame_banner?.isAutoLoop(video == false)
                if (video == true) {
                    comgame_banner?.stop()
                } else {
                    comgame_banner?.start()
                }

                comgameBannerAdapter?.startPlay(index)
            }

        }
        // An image tap opens the full-screen viewer with the banner position, which showBigImage
        // turns into an image index.
        comgameBannerAdapter =
            ComGameBannerAdapter(
                context,
                comgameBrandList,
                true,
                true,
                listener = onGameBannerVideoListener
            ) { position ->
                showBigImage(position, imgInfos)
            }
        comgame_banner
            ?.addBannerLifecycleObserver(null)
            ?.setAdapter(comgameBannerAdapter, false)
        comgame_banner?.setStartPosition(0)

        // Swiping is disabled here; onSheetOpen is the only place that turns it back on.
        comgame_banner
            ?.viewPager2
            ?.setUserInputEnabled(false)
        // On every page change, the old item is paused and the thumbnail strip is moved to the
        // same index. Auto-loop is set from whether the new item is a video, the new item starts
        // playing, and the next position is preloaded in both adapters.
        comgame_banner?.addOnPageChangeListener(object : onBannerPageChnageListenerAdapter() {
            override fun onPageSelected(position: Int) {
                LogUtil.i(TAG, "banner position:$position")
                comgameBannerAdapter?.pause()

                bannerImageAdapter.setCurrentItem(position)
                bannerrecyclerview
                    ?.scrollToPosition(position)

                comgame_banner?.run {
                    val currentIndex = comgame_banner.currentItem
                    val item = bannerImageAdapter.data[currentIndex]
                    val video = (item as BannerEntity).isVideo

                    this.isAutoLoop(
                        video == false
                    )
                }
                comgameBannerAdapter?.startPlay(comgame_banner?.currentItem ?: 0)
                comgameBannerAdapter?.preloadImage(context, position + 1)
                bannerImageAdapter.preloadImage(context, position + 1)
            }
        })
        // Tapping a thumbnail jumps the banner to the same position and applies the same
        // video/image auto-loop rule before starting playback.
        bannerImageAdapter.setOnItemClickListener { adapter, view, position ->
            LogUtil.i(TAG, "adapter click position:$position")
            bannerImageAdapter.setCurrentItem(position)

            comgame_banner?.currentItem = position

            comgame_banner?.run {
                val currentIndex = comgame_banner.currentItem
                val item = bannerImageAdapter.data[currentIndex]
                val video = (item as BannerEntity).isVideo

                this.isAutoLoop(
                    video == false
                )
            }
            comgameBannerAdapter?.startPlay(comgame_banner?.currentItem ?: 0)
        }
        // The strip gets its data last, after the banner adapter and all listeners that index into
        // bannerImageAdapter.data are in place.
        bannerImageAdapter.setNewData(comgameBrandList)
    }

    /**
     * Turns a banner position into an image index by subtracting videoCount; with 2 videos, banner
     * position 3 opens image 1. The method does nothing when there are no images or the app
     * context is unavailable.
     */
    private fun showBigImage(position: Int, imgInfos: List<ImageViewerHelper.ImageInfo>) {
        if (imgInfos.isEmpty()) {
            return
        }
        AppInitUtil.context?.let {
            ImageViewerHelper.showImages(
                it,
                null,
                imgInfos,
                position - videoCount,
                false
            )
        }
    }

    /**
     * Collects the non-empty fields in a fixed order (publish date, developer, publisher, DLCs)
     * and fills the four text views from the front. Missing fields therefore shift later lines up.
     * For example, only developer and DLCs puts the developer line in comgame_pubtime_tv and the
     * DLC line in comgame_devcompany_tv. Views past the list size keep their current visibility
     * and text.
     */
    private fun showGameIntro(
        publishedate: String?,
        developer: String?,
        publisher: String?,
        dlCs: String?
    ) {
        val mutableListOf = mutableListOf<String>()
        if (!publishedate.isNullOrEmpty()) {
            mutableListOf.add("发布时间：$publishedate")
        }
        if (!developer.isNullOrEmpty()) {
            mutableListOf.add("开发商：$developer")
        }
        if (!publisher.isNullOrEmpty()) {
            mutableListOf.add("发行商：$publisher")
        }
        if (!dlCs.isNullOrEmpty()) {
            mutableListOf.add("DLCs：$dlCs")
        }
        val size = mutableListOf.size
        if (size in 1..4) {
            comgame_pubtime_tv?.setVisible(true)
            comgame_pubtime_tv?.text = mutableListOf[0]
        }
        if (size in 2..4) {
            comgame_devcompany_tv?.setVisible(true)
            comgame_devcompany_tv?.text = mutableListOf[1]
        }
        if (size in 3..4) {
            comgame_pubcompany_tv?.setVisible(true)
            comgame_pubcompany_tv?.text = mutableListOf[2]
        }
        if (size in 4..4) {
            comgame_dlccount_tv?.setVisible(true)
            comgame_dlccount_tv?.text = mutableListOf[3]
        }
    }

    /**
     * Must be called before the Steam-based dialogs, links and banner events are used, because
     * they read this value at click time.
     */
    fun setSteamGameId(steamGameId: String) {
        mSteamGameId = steamGameId
    }

    /**
     * Binds the header's tap handlers. Each handler reads the cached ids and strings when tapped,
     * not when bound, so later init calls are reflected.
     */
    private fun initClick() {
        // The player-count and review dialogs are both keyed by mSteamGameId and log a popup event
        // after opening.
        comgame_playstat_ll?.onClick {
            StatsPlayerFragment.newInstance(mSteamGameId)
                .show(supportFragmentManager, "videoComment")
            addEvent("DP_POPUP_CLICK_online_players")
        }
        comgame_goodcomrate_ll?.onClick {
            StatsCommentFragment.newInstance(mSteamGameId)
                .show(supportFragmentManager, "statscomment")
            addEvent("DP_POPUP_CLICK_review")
        }
        // Opens the full intro screen with the cached intro text, Steam id and
        // publish/developer/publisher strings from initGameData.
        comgame_intro_ll?.onClick {
            context?.startActivity(AnkoInternals.createIntent(context, NewGameIntroActivity::class.java, arrayOf(
                "gameIntro" to mGameIntroContent, "steamGameId" to mSteamGameId, "pubTime" to pubTime,
                "puber" to puber, "dever" to dever
            )))
            addEvent("DP_POPUP_CLICK_desc")
        }
        // Uses the server-configured hardware page when its URL is non-blank, otherwise a built-in
        // fallback. In both cases mSteamGameId and navigation=0 are appended as query parameters.
        comgame_config_more?.onClick {
            Apis.getHwUrlNew("steamHardConfUrl").run {
                if (this.isNotBlank()) {
                    "$this?steamgameid=$mSteamGameId&navigation=0"
                } else {
                    "https://api.vendor.example/yrcpt/cfg.html?steamgameid=$mSteamGameId&navigation=0"
                }
            }.startTransWebActivity(context)
            addEvent("DP_POPUP_CLICK_spec")
        }
        comgame_samegame_ll?.onClick {
            context?.startActivity(
                AnkoInternals.createIntent(
                    context, SimilarGameActivity::class.java, arrayOf(
                        "isydnnew" to isydnNew, "gameId" to mGameId,
                        "steamGameId" to mSteamGameId
                    )
                )
            )
        }
        // A rating needs a login token; without one, checkToken starts the login check and the bar
        // is reset to 0. With a positive value, the bar is redrawn with a star drawable picked by
        // value: 1–2 blue, 3 pink, 4 red, above 4 up to 5 yellow at 5 (for example 4.5 → 5). The
        // score sheet then opens.
        comgame_comment_commit_ratbar?.run {
            this.setOnRatingChangedListener { value ->
                if (checkToken()) {
                    if (value > 0) {
                        when {
                            value == 1f -> comgame_comment_commit_ratbar.setRating(
                                1f,
                                resources.getDrawable(R.drawable.ic_star_blue)
                            )
                            value == 2f -> comgame_comment_commit_ratbar.setRating(
                                2f,
                                resources.getDrawable(R.drawable.ic_star_blue)
                            )
                            value == 3f -> comgame_comment_commit_ratbar.setRating(
                                3f,
                                resources.getDrawable(R.drawable.ic_star_pink)
                            )
                            value == 4f -> comgame_comment_commit_ratbar.setRating(
                                4f,
                                resources.getDrawable(R.drawable.ic_star_red)
                            )
                            value in (4f..5f) -> comgame_comment_commit_ratbar.setRating(
                                5f,
                                resources.getDrawable(R.drawable.ic_star_yellow)
                            )
                        }

                        // The sheet gets the chosen value plus the style's comment image and score
                        // colour, which are null until initGameStyle has run.
                        val fragment =
                            GameScoreSheetFragment.newInstance(
                                mGameId, isydnNew, mSteamGameId, mGameName, mGameIcon,
                                value, gameStyleEntity?.leaveCommentImg, gameStyleEntity?.scoreColor
                            )
                        // After a score is published, the rating row is hidden so it cannot be
                        // submitted again from this header.
                        fragment.setOnGameScoreSheetListener(object : OnGameScoreSheetListener {
                            override fun onGameScorePublished() {
                                hideScorePublishView()
                            }
                        })
                        fragment.show(supportFragmentManager, "gameScoreSheet")
                        // Clears the stars one second after the sheet opens, so the bar is back at
                        // zero when the sheet closes.
                        comgame_comment_commit_ratbar?.postDelayed({
                            comgame_comment_commit_ratbar?.rating = 0f
                        }, 1000)
                    }
                } else {
                    comgame_comment_commit_ratbar?.rating = 0f
                }
            }
        }
        // The fan-room list page URL is the configured "crowdpage" base with the game id appended
        // directly.
        comgame_new_fansmore_tv?.onClick {
            context?.let {
                (Apis.getHwUrlNew("crowdpage") + mGameId).startWebActivity(it)
            }
        }
        // Same destination as tapping a notice row, but the company id is passed as "" when it is
        // null.
        comgame_game_noice_moretv?.onClick {
            context?.let {
                it.startActivity(
                    AnkoInternals.createIntent(
                        it, DevActivity::class.java, arrayOf(
                            "mGameId" to mGameId, "mGameName" to mGameName,
                            "mCompanyId" to (mDevCompanyId ?: "")
                        )
                    )
                )
            }
        }

        comgame_explor_back?.onClick {
            listener.onExplorBack()
        }
        comgame_news_more?.onClick {
            listener.goNewsPage()
        }
    }

    /**
     * Pauses the current video and the banner's auto-scroll together; onResume restarts both at
     * the current item.
     */
    fun onPause() {
        comgameBannerAdapter?.pause()
        comgame_banner?.stop()
    }

    fun onResume() {
        comgame_banner?.start()
        comgameBannerAdapter?.startPlay(comgame_banner?.currentItem ?: 0)
    }

    /**
     * Stops every preload task this view started and all banner playback. The host should call
     * this when the screen is destroyed.
     */
    fun ondestory() {
        comgame_banner?.destroy()

        for (preloadTaskId in preloadTaskList) {
            preloadManager?.stopPreload(preloadTaskId)
        }

        comgameBannerAdapter?.stopAllPlay()
    }

    /**
     * Opening the sheet enables banner swiping and shows the stats block if its data has already
     * arrived and is non-empty. It also warms Glide's cache with the similar-game images and hides
     * the explorer badge.
     */
    fun onSheetOpen() {
        isSheetOpen = true
        comgame_banner?.viewPager2?.setUserInputEnabled(true)
        if (isDataReady && !isDataEmpty) {
            comgame_playnum_ll.visibility = View.VISIBLE
        }
        sameGameAdapter.data.forEach {
            it.img?.let { img ->
                Glide.with(context)
                    .load(img)
                    .submit()
            }
        }
        comgame_explor_ll?.setVisible(false)
    }

    /**
     * A null or empty list hides the similar-games section; otherwise the section is shown and the
     * list replaces the adapter's data.
     */
    fun initLikeGameList(samegameList: List<SimilarBean>?) {
        if (samegameList != null && samegameList.isNotEmpty()) {
            comgame_samegame_ll.run {
                this.setVisible(true)
                sameGameAdapter.setNewData(samegameList)
            }
        } else {
            comgame_samegame_ll.run {
                this.setVisible(false)
            }
        }
    }

    /**
     * Fills the play-statistics block; null data is ignored. isDataReady is set first, so a later
     * onSheetOpen knows data has come. When all nine fields are blank, the block is hidden,
     * isDataEmpty is set and the no-data callback fires. Otherwise each field gets its value or
     * "--". The no-data check runs again at the end, since partial data can still count as empty.
     */
    fun initGameDataDetail(data: GameDataEntity?) {
        if (data != null) {
            isDataReady = true
            if (isSheetOpen) {
                comgame_playnum_ll.visibility = View.VISIBLE
            }
            if (data.online.isNullOrBlank() &&
                data.historyCost.isNullOrBlank() &&
                data.goods.isNullOrBlank() &&
                data.peakOnline.isNullOrBlank() &&
                data.globalSale.isNullOrBlank() &&
                data.honpcPlay.isNullOrBlank() &&
                data.avgTime.isNullOrBlank() &&
                data.avgUsers.isNullOrBlank() &&
                data.trendChart.isNullOrEmpty()) {
                isDataEmpty = true
                comgame_playnum_ll?.visibility = View.GONE
                // With every field blank, both groups in isNoDataState count three blanks, so this
                // branch always reports no data.
                if (isNoDataState(data)) {
                    listener.onNoDataRecord()
                }
                return
            }
            // online and peakOnline are parsed as Int and shortened by formatNum; blank values
            // show "--".
            comgame_playnum?.text = if (data.online.isNullOrBlank()) {
                "--"
            } else {
                data.online!!.toInt().formatNum()
            }
            comgame_minprice?.text = if (data.historyCost.isNullOrEmpty()) {
                "--"
            } else {
                data.historyCost
            }
            comgame_goodcomrate?.text = if (data.goods.isNullOrEmpty()) {
                "--"
            } else {
                data.goods
            }
            comgame_lastplaynum?.text = if (data.peakOnline.isNullOrBlank()) {
                "--"
            } else {
                data.peakOnline!!.toInt().formatNum()
            }
            // The sales-rank slot has three cases. With globalSale it shows "#<rank>" under the
            // sales label and a tap opens the sales dialog. Otherwise, with avgUsers, it shows
            // that value under the average-user label. With neither, it shows "--" under the sales
            // label.
            if (!data.globalSale.isNullOrBlank()) {
                comgame_salesrank?.text = "#${data.globalSale}"
                comgame_salesrank_text?.visibility = View.VISIBLE
                comgame_avguser_text?.visibility = View.GONE
                comgame_salesrank_ll?.setOnClickListener {
                    StatsSaleFragment.newInstance(mSteamGameId)
                        .show(supportFragmentManager, "statscomment")
                    addEvent("DP_POPUP_CLICK_sales")
                }
            } else {
                if (!data.avgUsers.isNullOrBlank()) {
                    comgame_salesrank?.text = data.avgUsers
                    comgame_salesrank_text?.visibility = View.GONE
                    comgame_avguser_text?.visibility = View.VISIBLE
                } else {
                    comgame_salesrank?.text = "--"
                    comgame_salesrank_text?.visibility = View.VISIBLE
                    comgame_avguser_text?.visibility = View.GONE
                }
            }
            comgame_mustplay?.text = if (data.honpcPlay.isNullOrEmpty()) {
                "--"
            } else {
                "#${data.honpcPlay}"
            }
            // Without a list name from the server, a built-in default label is shown.
            comgame_mustplay_text?.text = if (data.honpcPlayName.isNullOrEmpty()) {
                "星游必玩榜单"
            } else {
                data.honpcPlayName
            }
            // Average time is shown with an "h" suffix, for example "35.2" → "35.2h".
            comgame_playtime?.text = if (data.avgTime.isNullOrBlank()) {
                "--"
            } else {
                "${data.avgTime}h"
            }
            // Each trend point uses its index as x and its parsed value as y, with 0 for a null
            // value; values "10" and null give points (0,10) and (1,0).
            if (!data.trendChart.isNullOrEmpty()) {
                val values = ArrayList<Entry>()

                data.trendChart!!.forEachIndexed { index, Bean ->
                    values.add(Entry(index.toFloat(), Bean.value?.toFloat() ?: 0f))
                }
                trentlineChart_label.text = "  "
                initLineChart(values)

            } else {
                trentlineChart_label.text = "--"
                trentlineChart?.visibility = View.GONE
            }
            // Partial data can still count as "no data" under isNoDataState's two-of-three rule.
            if (isNoDataState(data)) {
                listener.onNoDataRecord()
            }
        }
    }

    /**
     * Splits the statistics into two groups of three. The first is online, globalSale and goods;
     * the second is historyCost, avgTime and trendChart. It returns true when data is null or
     * either group has at least two blank fields. For example, online and goods blank gives
     * col1Null = 2 → true, while only historyCost blank gives false.
     */
    fun isNoDataState(data: GameDataEntity?): Boolean {
        if (data==null) return true
        var col1Null = 0
        if (data.online.isNullOrBlank()) {
            col1Null++
        }
        if (data.globalSale.isNullOrBlank()) {
            col1Null++
        }
        if (data.goods.isNullOrBlank()) {
            col1Null++
        }
        var col2Null = 0
        if (data.historyCost.isNullOrBlank()) {
            col2Null++
        }
        if (data.avgTime.isNullOrBlank()) {
            col2Null++
        }
        if (data.trendChart.isNullOrEmpty()) {
            col2Null++
        }
        if (col1Null >= 2 || col2Null >= 2) {
            return true
        }
        return false
    }

    /**
     * Configures the trend chart as a static sparkline: no touch, zoom, grid, axes, legend or
     * description. A thin grey line has no points or value labels and is filled with a gradient at
     * alpha 180 of 255. The y-values animate in over 500 ms.
     */
    private fun initLineChart(values: ArrayList<Entry>) {
        trentlineChart.description.isEnabled = false
        trentlineChart.legend.isEnabled = false
        trentlineChart.setTouchEnabled(false)
        trentlineChart.isDragEnabled = false
        trentlineChart.setScaleEnabled(false)
        trentlineChart.setDrawGridBackground(false)
        trentlineChart.setPinchZoom(false)
        trentlineChart.setBackgroundColor(Color.parseColor("#f6f8fa"))
        trentlineChart.animateY(500, Easing.EaseInCubic)

        trentlineChart.xAxis.let {
            it.isEnabled = false
        }

        trentlineChart.axisLeft.isEnabled = false
        trentlineChart.axisRight.isEnabled = false

        val linedateset = LineDataSet(values, "Data")
        linedateset.color = Color.parseColor("#666666")
        linedateset.setValueTextSize(10f)
        linedateset.lineWidth = 1f
        linedateset.setDrawValues(false)
        linedateset.setDrawCircles(false)
        linedateset.fillDrawable = ContextCompat.getDrawable(context, R.drawable.bg_grad_linechart)
        linedateset.fillAlpha = 180
        linedateset.setDrawFilled(true)

        trentlineChart.data = LineData(linedateset)

        trentlineChart.invalidate()
    }

    /**
     * Applies the developer timeline's look in one call. The four colours go to the stage labels
     * 1–4 and the seven drawables to the timeline images 1–7, in the same order as the parameters.
     */
    private fun initBusiness(
        mbusiness1: Int,
        mbusiness2: Int,
        mbusiness3: Int,
        mbusiness4: Int,
        mbinsinessiv1: Drawable,
        mbinsinessiv2: Drawable,
        mbinsinessiv3: Drawable,
        mbinsinessiv4: Drawable,
        mbinsinessiv5: Drawable,
        mbinsinessiv6: Drawable,
        mbinsinessiv7: Drawable
    ) {
        comgame_business1.setTextColor(mbusiness1)
        comgame_business2.setTextColor(mbusiness2)
        comgame_business3.setTextColor(mbusiness3)
        comgame_business4.setTextColor(mbusiness4)
        comgame_binsinessiv1.background = mbinsinessiv1
        comgame_binsinessiv2.background = mbinsinessiv2
        comgame_binsinessiv3.background = mbinsinessiv3
        comgame_binsinessiv4.background = mbinsinessiv4
        comgame_binsinessiv5.background = mbinsinessiv5
        comgame_binsinessiv6.background = mbinsinessiv6
        comgame_binsinessiv7.background = mbinsinessiv7
    }

    /**
     * Returns true when a login token exists; otherwise it starts the login check and returns
     * false. The view's context must be an Activity for the cast to succeed.
     */
    fun checkToken(): Boolean {
        return if (LoginManager.getToken().isNotBlank()) {
            true
        } else {
            AuthManager.startLoginCheck(context as Activity)
            false
        }
    }

    /**
     * Shows four stage names: two from unBusinessVo and two from businessVo. The stage whose
     * isCurrent is "1" is highlighted: orange for the first two, blue for the last two. Circles
     * sit at images 1, 3, 5 and 7 and connectors at 2, 4 and 6; connectors before the current
     * stage become solid gray lines, later ones dotted. The four checks run in order and each sets
     * all eleven values, so if several match, the last one wins. If none match, the layout
     * defaults stay.
     */
    fun initDevBusinessInfo(busInfo: DevBusinessEntity?) {
        if (busInfo != null) {
            comgame_business_ll.visibility = View.VISIBLE
            comgame_business1.text = busInfo.unBusinessVo?.get(0)?.name
            comgame_business2.text = busInfo.unBusinessVo?.get(1)?.name
            comgame_business3.text = busInfo.businessVo?.get(0)?.name
            comgame_business4.text = busInfo.businessVo?.get(1)?.name

            if (busInfo.unBusinessVo?.get(0)?.isCurrent == "1") {
                val mbusiness1 = resources.getColor(R.color.org_F69C00)
                val mbusiness2 = resources.getColor(R.color.black_9999)
                val mbusiness3 = resources.getColor(R.color.black_9999)
                val mbusiness4 = resources.getColor(R.color.black_9999)
                val mbinsinessiv1 = resources.getDrawable(R.mipmap.org_circle)
                val mbinsinessiv2 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv3 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv4 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv5 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv6 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7 = resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(
                    mbusiness1,
                    mbusiness2,
                    mbusiness3,
                    mbusiness4,
                    mbinsinessiv1,
                    mbinsinessiv2,
                    mbinsinessiv3,
                    mbinsinessiv4,
                    mbinsinessiv5,
                    mbinsinessiv6,
                    mbinsinessiv7
                )
            }
            if (busInfo.unBusinessVo?.get(1)?.isCurrent == "1") {
                val mbusiness1 = resources.getColor(R.color.black_9999)
                val mbusiness2 = resources.getColor(R.color.org_F69C00)
                val mbusiness3 = resources.getColor(R.color.black_9999)
                val mbusiness4 = resources.getColor(R.color.black_9999)
                val mbinsinessiv1 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv2 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3 = resources.getDrawable(R.mipmap.org_circle)
                val mbinsinessiv4 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv5 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv6 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7 = resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(
                    mbusiness1,
                    mbusiness2,
                    mbusiness3,
                    mbusiness4,
                    mbinsinessiv1,
                    mbinsinessiv2,
                    mbinsinessiv3,
                    mbinsinessiv4,
                    mbinsinessiv5,
                    mbinsinessiv6,
                    mbinsinessiv7
                )
            }
            if (busInfo.businessVo?.get(0)?.isCurrent == "1") {
                val mbusiness1 = resources.getColor(R.color.black_9999)
                val mbusiness2 = resources.getColor(R.color.black_9999)
                val mbusiness3 = resources.getColor(R.color.blue_2B7AF2)
                val mbusiness4 = resources.getColor(R.color.black_9999)
                val mbinsinessiv1 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv2 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv4 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv5 = resources.getDrawable(R.mipmap.blue_circle)
                val mbinsinessiv6 = resources.getDrawable(R.mipmap.gray_line_point)
                val mbinsinessiv7 = resources.getDrawable(R.mipmap.gray_circle)
                initBusiness(
                    mbusiness1,
                    mbusiness2,
                    mbusiness3,
                    mbusiness4,
                    mbinsinessiv1,
                    mbinsinessiv2,
                    mbinsinessiv3,
                    mbinsinessiv4,
                    mbinsinessiv5,
                    mbinsinessiv6,
                    mbinsinessiv7
                )
            }
            if (busInfo.businessVo?.get(1)?.isCurrent == "1") {
                val mbusiness1 = resources.getColor(R.color.black_9999)
                val mbusiness2 = resources.getColor(R.color.black_9999)
                val mbusiness3 = resources.getColor(R.color.black_9999)
                val mbusiness4 = resources.getColor(R.color.blue_2B7AF2)
                val mbinsinessiv1 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv2 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv3 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv4 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv5 = resources.getDrawable(R.mipmap.gray_circle)
                val mbinsinessiv6 = resources.getDrawable(R.mipmap.gray_line)
                val mbinsinessiv7 = resources.getDrawable(R.mipmap.blue_circle)
                initBusiness(
                    mbusiness1,
                    mbusiness2,
                    mbusiness3,
                    mbusiness4,
                    mbinsinessiv1,
                    mbinsinessiv2,
                    mbinsinessiv3,
                    mbinsinessiv4,
                    mbinsinessiv5,
                    mbinsinessiv6,
                    mbinsinessiv7
                )
            }
        }
    }

    /**
     * Null noticeInfo leaves the section untouched; a null or empty notice list hides it. One to
     * three notices use the vertical list. More than three are split into pages of three for the
     * horizontal list: fewer than 7 notices give two pages, 7 or more give three. For example, 5
     * notices become [0,1,2] and [3,4], and notices after index 8 are not shown.
     */
    fun initDevNoticeInfo(noticeInfo: DevNoticeEntity?) {
        if (noticeInfo != null) {
            comgame_activity_rl.visibility = View.VISIBLE

            if (noticeInfo.isNoticeMore == "1") {
                comgame_game_noice_moretv.visibility = View.VISIBLE
            } else {
                comgame_game_noice_moretv.visibility = View.GONE
            }
            // Passes the ids the paged adapter needs for its own clicks, with "" in place of null
            // name or company id.
            mGameMorNoiceAdapter.setGameId(mGameId, mGameName ?: "", mDevCompanyId ?: "")
            noticeInfo.notice?.let {
                if (it.size in 1..3) {
                    comgame_game_noice.visibility = View.VISIBLE
                    comgame_game_noice_one.visibility = View.VISIBLE
                    comgame_game_noice_more.visibility = View.GONE
                    LogUtil.d(TAG, it[0].content.toString())
                    mGameNoiceAdapter.setNewData(it)
                } else if (it.size > 3) {
                    comgame_game_noice.visibility = View.VISIBLE
                    comgame_game_noice_one.visibility = View.GONE
                    comgame_game_noice_more.visibility = View.VISIBLE
                    // 每页三条公告
                    it.forEachIndexed { index, Bean ->
                        if (index >= 6 && index < 9) {
                            NoiceThreeList.add(Bean)
                        }
                        if (index >= 3 && index < 6) {
                            NoicetwoList.add(Bean)
                        }
                        if (index < 3) {
                            NoiceoneList.add(Bean)
                        }
                    }
                    when {
                        it.size < 7 -> {
                            NoiceList.add(NoiceoneList)
                            NoiceList.add(NoicetwoList)
                        }
                        it.size >= 7 -> {
                            NoiceList.add(NoiceoneList)
                            NoiceList.add(NoicetwoList)
                            NoiceList.add(NoiceThreeList)
                        }
                    }
                    mGameMorNoiceAdapter.setNewData(NoiceList)
                } else {
                    comgame_activity_rl.visibility = View.GONE
                }
            } ?: let {
                comgame_activity_rl.visibility = View.GONE
            }
        }
    }

    /**
     * Null leaves the fan section as it is, an empty list hides it, and a non-empty list shows it
     * and replaces the adapter's data.
     */
    fun initDevFansInfo(fansInfo: List<FansBean>?) {
        if (fansInfo != null) {
            if (fansInfo.isNotEmpty()) {
                comgame_fan_rl.visibility = View.VISIBLE
                mFansAdapter.setNewData(fansInfo)
            } else {
                comgame_fan_rl.visibility = View.GONE
            }
        }
    }

    /**
     * Also called from the score sheet's publish callback in initClick.
     */
    fun hideScorePublishView() {
        comgame_comment_commit_rl?.setVisible(false)
    }

    /**
     * Brings the banner in line with the full-screen player's position, progress and mute state. A
     * negative position is ignored. A missing "position" key reads as 0 from the Bundle, which
     * selects the first item.
     */
    fun updateFullScreenVideoData(dataBundle: Bundle) {
        val position: Int = dataBundle.getInt("position")
        val progress: Int = dataBundle.getInt("progress")
        val isMute: Boolean = dataBundle.getBoolean("isMute")
        LogUtil.d(TAG, "updateFullScreenVideoData: position = $position,progress = $progress")
        if (position >= 0) {
            if (comgame_banner?.currentItem != position) {
                comgame_banner?.currentItem = position
            }
            comgameBannerAdapter?.startPlay(position, progress, isMute)
        }
    }

    fun onExplorShowBack(b: Boolean) {
        comgame_explor_back?.setVisible(b)
    }

    /**
     * A null or empty page hides the news section. The first non-empty call creates the adapter,
     * its tap handler and a horizontal layout with spacing on comgame_news_list, and shows the
     * section. Later calls only replace the data, so the spacing decoration is added once. Every
     * call then warms Glide's cache with each item's cover image.
     */
    fun showNewsList(pageInfo: PageEntity<List<GameNewsEntity>>?) {
        val newsList = pageInfo?.data
        if (newsList == null || newsList.isEmpty()) {
            comgame_news_ll.setVisible(false)
            return
        }
        if (mGameNewsAdapter == null) {
            comgame_news_ll.setVisible(true)
            mGameNewsAdapter = GameDetailNewsAdapter(mutableListOf())
            mGameNewsAdapter?.let {
                it.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as GameNewsEntity
                    context?.startActivity(
                        AnkoInternals.createIntent(
                            context, NewsDetailActivity::class.java, arrayOf(
                                "newsinfo" to item, "gid" to item.gid
                            )
                        )
                    )
                }
                comgame_news_list.let { recyclerView ->
                    val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
                    recyclerView.layoutManager = layoutManager
                    recyclerView.addItemDecoration(
                        SpacesItemDecorationtwo(
                            recyclerView.context.resources.getDimension(R.dimen.qb_px_4).toInt(),
                            0,
                            recyclerView.context.resources.getDimension(R.dimen.qb_px_14).toInt()
                        )
                    )
                    recyclerView.adapter = mGameNewsAdapter
                }
            }

        }
        mGameNewsAdapter?.setNewData(newsList)
        newsList.forEach {
            Glide.with(context)
                .load(
                    when {
                        // headrestype 1 means the cover comes from headres; any other value uses
                        // the video cover headvidimg.
                        it.headrestype == 1 -> it.headres
                        else -> it.headvidimg
                    }
                )
                .submit()
        }
    }

    /**
     * Applies a server-provided style and keeps it for the score sheet. A loaded score icon
     * replaces the score header background and hides the default icon. A non-blank scoreColor
     * gives the score block a rounded, single-colour background and tints all five star bars. The
     * title and rating icons show when given, and lineColor repaints the eight divider lines.
     */
    fun initGameStyle(entity: GameStyleEntity) {
        gameStyleEntity = entity
        entity.scoreIcon?.loadDrawableFromUrl(context) {
            comgame_score_icon.setVisibility(View.GONE)
            comgame_score_normal_top.setBackgroundColor(Color.TRANSPARENT)
            comgame_score_bgimg.setImageDrawable(it)
        }
        if (entity.scoreColor?.isNotBlank() == true) {
            val gradientDrawable = GradientDrawable()
            val cornerRadius = resources.getDimension(R.dimen.qb_px_4)
            // GradientDrawable expects eight radii, as x/y pairs for the four corners, so every
            // corner gets the same qb_px_4 rounding.
            gradientDrawable.cornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
            )
            gradientDrawable.orientation = GradientDrawable.Orientation.RIGHT_LEFT
            // Both gradient stops use the same colour, so the background is a flat fill in
            // scoreColor.
            gradientDrawable.colors = intArrayOf(
                Color.parseColor(entity.scoreColor),
                Color.parseColor(entity.scoreColor)
            )
            comgame_score_normal1.background = gradientDrawable
            progress_star1.setCustomProgressDrawable(context, entity.scoreColor ?: "#888888")
            progress_star2.setCustomProgressDrawable(context, entity.scoreColor ?: "#888888")
            progress_star3.setCustomProgressDrawable(context, entity.scoreColor ?: "#888888")
            progress_star4.setCustomProgressDrawable(context, entity.scoreColor ?: "#888888")
            progress_star5.setCustomProgressDrawable(context, entity.scoreColor ?: "#888888")
        }
        if (entity.titleIcon?.isNotBlank() == true) {
            comgame_tag_icon?.setVisibility(View.VISIBLE)
            comgame_tag_icon?.showImage(context, entity.titleIcon)
        }
        if (entity.scoreaddIcon?.isNotBlank() == true) {
            comgame_comment_commit_icon?.setVisibility(View.VISIBLE)
            comgame_comment_commit_icon?.showImage(context, entity.scoreaddIcon)
        }
        if (entity.lineColor?.isNotBlank() == true) {
            comgame_header_line1.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line2.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line3.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line4.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line5.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line6.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line7.setBackgroundColor(Color.parseColor(entity.lineColor))
            comgame_header_line8.setBackgroundColor(Color.parseColor(entity.lineColor))
        }
    }
}
