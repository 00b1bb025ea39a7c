package net.dalmefen.activity.allgamedetail

import android.view.View
import kotlinx.android.synthetic.main.activity_hpc_dev_game_detail.*
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.GameMorNoiceAdapter
import net.dalmefen.activity.gamedetail.GameNoiceAdapter
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeSelectListener
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage

// This file shows part 2 of 8 of the HpcDevGameDetailActivity class. This part fills the
// game detail screen from the install game info: the section visibility, texts, images,
// star ratings, hot and notice lists, business steps, fans and the video.
// Members used here and declared in other parts:
//   fun getPresenter(): GameDetailContract.GameDetailPresenter
//   private fun addFollowId(recommendUpList: List<RecommendUpListBean>)
//   private fun startPlay(url: String)
//   initBusiness
class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private  var mGameHotAdapter: GameHotAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var TGA = "HpcDevGameDetailActivity"
    private var mGameName: String? = ""
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null

    private var mCompanyId: String? = ""
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private var isLike: String = "1"
    private val mFansAdapter = FansAdapter()

    private var ydnCGTList: MutableList<GameSignBean>? = ArrayList()

    private var HotThreeList: MutableList<HotTopicListBean> = ArrayList()
    private var HottwoList: MutableList<HotTopicListBean> = ArrayList()
    private var HotoneList: MutableList<HotTopicListBean> = ArrayList()
    private var HotList: MutableList<MutableList<HotTopicListBean>> = ArrayList()

    private var introduceInfo2: MutableList<IntroduceInfoBean>? = null
    private var introduceInfo: List<IntroduceInfoBean>? = null

    private var NoiceThreeList: MutableList<NoticeBean> = ArrayList()
    private var NoicetwoList: MutableList<NoticeBean> = ArrayList()
    private var NoiceoneList: MutableList<NoticeBean> = ArrayList()
    private var NoiceList: MutableList<MutableList<NoticeBean>> = ArrayList()

    private var newmInstallGameInfo: InstallGameInfo? = null

    /**
     * Fills the detail screen from one InstallGameInfo. It keeps the object and its game name for
     * later use, and ends by asking the presenter for the dynamic list and starting the cover
     * video if there is one.
     */
    override fun initPrainstallData(mInstallGameInfo: InstallGameInfo, isFromCahe: Boolean) {
        super.initPrainstallData(mInstallGameInfo, isFromCahe)
        newmInstallGameInfo = mInstallGameInfo
        mGameName = mInstallGameInfo.chName
        // Removes the loading placeholder before any section is filled.
        gamedev_veilLayout.unVeil()
        //所有游戏显示是否
        if (mInstallGameInfo.gameCollectionShow?.type == "1") {
            dev_game_all_rl.visibility = View.VISIBLE
            dev_game_all_icon.showImage(this, mInstallGameInfo.gameCollectionShow?.img)
            dev_game_all_name.text = mInstallGameInfo.gameCollectionShow?.title
        } else {
            dev_game_all_rl.visibility = View.GONE
        }
        //开发者者显示是否
        if (mInstallGameInfo.developerShow?.type == "1") {
            dev_game_dev_rl.visibility = View.VISIBLE
            dev_game_dev_name.text = mInstallGameInfo.developerShow?.title
        } else {
            dev_game_dev_rl.visibility = View.GONE
        }
        //存档显示是否
        if (mInstallGameInfo.gameSaveShow?.type == "1") {
            dev_game_save_rl.visibility = View.VISIBLE
            dev_game_save_name.text = mInstallGameInfo.gameSaveShow?.title
        } else {
            dev_game_save_rl.visibility = View.GONE
        }
        //dlc显示是否
        if (mInstallGameInfo.dlcShow?.type == "1") {
            dev_game_dlc_rl.visibility = View.VISIBLE
            dev_game_dlc_name.text = mInstallGameInfo.dlcShow?.title
        } else {
            dev_game_dlc_rl.visibility = View.GONE
        }
        //键盘码显示是否
        if (mInstallGameInfo.gameKeyBoardShow?.type == "1") {
            dev_game_keyboard_rl.visibility = View.VISIBLE
            dev_game_keyboard_name.text = mInstallGameInfo.gameKeyBoardShow?.title
        } else {
            dev_game_keyboard_rl.visibility = View.GONE
        }
        //游戏攻略显示是否
        if (mInstallGameInfo.gameStrategyShow?.type == "1") {
            dev_game_strategy_rl.visibility = View.VISIBLE
            dev_game_teach_name.text = mInstallGameInfo.gameStrategyShow?.title
        } else {
            dev_game_strategy_rl.visibility = View.GONE
        }
        // A superButton of "1" swaps the large talk button for the connect button and the talk
        // row. Any other value does the opposite.
        if (mInstallGameInfo.superButton == "1") {
            game_devtalk_big.visibility = View.GONE
            game_dev_connect.visibility = View.VISIBLE

            game_devtalk_rl.visibility = View.VISIBLE
        } else {
            game_devtalk_big.visibility = View.VISIBLE
            game_dev_connect.visibility = View.GONE

            game_devtalk_rl.visibility = View.GONE
        }

        game_dev_connect.text = mInstallGameInfo.superButtonInfo
        // isLike is kept as "1" or "0" only. Null or any other collectionType counts as not liked.
        if (mInstallGameInfo.collectionType == "1") {
            isLike = "1"
            game_devlike.background = getDrawable(R.mipmap.game_like_icon)
        } else {
            isLike = "0"
            game_devlike.background = getDrawable(R.mipmap.game_unlike_icon)
        }

        // Disclaimer entries are joined with no separator, and commas inside an entry become line
        // breaks. For example, ["a,b", "c"] gives "a\nbc".
        if (mInstallGameInfo.disclaimers != null) {
            var conteng = ""
            for (disclaime in mInstallGameInfo.disclaimers!!) {
                var disclaimeText = disclaime
                if (disclaime.contains(",")) {
                    disclaimeText = disclaime.replace(",", "\n")
                }

                conteng += disclaimeText
            }
            setDisclaimer(conteng)
        }

        mCompanyId = mInstallGameInfo.devCompanyId

        dev_gameprebg_cv.showImage(this, mInstallGameInfo.coverImgNew)
        dev_gameprebg_iv.showImage(this, mInstallGameInfo.coverImgLarge)
        dev_gamepretitle_tv.text = mInstallGameInfo.chName
        dev_gamebg_num.text = mInstallGameInfo.imageNum
        dev_gamepretitle_tv.isSelected = true
        dev_introduce_content.text = mInstallGameInfo.introduceNew

        //删减显示文字len
        if (mInstallGameInfo.introduceInfo?.size != 0) {
            introduceInfo = mInstallGameInfo.introduceInfo
            introduceInfo2?.clear()
            mInstallGameInfo.introduceInfo?.get(0)?.let { introduceInfo2?.add(it) }
            mInstallGameInfo.introduceInfo?.get(1)?.let { introduceInfo2?.add(it) }
            mIntroducedetailAdapter?.setNewData(introduceInfo2)
        }
        // The line count is read right after the text is set. The expand row appears only for more
        // than three lines.
        if (dev_introduce_content.getLineCount() > 3) {
            dev_introduce_textopen_rl.visibility = View.VISIBLE

        } else {
            dev_introduce_textopen_rl.visibility = View.GONE

        }

        // The two rating blocks are alternatives: "1" shows the first, anything else the second.
        // In both, recommendNum "1" to "5" picks that star image and any other value picks the
        // default one.
        if (mInstallGameInfo.isSteam == "1") {
            dev_game_good_tv.text = mInstallGameInfo.steamGoodNum
            when (mInstallGameInfo.recommendNum) {
                "1" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart1)
                "2" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart2)
                "3" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart3)
                "4" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart4)
                "5" -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart5)
                else -> dev_game_start_iv.background = resources.getDrawable(R.mipmap.gamestart)
            }
            // A null rankNum also takes this branch, and its toString() prints "null". Only a rank
            // of exactly 0 shows the fallback label with "99+".
            if (mInstallGameInfo.rankNum == null || mInstallGameInfo.rankNum != 0) {
                dev_game_rank_tv.text = mInstallGameInfo.rankNum.toString()
                dev_game_rankname_tv.text = mInstallGameInfo.rankName
            } else {
                dev_game_rankname_tv.text = "热门榜"
                dev_game_rank_tv.text = "99+"

            }

            dev_game_hongstart_tv.text = mInstallGameInfo.avgScore

            dev_game_rating.visibility = View.VISIBLE
            dev_game_rating3.visibility = View.GONE
        } else {

            when (mInstallGameInfo.recommendNum) {
                "1" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart1)
                "2" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart2)
                "3" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart3)
                "4" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart4)
                "5" -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart5)
                else -> dev_game_start_iv3.background = resources.getDrawable(R.mipmap.gamestart)
            }
            if (mInstallGameInfo.rankNum == null || mInstallGameInfo.rankNum != 0) {
                dev_game_rank_tv3.text = mInstallGameInfo.rankNum.toString()
                dev_game_rankname_tv3.text = mInstallGameInfo.rankName
            } else {
                dev_game_rankname_tv3.text = "热门榜"
                dev_game_rank_tv3.text = "99+"

            }

            dev_game_hongstart_tv3.text = mInstallGameInfo.avgScore

            dev_game_rating.visibility = View.GONE
            dev_game_rating3.visibility = View.VISIBLE
        }

        //热门话题
        if (mInstallGameInfo.hotTopicList?.size!! in 1..3) {
            dev_game_hot.visibility = View.VISIBLE
            dev_game_hot_one.visibility = View.VISIBLE
            dev_game_hot_more.visibility = View.GONE
            mGameHotAdapter?.setNewData(mInstallGameInfo.hotTopicList)
            dev_game_hot_one.unVeil()
        } else if (mInstallGameInfo.hotTopicList?.size!! > 3) {
            dev_game_hot.visibility = View.VISIBLE
            dev_game_hot_one.visibility = View.GONE
            dev_game_hot_more.visibility = View.VISIBLE
            // The page lists are fields and are not cleared here, so each call appends to what
            // earlier calls added.
            mInstallGameInfo.hotTopicList!!.forEachIndexed { index, hotTopicListBean ->
                if (index in 6..8) {
                    HotThreeList.add(hotTopicListBean)
                }
                if (index in 3..5) {
                    HottwoList.add(hotTopicListBean)
                }
                if (index < 3) {
                    HotoneList.add(hotTopicListBean)
                }
            }
            // 4 to 6 topics give two pages, so 5 topics give [0,1,2] and [3,4]. 7 to 9 topics give
            // three pages. Above 9, no page is added to HotList.
            if (mInstallGameInfo.hotTopicList!!.size < 7) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
            } else if (mInstallGameInfo.hotTopicList!!.size in 7..9) {
                HotList.add(HotoneList)
                HotList.add(HottwoList)
                HotList.add(HotThreeList)
            }
            mGameMorHotAdapter?.setNewData(HotList)
            dev_game_hot_more.unVeil()
        } else {
            dev_game_hot.visibility = View.GONE
        }

        //公告
        if (mInstallGameInfo.notice?.size!! in 1..3) {
            dev_game_noice.visibility = View.VISIBLE
            dev_game_noice_one.visibility = View.VISIBLE
            dev_game_noice_more.visibility = View.GONE
            // Reading index 0 is within range, since this branch needs at least one notice.
            LogUtil.d(TGA, mInstallGameInfo.notice!![0].content.toString())
            mGameNoiceAdapter?.setNewData(mInstallGameInfo.notice)
        } else if (mInstallGameInfo.notice?.size!! > 3) {
            dev_game_noice.visibility = View.VISIBLE
            dev_game_noice_one.visibility = View.GONE
            dev_game_noice_more.visibility = View.VISIBLE
            mInstallGameInfo.notice!!.forEachIndexed { index, noticeBean ->
                if (index in 6..8) {
                    NoiceThreeList.add(noticeBean)
                }
                if (index in 3..5) {
                    NoicetwoList.add(noticeBean)
                }
                if (index < 3) {
                    NoiceoneList.add(noticeBean)
                }
            }
            if (mInstallGameInfo.notice!!.size < 7) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
            } else if (mInstallGameInfo.notice!!.size in 7..9) {
                NoiceList.add(NoiceoneList)
                NoiceList.add(NoicetwoList)
                NoiceList.add(NoiceThreeList)
            }
            mGameMorNoiceAdapter?.setNewData(NoiceList)
        } else {
            dev_activity_rl.visibility = View.GONE
        }

//社团热点
        if (mInstallGameInfo.recommendUpList?.size!! > 0) {
            dev_game_uphot.visibility = View.VISIBLE
            mGameHotupAdapter?.setNewData(mInstallGameInfo.recommendUpList)
            dev_game_hot_up.unVeil()
            addFollowId(mInstallGameInfo.recommendUpList!!)
        } else {
            dev_game_uphot.visibility = View.GONE
        }

        //游戏标签Labels
        val gameSign = mInstallGameInfo.gameSign
        if (gameSign != null) {


            // indexOf returns the first match, so a repeated tag whose first copy is among the
            // first five is added again. ydnCGTList gets at most those tags, while the adapter
            // gets the whole list.
            for (bean in gameSign) {
                if (gameSign.indexOf(bean) < 5) {
                    ydnCGTList?.add(bean)
                }
            }

            mGameTypeAdapter = NewGameTypeAdapter(gameSign, NewGameTypeSelectListener { })
        } else {
            // With no tags, the list's adapter is cleared rather than left showing an earlier
            // game's tags.
            mGameTypeAdapter = null
        }
        dev_gamepretype_rv.adapter = mGameTypeAdapter

        dev_game_look_more.visibility = if (mInstallGameInfo.isTopicMore == "1") View.VISIBLE else View.GONE
        dev_game_change_more.visibility = if (mInstallGameInfo.isUpMore == "1") View.VISIBLE else View.GONE

        //商机
        dev_business1.text = mInstallGameInfo.unBusinessVo?.get(0)?.name

        dev_business2.text = mInstallGameInfo.unBusinessVo?.get(1)?.name

        dev_business3.text = mInstallGameInfo.businessVo?.get(0)?.name

        dev_business4.text = mInstallGameInfo.businessVo?.get(1)?.name
        // Each check marks one step as current. unBusinessVo steps turn orange and businessVo
        // steps turn blue. The links before the current step are solid gray and those after are
        // dotted. The checks run in order, so if several flags are "1", the last one wins.
        if (mInstallGameInfo.unBusinessVo?.get(0)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.org_F69C00)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.org_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line_point)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            // The four colours are passed in step order 1, 2, 3, 4 despite their names, followed
            // by circle 1, line, circle 2, line, circle 3, line, circle 4.
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        if (mInstallGameInfo.unBusinessVo?.get(1)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.org_F69C00)

            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.org_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        if (mInstallGameInfo.businessVo?.get(0)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.blue_2B7AF2)
            val unvei3 = resources.getColor(R.color.black_9999)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line)

            val sound3 = resources.getDrawable(R.mipmap.blue_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line_point)

            val sound4 = resources.getDrawable(R.mipmap.gray_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }

        if (mInstallGameInfo.businessVo?.get(1)?.isCurrent == "1") {
            val unveil1 = resources.getColor(R.color.black_9999)
            val unvei4 = resources.getColor(R.color.black_9999)
            val unvei2 = resources.getColor(R.color.black_9999)
            val unvei3 = resources.getColor(R.color.blue_2B7AF2)
            val sound1 = resources.getDrawable(R.mipmap.gray_circle)
            val sound21 = resources.getDrawable(R.mipmap.gray_line)
            val sound2 = resources.getDrawable(R.mipmap.gray_circle)
            val sound31 = resources.getDrawable(R.mipmap.gray_line)

            val sound3 = resources.getDrawable(R.mipmap.gray_circle)
            val sound41 = resources.getDrawable(R.mipmap.gray_line)

            val sound4 = resources.getDrawable(R.mipmap.blue_circle)
            initBusiness(unveil1, unvei4, unvei2, unvei3, sound1, sound21, sound2, sound31, sound3, sound41, sound4)
        }
        // fans must be non-null here. An empty list hides the fans row.
        if (mInstallGameInfo.fans!!.size > 0) {
            dev_fan_rl.visibility = View.VISIBLE
            mFansAdapter.setNewData(mInstallGameInfo.fans)

        } else {
            dev_fan_rl.visibility = View.GONE
        }
        if (mInstallGameInfo.isNoticeMore == "1") {
            dev_game_noice_moretv.visibility = View.VISIBLE
        } else {
            dev_game_noice_moretv.visibility = View.GONE
        }
        // The more-notices adapter gets the ids it needs, with empty strings in place of null ids.
        mGameMorNoiceAdapter?.setGameId(getMGameId() ?: "", mGameName ?: "", mCompanyId ?: "")
        getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
        // Only an empty string counts as no video. A null URL takes the video branch, and
        // startPlay then receives an empty string.
        if (mInstallGameInfo.coverVideoUrl == "") {
            dev_gamepre_txvideoView.visibility = View.GONE
            dev_gameprebg_cv.visibility = View.VISIBLE
        } else {
            dev_gamepre_txvideoView.visibility = View.VISIBLE
            dev_gameprebg_cv.visibility = View.GONE
            startPlay(mInstallGameInfo.coverVideoUrl ?: "")
            gamedetail_txbg.showImage(this, mInstallGameInfo.coverVideoImg)
        }


    }

    /**
     * Paging state for listDynamicGameInfo. It is set before any call, since field initializers
     * run at construction.
     */
    private var curPage = 0
    private var mType: String? = null

}
