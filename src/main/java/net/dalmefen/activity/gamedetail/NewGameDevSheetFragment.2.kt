package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.androidveil.VeilLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.zhy.view.flowlayout.TagFlowLayout
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

/**
 * Bottom sheet for a game's detail page. It is driven through GameDetailContract and filled in a
 * single pass by initPrainstallData.
 */
class NewGameDevSheetFragment :
    BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),
    GameDetailContract.GameDetailView {

    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var newmInstallGameInfo: InstallGameInfo? = null
    /**
     * Log tag, used with LogUtil.d when notices are bound.
     */
    private var TGA = "NewGameDevSheetFragment"
    private var mGameName: String? = ""
    private var mCompanyId: String? = ""
    /**
     * Mirrors collectionType: "1" when the game is collected, "0" otherwise. It is set together
     * with the like icons.
     */
    private var isLike = "1"
    private var curPage = 1
    private var mType = "2"
    private val mFansAdapter = FansAdapter(ArrayList())
    /**
     * Receives each gameSign entry whose first index in the list is below 5.
     */
    private var ydnCGTList: MutableList<GameSignBean>? = ArrayList()
    private var HotThreeList: MutableList<HotTopicListBean> = ArrayList()
    private var HottwoList: MutableList<HotTopicListBean> = ArrayList()
    private var HotoneList: MutableList<HotTopicListBean> = ArrayList()
    /**
     * Pages of hot topics for GameMorHotAdapter. Each inner list is one page built from
     * HotoneList, HottwoList and HotThreeList.
     */
    private var HotList: MutableList<MutableList<HotTopicListBean>> = ArrayList()
    private var introduceInfo2: MutableList<IntroduceInfoBean>? = ArrayList()
    private var introduceInfo: List<IntroduceInfoBean>? = ArrayList()
    private var NoiceThreeList: MutableList<NoticeBean> = ArrayList()
    private var NoicetwoList: MutableList<NoticeBean> = ArrayList()
    private var NoiceoneList: MutableList<NoticeBean> = ArrayList()
    /**
     * Pages of notices for GameMorNoiceAdapter, built the same way as HotList.
     */
    private var NoiceList: MutableList<MutableList<NoticeBean>> = ArrayList()

    // Fills the sheet from the game info: labels, switches, images, rankings,
    // hot and notice lists, business steps, fans and the cover video.
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        // The base class handles the info first. The views below are then overwritten from the
        // same object.
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        var veilLayout = requireView().findViewById<VeilLayout>(R.id.ssdev_veilLayout)
        mGameName = mInstallGameInfo!!.chName
        // Removes the loading skeleton as soon as real data arrives, before any section is filled.
        veilLayout.unVeil()
        // Every *Show block is visible only when its type is exactly "1". A null block or a null
        // type compares unequal, so that row is hidden.
        if (mInstallGameInfo?.gameCollectionShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_all_rl).visibility = View.VISIBLE
            context?.let {
                requireView().findViewById<ImageView>(R.id.ssdev_game_all_icon)
                    .showImage(it, mInstallGameInfo?.gameCollectionShow?.img)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_all_name)
                .setText(mInstallGameInfo?.gameCollectionShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_all_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.developerShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dev_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_dev_name)
                .setText(mInstallGameInfo?.developerShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dev_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameSaveShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_save_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_save_name)
                .setText(mInstallGameInfo?.gameSaveShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_save_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.dlcShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dlc_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_dlc_name)
                .setText(mInstallGameInfo?.dlcShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_dlc_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameKeyBoardShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_keyboard_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_keyboard_name)
                .setText(mInstallGameInfo?.gameKeyBoardShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_keyboard_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.gameStrategyShow?.type.equals("1")) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_strategy_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_teach_name)
                .setText(mInstallGameInfo?.gameStrategyShow?.title)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_strategy_rl).visibility = View.GONE
        }

        // superButton "1" shows the connect buttons instead of the large talk labels. Inside each
        // branch, isSteam "1" swaps the talk rows for the account rows and ssdev_all_talk.
        if (mInstallGameInfo?.superButton.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ssdev_game_installaccount_big).visibility = View.GONE
            if (mInstallGameInfo?.isSteam.equals("1")) {
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.GONE

            }
        } else {
            requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devtalk_rl).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installtalk_rl).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ssdev_game_installaccount_big).visibility = View.GONE

            if (mInstallGameInfo?.isSteam.equals("1")) {
                requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_all_talk).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_devtalk_big).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.ssdev_game_installtalk_big).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_installaccount_rl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ssdev_game_devaccount_rl).visibility = View.GONE
            }
        }

        // Both connect buttons receive superButtonInfo even when the branch above has hidden them.
        // This keeps their text current if they are shown later.
        requireView().findViewById<TextView>(R.id.ssdev_game_dev_connect).setText(mInstallGameInfo?.superButtonInfo)
        requireView().findViewById<TextView>(R.id.ssdev_game_install_connect).setText(mInstallGameInfo?.superButtonInfo)

        // The like state is drawn on both the dev and install icons, so the two stay in step.
        if (mInstallGameInfo.collectionType.equals("1")) {
            isLike = "1"
            requireView().findViewById<ImageView>(R.id.ssdev_game_devlike).background = context?.getDrawable(R.mipmap.game_like_icon)
            requireView().findViewById<ImageView>(R.id.ssdev_game_installlike).background = context?.getDrawable(R.mipmap.game_like_icon)
        } else {
            isLike = "0"
            requireView().findViewById<ImageView>(R.id.ssdev_game_devlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
            requireView().findViewById<ImageView>(R.id.ssdev_game_installlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
        }
        // Items are joined with no separator, and every comma inside an item becomes a line break.
        // For example, ["a,b", "c"] gives "a\nbc".
        if (mInstallGameInfo?.disclaimers != null) {
            var disclaimers = mInstallGameInfo.disclaimers!!
            var con = ""
            for (item in disclaimers) {
                var line = item
                if (item.contains(",")) {
                    line = item.replace(",", "\n");
                }
                con += line;
            }
            setDisclaimer(con)
        }
        mCompanyId = mInstallGameInfo.devCompanyId
        context?.let {
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv)
                .showImage(it, mInstallGameInfo?.coverImgNew)
        }
        context?.let {
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_iv)
                .showImage(it, mInstallGameInfo?.coverImgLarge)
        }
        requireView().findViewById<TextView>(R.id.ssdev_gamepretitle_tv)
            .setText(mInstallGameInfo?.chName)
        requireView().findViewById<TextView>(R.id.ssdev_gamebg_num)
            .setText(mInstallGameInfo?.imageNum)
        requireView().findViewById<TextView>(R.id.ssdev_gamepretitle_tv).isSelected = true
        requireView().findViewById<TextView>(R.id.ssdev_introduce_content)
            .setText(mInstallGameInfo?.introduceNew)
        // A non-empty introduceInfo needs at least two entries, because get(1) throws otherwise.
        // Only the first two go to the detail adapter. A null list skips the size check, adds
        // nothing and hands the adapter an empty list.
        if (mInstallGameInfo?.introduceInfo?.size == 0) {

        } else {

            introduceInfo = mInstallGameInfo?.introduceInfo
            introduceInfo2?.clear();
            mInstallGameInfo?.introduceInfo?.get(0)?.let {
                introduceInfo2?.add(it)
            }


            mInstallGameInfo?.introduceInfo?.get(1)?.let {
                introduceInfo2?.add(it)
            }

            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }
        // The expand row appears only when the intro text reports more than three lines.
        if (requireView().findViewById<TextView>(R.id.ssdev_introduce_content).lineCount > 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_introduce_textopen_rl).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_introduce_textopen_rl).visibility = View.GONE
        }
        // Steam games use the ssdev_game_rating panel and show steamGoodNum. Other games use the
        // parallel ssdev_game_rating3 panel. Exactly one of the two is left visible.
        if (mInstallGameInfo?.isSteam.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_good_tv)
                .setText(mInstallGameInfo?.steamGoodNum)

            // recommendNum "1" to "5" picks the matching star drawable. Any other value, including
            // null, falls back to the plain gamestart image.
            when (mInstallGameInfo?.recommendNum) {
                "1" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart1))
                "2" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart2))
                "3" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart3))
                "4" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart4))
                "5" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart5))
                else -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart))
            }
            // A rankNum of 0 is shown as the fixed hot-list label with "99+" instead of a rank
            // number and rankName.
            if (mInstallGameInfo?.rankNum == 0) {
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv)
                    .setText("热门榜")
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv)
                    .setText("99+")
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv)
                    .setText(mInstallGameInfo?.rankNum.toString() + "")
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv)
                    .setText(mInstallGameInfo?.rankName)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_hongstart_tv)
                .setText(mInstallGameInfo?.avgScore)
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating3).visibility = View.GONE

        } else {
            when (mInstallGameInfo?.recommendNum) {
                "1" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart1))
                "2" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart2))
                "3" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart3))
                "4" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart4))
                "5" -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart5))
                else -> requireView().findViewById<ImageView>(R.id.ssdev_game_start_iv3)
                    .setBackground(resources.getDrawable(R.mipmap.gamestart))
            }

            if (mInstallGameInfo?.rankNum == 0) {
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv3)
                    .setText("热门榜")
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv3)
                    .setText("99+")
            } else {
                requireView().findViewById<TextView>(R.id.ssdev_game_rank_tv3)
                    .setText(mInstallGameInfo?.rankNum.toString() + "")
                requireView().findViewById<TextView>(R.id.ssdev_game_rankname_tv3)
                    .setText(mInstallGameInfo?.rankName)
            }
            requireView().findViewById<TextView>(R.id.ssdev_game_hongstart_tv3)
                .setText(mInstallGameInfo?.avgScore)
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ssdev_game_rating3).visibility = View.VISIBLE
        }
        // The hot pages are rebuilt from scratch on every call, so repeated calls do not stack
        // topics.
        HotList.clear()
        HotThreeList.clear()
        HottwoList.clear()
        HotoneList.clear()
        // hotTopicList must be non-null, because the !! throws otherwise. One to three topics use
        // the single list. More than three use the paged view. An empty list hides the hot
        // section.
        if (mInstallGameInfo!!.hotTopicList!!.size >= 1 && mInstallGameInfo!!.hotTopicList!!.size <= 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo?.hotTopicList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_one).unVeil()
        } else if (mInstallGameInfo!!.hotTopicList!!.size > 3) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.VISIBLE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one).visibility = View.GONE
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).visibility = View.VISIBLE
            // Split the topics into the pages shown by the paged adapter
            mInstallGameInfo!!.hotTopicList!!.forEachIndexed { index, item ->
                if (index in 5..8) {
                    HotThreeList.add(item)
                }
                if (index in 3..5) {
                    HottwoList.add(item)

                }
                if (index < 3) {
                    HotoneList.add(item)

                }


            }
            // Four to six topics give two pages, and seven to nine give three. With more than
            // nine, neither branch adds a page and the adapter receives an empty list.
            if (mInstallGameInfo!!.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            } else if (mInstallGameInfo!!.hotTopicList!!.size in 7..9) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more).unVeil()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_hot).visibility = View.GONE
        }
        // notice must be non-null. The thresholds and page split match the hot topics above. When
        // there are no notices, ssdev_activity_rl is hidden rather than the notice title.
        if (mInstallGameInfo!!.notice!!.size in 1..3) {

            requireView().findViewById<TextView>(R.id.ssdev_game_noice).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more).visibility = View.GONE
            // Logs the first notice. This is valid here because the branch guarantees at least one
            // entry.
            LogUtil.d(TGA, mInstallGameInfo?.notice!![0].content.toString())
            mGameNoiceAdapter?.setNewData(mInstallGameInfo?.notice)
        } else if (mInstallGameInfo!!.notice!!.size > 3) {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more).visibility = View.VISIBLE
            // The same index ranges as the hot topics apply, so index 5 appears on both the second
            // and third notice pages.
            mInstallGameInfo!!.notice!!.forEachIndexed { index, item ->
                if (index in 5..8) {
                    NoiceThreeList.add(item)

                }
                if (index in 3..5) {
                    NoicetwoList.add(item)

                }
                if (index < 3) {
                    NoiceoneList.add(item)

                }


            }
            if (mInstallGameInfo!!.notice!!.size < 7) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
            } else if (mInstallGameInfo!!.notice!!.size in 7..9) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
                NoiceList.add(NoiceThreeList)
            }
            mGameMorNoiceAdapter?.setNewData(NoiceList)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_activity_rl).visibility = View.GONE
        }

        // recommendUpList must be non-null. When it is non-empty, its entries are both displayed
        // and passed to addFollowId.
        if (mInstallGameInfo!!.recommendUpList!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_uphot).visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo?.recommendUpList)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_up).unVeil()
            addFollowId(mInstallGameInfo!!.recommendUpList!!)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_game_uphot).visibility = View.GONE

        }

        // The tag adapter receives the full gameSign list, not the trimmed ydnCGTList. A null
        // gameSign leaves mGameTypeAdapter null. indexOf matches by equality, so a repeated tag
        // counts at its first position.
        mGameTypeAdapter = mInstallGameInfo?.gameSign?.let {
            // Only the first five tags are kept in ydnCGTList
            it.forEachIndexed { index, item ->
                if (it.indexOf(item) < 5) {
                    ydnCGTList?.add(item)
                }
            }
            NewGameTypeAdapter(
                it,
                object : NewGameTypeSelectListener {
                    // Tag taps are accepted but have no effect.
                    override fun onSelect(position: Int) {
                    }
                }

            )
        }
        requireView().findViewById<TagFlowLayout>(R.id.ssdev_gamepretype_rv)!!
            .setAdapter(mGameTypeAdapter)

        // The "more" links appear only when isTopicMore and isUpMore are exactly "1".
        requireView().findViewById<TextView>(R.id.ssdev_game_look_more).visibility = if (mInstallGameInfo?.isTopicMore.equals("1")) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.ssdev_game_change_more).visibility = if (mInstallGameInfo?.isUpMore.equals("1")) View.VISIBLE else View.GONE
        // When unBusinessVo and businessVo are non-null, each must hold at least two entries,
        // because get(1) throws otherwise. Stages 1–2 come from unBusinessVo and stages 3–4 from
        // businessVo.
        requireView().findViewById<TextView>(R.id.ssdev_business1).setText(mInstallGameInfo?.unBusinessVo?.get(0)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business2).setText(mInstallGameInfo?.unBusinessVo?.get(1)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business3).setText(mInstallGameInfo?.businessVo?.get(0)?.name)
        requireView().findViewById<TextView>(R.id.ssdev_business4).setText(mInstallGameInfo?.businessVo?.get(1)?.name)
        // Each block redraws the whole four-stage track with its own stage highlighted. The first
        // two stages use orange and the last two use blue. The seven images alternate circle,
        // line, circle and so on. Connectors before the current stage are solid gray lines, and
        // those after it are dotted. If several stages are marked current, the last matching block
        // wins.
        if (mInstallGameInfo?.unBusinessVo?.get(0)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.org_F69C00)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.org_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        if (mInstallGameInfo?.unBusinessVo?.get(1)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.org_F69C00)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.org_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        if (mInstallGameInfo?.businessVo?.get(0)?.isCurrent.equals("1")) {
            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.blue_2B7AF2)
            var tv4C = resources.getColor(R.color.black_9999)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line)
            var iv5C = resources.getDrawable(R.mipmap.blue_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line_point)
            var iv7C = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        if (mInstallGameInfo?.businessVo?.get(1)?.isCurrent.equals("1")) {

            var tv1C = resources.getColor(R.color.black_9999)
            var tv2C = resources.getColor(R.color.black_9999)
            var tv3C = resources.getColor(R.color.black_9999)
            var tv4C = resources.getColor(R.color.blue_2B7AF2)
            var iv1C = resources.getDrawable(R.mipmap.gray_circle)
            var iv2C = resources.getDrawable(R.mipmap.gray_line)
            var iv3C = resources.getDrawable(R.mipmap.gray_circle)
            var iv4C = resources.getDrawable(R.mipmap.gray_line)
            var iv5C = resources.getDrawable(R.mipmap.gray_circle)
            var iv6C = resources.getDrawable(R.mipmap.gray_line)
            var iv7C = resources.getDrawable(R.mipmap.blue_circle)
            initBusiness(
                tv1C,
                tv2C,
                tv3C,
                tv4C,
                iv1C,
                iv2C,
                iv3C,
                iv4C,
                iv5C,
                iv6C,
                iv7C
            )
        }
        // fans must be non-null. An empty list hides the fan row.
        if (mInstallGameInfo!!.fans!!.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_fan_rl).visibility = View.VISIBLE
            mFansAdapter.setNewData(mInstallGameInfo?.fans)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ssdev_fan_rl).visibility = View.GONE
        }
        if (mInstallGameInfo?.isNoticeMore.equals("1")) {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice_moretv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.ssdev_game_noice_moretv).visibility = View.GONE
        }
        // Null ids are passed as "", so the notice adapter never receives null.
        mGameMorNoiceAdapter?.setGameId(mGameId ?: "", mGameName ?: "", mCompanyId ?: "")
        // Requests the dynamic list for this game name with type "2" at the current page. curPage
        // + 0 equals curPage.
        getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage + 0)
        // Only an empty coverVideoUrl shows the static cover. Otherwise the video view replaces
        // the cover, playback starts and coverVideoImg is loaded into gamedetail_txbg.
        if (mInstallGameInfo.coverVideoUrl.equals("")) {
            requireView().findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView).visibility = View.GONE
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView).visibility = View.VISIBLE
            requireView().findViewById<RoundImageView>(R.id.ssdev_gameprebg_cv).visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            context?.let {
                requireView().findViewById<ImageView>(R.id.gamedetail_txbg)
                    .showImage(it, mInstallGameInfo.coverVideoImg)
            }

        }
    }

}
