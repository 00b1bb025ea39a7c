package net.dalmefen.activity.allgamedetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseComConnectActivity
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
import net.dalmefen.http.Apis
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.showcommitDialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment

class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private var mGameName = ""
    private var mVideoId = ""

    private fun initIntentData() {
        // A "push" extra takes priority over a deep-link URI and other extras, and always clears
        // any video id.
        if (intent.hasExtra("push")) {
            mGameId = intent.getStringExtra("gameid").toString()
            mVideoId = ""
        } else {
            if (intent.data != null) {
                // For a deep link only the query's gameid is read, so mGameName stays "" and
                // finish() is never called on this path.
                mGameId = intent.data?.getQueryParameter("gameid").toString()
            } else if (intent.hasExtra("videoid")) {
                // mVideoId is read only on this path; the push and deep-link paths never set it.
                mVideoId = intent.getStringExtra("videoid").toString()
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") {
                    finish()
                }
            } else {
                mGameId = intent.getStringExtra("gameid").toString()
                mGameName = intent.getStringExtra("gamename").toString()
                if (mGameId == "") {
                    finish()
                }
            }
        }
    }

    override fun addMoonboxFavoritesSuccess() {
        // isLike holds "1" or "0" and must change together with the icon, so the two never
        // disagree.
        isLike = "1"
        findViewById<ImageView>(R.id.game_devlike).background = getDrawable(R.mipmap.game_like_icon)
    }

    override fun deleteMoonboxFavorites() {
        isLike = "0"
        findViewById<ImageView>(R.id.game_devlike).background = getDrawable(R.mipmap.game_unlike_icon)
    }

    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?, shareCopyurl: String?) {
        var fragment = ShareGameCommodityDialogFragment()
        // Null share fields are passed on as "", so the dialog never receives null.
        fragment.setCodeUrl(shareLink ?: "")
        fragment.setShareContent(shareTitle ?: "", "", shareImage ?: "", shareContent ?: "")
        fragment.widthShareType(ShareType.IMAGE)
                .withShareChannels(Apis.shalleChannel?.forfun ?: "")
                .withTitle(getString(R.string.gamedetail_share))
                .widthShareFromType(ShareFromType.GAME)
                .withUrl(shareLink ?: "", shareCopyurl ?: "", "", "", "")
                .withTheme(ShareTheme.BLACK).show(supportFragmentManager, "")
    }


    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    var mGameStoryAdapter: CommuntyStoryAdapter? = null
    var mGuessStoryAdapter: CommuntyStoryAdapter? = null
    private var isLike = "1"

    private val REQUESTCODE_SCORECOMMIT = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK on this request shows the commit dialog; a cancelled result or any other
        // request code is ignored.
        if (requestCode == REQUESTCODE_SCORECOMMIT) {
            if (resultCode == Activity.RESULT_OK) {
                showcommitDialog(this)
            }
        }
    }

    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Every item in the adapter must be a StoryEntity, or this cast throws ClassCastException.
        var entity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_story_heard -> {
                context.startUserCenter(entity.member?.companyId
                        ?: "")
            }
            R.id.item_story_root -> {
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target).startWebActivity(it)
                }
            }
            R.id.story_look_count -> {
                val lookmydialog = LookDialogFragment()
                supportFragmentManager?.let {
                    lookmydialog.show(it, entity.browsenum.toString())
                }
            }
            R.id.item_forward -> {
                if (checkToken()) {
                    supportFragmentManager?.let { fragmentmanager ->
                        var dialog = FowardFragmentDialog()
                        dialog.widthData(entity, object : OnFollowListener {
                            override fun updateData(storyEntity: StoryEntity) {
                                super.updateData(storyEntity)
                                this@HpcDevGameDetailActivity.run {
                                    // The guess list is updated whenever it has any items; the
                                    // game list only when it is empty. The position captured at
                                    // click time is reused.
                                    if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                        mGameStoryAdapter?.updatedata(storyEntity, position)
                                    } else {
                                        mGuessStoryAdapter?.updatedata(storyEntity, position)
                                    }
                                }
                            }
                        }).show(fragmentmanager, "")
                    }
                }

            }
            R.id.item_like -> {
                if (checkToken()) {
                    // This toggles the like: an entity liked as "true" sends "0" to remove it, and
                    // any other value sends "1".
                    if (entity.like == "true")
                        getPresenter().collection(entity.target
                                ?: "", entity.targetId ?: "", "0", position)
                    else
                        getPresenter().collection(entity.target
                                ?: "", entity.targetId ?: "", "1", position)
                }

            }
            R.id.item_share -> {
                if (checkToken()) {
                    context?.let {
                        // targetType 2 is a video story, shared with its cover picture
                        if (entity.targetType == 2) {
                            // The dialog opens only after the cover image has loaded, and the
                            // progress dialog is hidden in that callback. With no shareLink,
                            // nothing is shown.
                            entity.coverPic.loadImage(it) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    supportFragmentManager?.let { fragmentmanager ->
                                        val content = entity.content
                                        // A blank or null content falls back to a fixed video
                                        // title, so the title is never empty.
                                        val title = if (!content.isNullOrBlank()) content else "分享视频"
                                        ShareFollowDialogFragment()
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.VIDEO)
                                                .withShareChannels(Apis.shalleChannel?.communityVideo ?: "")
                                                .withVideoId(entity.videoId ?: "")
                                                .withUrl(shareLink, title, "来自 ${entity.member?.nickname} 的视频", entity.coverPic, bitmap)
                                                .withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                                    override fun updateBookmake(bookmark: String?, position: Int) {
                                                        // This picks the list the same way as the forward
                                                        // callback. getOrNull skips a position that is no
                                                        // longer in that list, and only that row is redrawn.
                                                        val storyAdapter = if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                        storyAdapter?.data?.getOrNull(position)?.let { story ->
                                                            story.bookmark = bookmark
                                                            storyAdapter.notifyItemChanged(position)
                                                        }
                                                    }
                                                }, position)
                                                .show(fragmentmanager, "")
                                    }
                                }
                            }
                        } else {
                            // Non-video stories share as a web page, using the author's avatar as
                            // the image.
                            entity.member?.headPoart.loadImage(this) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let { shareLink ->
                                    Consts.setShareApp(false)
                                    supportFragmentManager?.let { fragmentmanager ->
                                        val content = entity.content
                                        // A blank or null content falls back to a fixed post
                                        // title.
                                        val title = if (!content.isNullOrBlank()) content else "分享动态"
                                        ShareFollowDialogFragment()
                                                .withShareChannels(Apis.shalleChannel?.communityVideo ?: "")
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .withUrl(shareLink, title, "来自 ${entity.member?.nickname} 的动态", entity.member?.headPoart, bitmap)
                                                .withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake {
                                                    override fun updateBookmake(bookmark: String?, position: Int) {
                                                        // This picks the list the same way as the video
                                                        // branch. An out-of-range position changes nothing.
                                                        val storyAdapter = if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) mGameStoryAdapter else mGuessStoryAdapter
                                                        storyAdapter?.data?.getOrNull(position)?.let { story ->
                                                            story.bookmark = bookmark
                                                            storyAdapter.notifyItemChanged(position)
                                                        }
                                                    }
                                                }, position)
                                                .widthShareType(net.dalmefen.fragment.sharedialog.ShareType.WEB)
                                                .show(fragmentmanager, "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.item_story_videolayout -> {
                // Nothing plays when the story has no videoId. The game name is passed along,
                // which is "" after a deep link.
                if (entity.videoId != null) {
                    AllVideosPlayerActivity.startVideogameVideo(this, entity.videoId ?: "", mGameName)
                }
            }
            R.id.view_vote -> {
                context?.let {
                    (Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target).startWebActivity(it)
                }
            }
        }
    }
}
