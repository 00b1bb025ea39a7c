package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareTheme
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment

class NewGameDevSheetFragment : BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private var isLike: String = "1"
    private var mGameName: String? = ""
    private var curPage = 1
    private var mTypestatus = ""

    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var mGameStoryAdapter: CommuntyStoryAdapter? = null
    private var mGuessStoryAdapter: CommuntyStoryAdapter? = null

    private fun adapterClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int
    ) {
        // Every row in both story adapters must be a StoryEntity, or this cast throws.
        val entity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_story_root -> {
                // Opens the dynamic's web page, with blogid and target appended as query
                // parameters to the base URL.
                context?.let { (Apis.getSQUrlNew("dynamicInfo") + "&blogid=${entity.targetId}&target=" + "${entity.target}").startWebActivity(it) }
            }
            R.id.item_story_heard -> {
                val compid = entity.member?.companyId
                activity?.let { activity1 ->
                    activity1.startUserCenter(
                        compid ?: ""
                    )
                }
            }
            R.id.item_story_videolayout -> {
                // A story without a videoId ignores the tap instead of opening the player.
                val videoId = entity.videoId ?: return
                context?.let {
                    AllVideosPlayerActivity.startVideogameVideo(it, videoId, mGameName ?: "")
                }
            }
            R.id.view_vote -> {
                context?.let { (Apis.getSQUrlNew("dynamicInfo") + "&blogid=${entity.targetId}&target=" + "${entity.target}").startWebActivity(it) }
            }
            R.id.story_look_count -> {
                activity?.let {
                    val publishCount= entity.browsenum.toString()
                    val fragment = LookDialogFragment()
                    val ft = it.supportFragmentManager
                    // The browse count is passed as the fragment tag of the dialog.
                    fragment.show(ft, publishCount)
                }
            }
            R.id.item_like -> {
                if (!checkToken()) {
                    return
                }
                // Only the exact string "true" counts as liked and sends "0" to unlike; null or
                // any other value sends "1" to like.
                if (entity.like == "true") {
                    getPresenter().collection(entity.target ?: "", entity.targetId ?: "", "0", position)
                } else {
                    getPresenter().collection(entity.target ?: "", entity.targetId ?: "", "1", position)
                }
            }
            R.id.item_forward -> {
                if (!checkToken()) {
                    return
                }
                activity?.let {
                    val droplistListener = object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            // Only one list is expected to hold rows. An empty recommended list
                            // means the game's own list is the one on screen, so that adapter
                            // takes the updated entity. position is the index tapped in whichever
                            // adapter raised the click.
                            var temp = mGuessStoryAdapter?.data?.size ?: 0
                            if (temp <= 0) {
                                mGameStoryAdapter?.updatedata(storyEntity, position)
                            } else {
                                mGuessStoryAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }
                    FowardFragmentDialog().widthData(data = entity, listener = droplistListener).show(it.supportFragmentManager, "")
                }
            }
            R.id.item_share -> {
                if (!checkToken()) {
                    return
                }
                context?.let { context ->
                    if (entity.targetType != null && entity.targetType == 2) {
                        loadImage(entity.coverPic, context) { bitmap ->
                            hideProgressDialog()
                            // Without a share link no dialog is shown.
                            entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                Consts.setShareApp(false)
                                activity?.let { activity1 ->
                                    val shareGameDialogFragment = ShareFollowDialogFragment()
                                    // A blank content falls back to a fixed title.
                                    shareGameDialogFragment.widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO).withShareChannels(Apis.getShalleChannel()?.communityVideo ?:"")
                                        .withVideoId(entity.videoId.orEmpty())
                                        .withUrl(shareLink, if (!entity.content.isNullOrBlank()) entity.content else "分享视频", "来自 ${entity.member?.nickname} 的视频", entity.coverPic, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                            // Same rule as the forward listener: an empty
                                            // recommended list means the game's list is showing.
                                            override fun updateBookmake(bookmark: String?, position: Int) {
                                                // refresh the row in whichever story list is showing
                                                if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                                    mGameStoryAdapter?.notifyItemChanged(position)
                                                } else {
                                                    mGuessStoryAdapter?.notifyItemChanged(position)
                                                }
                                            }
                                        }, position).show(activity1.supportFragmentManager, "")
                                }
                            }
                        }
                    } else {
                        loadImage(entity.member?.headPoart, context) { bitmap ->
                            hideProgressDialog()
                            entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                Consts.setShareApp(false)
                                activity?.let { activity1 ->
                                    val shareGameDialogFragment = ShareFollowDialogFragment()
                                    shareGameDialogFragment.withShareChannels(Apis.getShalleChannel()?.communityVideo ?:"").widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB).withUrl(shareLink, if (!entity.content.isNullOrBlank()) entity.content else "分享动态", "来自 ${entity.member?.nickname} 的动态", entity.member?.headPoart, bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                        override fun updateBookmake(bookmark: String?, position: Int) {
                                            // refresh the row in whichever story list is showing
                                            if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                                mGameStoryAdapter?.notifyItemChanged(position)
                                            } else {
                                                mGuessStoryAdapter?.notifyItemChanged(position)
                                            }
                                        }
                                    }, position).widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB).show(activity1.supportFragmentManager, "")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both lists are unveiled and both the refresh and load-more spinners are stopped, since
     * either request may be the one finishing. Load more stays enabled only while the server
     * reports more pages.
     */
    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        LogUtil.i(TAG, "story data:" + JSON.toJSONString(data))
        view!!.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv)?.unVeil()
        view!!.findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_gusee_rv)?.unVeil()
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.setEnableLoadmore(hasMorePage)
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
            ?.finishLoadmore()

        // With null data the spinners still stop, but the page number, status and lists are left
        // as they were.
        if (data != null) {
            mTypestatus = data.status
            view!!.findViewById<TextView>(R.id.dev_gamepre_storynum_tv)
                ?.text = data.count
            this.curPage = page
            // Status "1" fills the game's own story list and shows the post button; any other
            // status fills the recommended list and hides it.
            if (data.status == "1") {
                view!!.findViewById<TextView>(R.id.ssdev_gamepre_story_tv)
                    ?.text = getString(R.string.play_story)
                view!!.findViewById<RelativeLayout>(R.id.ssdev_gamepre_modstory_button)
                    ?.visibility = View.VISIBLE
                showNormalStory(data.data, page)
            } else {
                view!!.findViewById<TextView>(R.id.ssdev_gamepre_story_tv)
                    ?.text = getString(R.string.recommend_story)
                view!!.findViewById<RelativeLayout>(R.id.ssdev_gamepre_modstory_button)
                    ?.visibility = View.GONE
                showRecommendStory(data.data, page)
            }
        }
    }

    private fun showNormalStory(data: MutableList<StoryEntity?>?, page: Int) {
        // The adapter change runs on the main dispatcher, so it lands after the header updates
        // above.
        CoroutineScope(Dispatchers.Main).launch {
            // Page 1 replaces the list; later pages append, and a null page leaves the list
            // unchanged.
            if (page == 1) {
                mGameStoryAdapter?.setNewData(data)
            } else {
                data?.let { mGameStoryAdapter?.addData(it) }
            }
        }
    }

    private fun showRecommendStory(data: MutableList<StoryEntity?>?, page: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            if (page == 1) {
                mGuessStoryAdapter?.setNewData(data)
            } else {
                data?.let { mGuessStoryAdapter?.addData(it) }
            }
        }
    }

    override fun addMoonboxFavoritesSuccess() {
        // isLike holds "1" or "0" and mirrors the icon; both like buttons are kept in step.
        this.isLike = "1"
        view!!.findViewById<ImageView>(R.id.ssdev_game_devlike).background =
            context?.getDrawable(R.mipmap.game_like_icon)
        view!!.findViewById<ImageView>(R.id.ssdev_game_installlike).background =
            context?.getDrawable(R.mipmap.game_like_icon)
    }

    override fun deleteMoonboxFavorites() {
        this.isLike = "0"
        view!!.findViewById<ImageView>(R.id.ssdev_game_devlike).background =
            context?.getDrawable(R.mipmap.game_unlike_icon)
        view!!.findViewById<ImageView>(R.id.ssdev_game_installlike).background =
            context?.getDrawable(R.mipmap.game_unlike_icon)
    }

    override fun showShareGameDialog(
        shareLink: String?,
        shareTitle: String?,
        shareImage: String?,
        shareContent: String?,
        shareCopyurl: String?
    ) {
        // Null share fields become empty strings before reaching the dialog.
        val shareGameDialogFragment = ShareGameCommodityDialogFragment()
        shareGameDialogFragment.setCodeUrl(shareLink ?: "")
        shareGameDialogFragment.setShareContent(shareTitle ?: "","",shareImage ?: "",shareContent ?: "")
        activity?.let {
            it.supportFragmentManager?.let { fragmentmanage ->
                shareGameDialogFragment.widthShareType(ShareType.IMAGE)
                    .withShareChannels(Apis.getShalleChannel()?.forfun ?: "")
                    .withTitle(getString(R.string.gamedetail_share)).widthShareFromType(ShareFromType.GAME)
                    .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                    .withTheme(ShareTheme.BLACK)
                        .show(fragmentmanage, "")
            }
        }

    }

}
