/*
 * Shows the signed-in user's collected community stories as a paged, pull-to-refresh list with
 * inline muted video playback. onViewCreated builds the player, adapter and list, then asks the
 * presenter for page 1, and the presenter's answer comes back through showDynamicList. Taps on row
 * widgets go to adapterClick, which opens share, forward or detail screens or asks the presenter
 * to toggle a like. Presenter callbacks and bus events then patch, remove or reload single rows by
 * position, so each position must still index the adapter's current data. cruPage and the single
 * TXVodPlayer are the state shared between these paths.
 */
package net.dalmefen.fragment.my.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.my.DynamicPageEntity
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dynamicview.VodVoiceListener
import net.dalmefen.view.lookdialog.LookDialogFragment

/**
 * Acts as the CollectView for its own presenter, so the presenter's results arrive through the
 * override methods below.
 */
class Collect_DynamicFragment : BaseFragment<CollectView, CollectPresenter>(), CollectView {
    override var presenter: CollectPresenter = CollectPresenterImpl()

    /**
     * Created in onViewCreated, so it is null before the view exists, and every use goes through a
     * safe call.
     */
    var dynamicAdapter: CommuntyStoryAdapter? = null

    /**
     * The last page that showDynamicList accepted, so load-more asks for the page after it. It
     * changes only when a non-null result arrives, so a failed load retries the same page.
     */
    private var cruPage = 1

    /**
     * Built on first use with requireContext(), so it needs an attached fragment. The logout
     * branch of onEvent reuses this same instance to show the not-logged-in state.
     */
    private val dynamicemtptyView by lazy { MineComEmptyView(requireContext()) }

    /**
     * One player is shared by every video row in the adapter. It is released in onDestroyView and
     * built again by initvideo on the next onViewCreated.
     */
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Reset to true whenever the player is set up, and afterwards set by the adapter through
     * VodVoiceListener when a row toggles sound.
     */
    private var isMute = true

    companion object {
        @JvmStatic
        fun newInstance(): Collect_DynamicFragment {
            return Collect_DynamicFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_collect_dynamic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh).initConfAll(
                requireContext(),
                {
                    // Pull-to-refresh always reloads the first page. showDynamicList then replaces
                    // the whole list.
                    presenter.getCollectDynamic(1)
                },
                {
                    // Load-more asks for the page after the last accepted one, for example page 3
                    // after cruPage is 2.
                    presenter.getCollectDynamic(cruPage + 1)
                })
        // Must run before the adapter is built, because the adapter receives mVodPlayer at
        // construction. If the player fails to build, it receives null.
        initvideo()
        dynamicAdapter = CommuntyStoryAdapter(arrayListOf(), false, mVodPlayer, object : VodVoiceListener {
            override fun setVoiceMute(setMute: Boolean) {
                isMute = setMute
            }

        }, activity)

        dynamicAdapter?.setEmptyView(dynamicemtptyView)

        dynamicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            TennageUtil.loadPostTennage()?.let {
                // Teen accounts whose social features are off get no reaction from any row widget,
                // so none of the branches in adapterClick run for them.
                if (it.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") return@setOnItemChildClickListener
            }

            adapterClick(adapter, view, position)
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.collect_dynamic_rv).run {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(dynamicAdapter)

            // Shows 10 placeholder rows until the first showDynamicList call unveils the real
            // list.
            this.addVeiledItems(10)
            this.veil()
        }
        presenter.getCollectDynamic(1)

    }

    /**
     * Creates the player only when none exists, so a rebuilt view after onDestroyView gets a fresh
     * one. A failed creation is swallowed and every later player call is skipped through the safe
     * calls. The config caches up to 15 items under the app cache folder, and playback starts
     * muted and looping.
     */
    private fun initvideo() {
        if (null == mVodPlayer) {
            try {
                mVodPlayer = TXVodPlayer(context)
            } catch (e: Exception) {
                // 播放器创建失败时忽略
            }
        }
        val playConfig = TXVodPlayConfig()
        playConfig.setCacheFolderPath(getContext()?.getCacheDir()?.getPath() + "/txcache")
        playConfig.setMaxCacheItems(15)
        mVodPlayer?.setConfig(playConfig)
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback with the argument true before dropping the reference, so no video keeps
        // playing after the list view is gone.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
    }

    /**
     * Called by the presenter for both refresh and load-more. It ends the veil and both refresh
     * animations first, so the spinners stop even when the result is null. Page 1 replaces the
     * data, and any other page appends to it. Load-more stays on while totalPage is greater than
     * the page the result reports. For example, totalPage 3 with page 2 keeps it on, and page 3
     * turns it off. Missing values count as 1, which turns it off.
     */
    override fun showDynamicList(result: DynamicPageEntity?, page: Int) {
        requireView().findViewById<VeilRecyclerFrameView>(R.id.collect_dynamic_rv)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh)?.finishLoadmore()
        if (result != null) {
            if (page == 1) {
                dynamicAdapter?.setNewData(result.data)
            } else {
                result.data?.let {
                    dynamicAdapter?.addData(it)
                }
            }
            cruPage = page
            requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh)?.setEnableLoadmore(
                    (result.totalPage ?: 1) > (result.page ?: 1))

        } else {
            // A null result disables load-more and leaves cruPage and the rows as they were.
            requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh)?.setEnableLoadmore(false)
        }
    }

    /**
     * Expects every adapter item to be a StoryEntity. The cast throws for any other type. position
     * is reused later by the dialog callbacks, so it has to stay valid while a dialog is open.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val entity = adapter.data[position] as StoryEntity

        when (view.id) {
            R.id.item_forward -> {
                if (checkToken())
                    // After forwarding, the dialog hands back the updated story, and it replaces
                    // the row at the clicked position.
                    FowardFragmentDialog().widthData(entity, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            if (dynamicAdapter?.data?.size ?: 0 <= 0)
                                dynamicAdapter?.updatedata(storyEntity, position) else {
                                dynamicAdapter?.updatedata(storyEntity, position) }
                        }
                    }).show(childFragmentManager, "")
            }

            R.id.item_like -> {
                if (checkToken()) {
                    // The like field is a string flag. "true" sends "0" to remove the like, and
                    // anything else sends "1" to add it. The result comes back through
                    // RefreshResultlike for the same position.
                    if (entity.like == "true") {
                        presenter.collection(entity.target
                                ?: "", entity.targetId ?: "", "0", position)
                    } else {
                        presenter.collection(entity.target
                                ?: "", entity.targetId ?: "", "1", position)
                    }
                }
            }
            // Opens the web detail page built from the dynamicInfo URL plus the story's targetId
            // and target. item_story_root opens the same page.
            R.id.view_vote -> {
                context?.run {
                    "${Apis.getSQUrlNew("dynamicInfo")}&blogid=${entity.targetId}&target=${entity.target}".startWebActivity(
                            this)
                }
            }
            R.id.item_share -> {
                if (checkToken()) {
                    context?.let { cx ->
                        if (entity.targetType == 2) {
                            loadImage(entity.coverPic, cx) { bitmap ->
                                hideProgressDialog()
                                // The share dialog opens only when the story carries a share link.
                                // Without one, the loaded bitmap is dropped and nothing is shown.
                                entity.jumpLinkVo?.shareLink?.let {
                                    Consts.shareApp = false
                                    // When the story text is blank, the title falls back to a
                                    // fixed phrase. The description names the author's nickname.
                                    ShareFollowDialogFragment().widthShareType(ShareType.VIDEO).withShareChannels(
                                            Apis.shalleChannel?.communityVideo ?: "").withVideoId(entity.videoId
                                            ?: "").withUrl(it,
                                            if (entity.content.isNullOrBlank()) "分享视频" else entity.content!!,
                                            "来自 ${entity.member?.nickname} 的视频",
                                            entity.coverPic, bitmap).withTagetid(entity.targetId, entity.target,
                                            entity.bookmark, object : UpdateBookmake{
                                        // The dialog reports a changed bookmark state, and it is
                                        // written into the row at the clicked position.
                                        override fun updateBookmake(position: Int, bookmake: String) {
                                            super.updateBookmake(position, bookmake)
                                            if (dynamicAdapter?.data?.size ?: 0 >= 1) {
                                                dynamicAdapter?.updatedatabook(bookmake, position)
                                            } else {
                                                dynamicAdapter?.updatedatabook(bookmake, position)
                                            }
                                        }
                                    }, position).show(childFragmentManager, "")
                                }
                            }
                        } else {
                            // Uses requireContext() rather than the captured cx, so the fragment
                            // must still be attached when this branch runs.
                            loadImage(entity.member?.headPoart, requireContext()) { bitmap ->
                                hideProgressDialog()
                                entity.jumpLinkVo?.shareLink?.let {
                                    Consts.shareApp = false
                                    ShareFollowDialogFragment().withShareChannels(
                                            Apis.shalleChannel?.communityVideo ?: "").widthShareType(ShareType.WEB).withUrl(it,
                                            if (entity.content.isNullOrBlank()) "分享动态" else entity.content!!,
                                            "来自 ${entity.member?.nickname} 的动态", entity.member?.headPoart,
                                            bitmap).withTagetid(entity.targetId, entity.target, entity.bookmark, object : UpdateBookmake{
                                        override fun updateBookmake(position: Int, bookmake: String) {
                                            super.updateBookmake(position, bookmake)
                                            if (dynamicAdapter?.data?.size ?: 0 >= 1) {
                                                dynamicAdapter?.updatedatabook(bookmake, position)
                                            } else {
                                                dynamicAdapter?.updatedatabook(bookmake, position)
                                            }
                                        }
                                    }, position).widthShareType(ShareType.WEB).show(childFragmentManager, "")
                                }
                            }
                        }
                    }
                }
            }
            R.id.story_look_count -> {
                // Passes the browse count as the fragment tag, not as a dialog argument.
                LookDialogFragment().show(childFragmentManager, entity.browsenum.toString())
            }

            R.id.item_story_root -> {
                context?.run {
                    "${Apis.getSQUrlNew("dynamicInfo")}&blogid=${entity.targetId}&target=${entity.target}".startWebActivity(
                            this)
                }
            }

            R.id.item_story_videolayout -> {
                entity.videoId?.run {
                    // Rows without a videoId ignore the tap.
                    AllVideosPlayerActivity.startVideogameVideo(requireContext(), this, "")
                }
            }
            R.id.item_story_heard -> {
                // Opens the author's user centre, using an empty id when the member or companyId
                // is missing.
                requireContext().startUserCenter(entity.member?.companyId ?: "")
            }
        }
    }

    /**
     * Applies the presenter's like result to the row at the position sent with the request.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        dynamicAdapter?.updatedatalike(like, position)
    }

    /**
     * Applies a re-fetched story to the row at position. Status "1" replaces the row with the
     * returned dynamic, "2" and "3" remove the row, and "4" or any other value leaves the list
     * unchanged.
     */
    override fun showupdateItem(data: RefStoryEntity?, position: Int) {
        when (data?.showStatus) {
            "1" -> {
                data?.dynamic?.run {
                    dynamicAdapter?.updatedata(this, position)
                }
            }
            "2", "3" -> dynamicAdapter?.remove(position)
            "4" -> data?.showStatus == "4"
        }
    }

    /**
     * Events 125 to 129 all search the list by targetId and act only on the first match. A story
     * that is not in this list is ignored. indexOf returns the first element equal to the matched
     * item, so the position is that first match's index.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)

        when (event.eventType) {
            // Acts only when the story is in this list. The position sent to the presenter is the
            // matching story's index in this list.
            125 -> {
                //刷新动态
                val updateStory = event.data as UpdateStory
                dynamicAdapter?.data?.apply {
                    for (item in this) {
                        if (updateStory.storyEntity?.targetId == item.targetId) {
                            presenter.dynamicRefresh(updateStory.storyEntity?.target
                                    ?: "0", updateStory.storyEntity?.targetId ?: "0", this.indexOf(item))
                            break
                        }
                    }
                }

            }
            126 -> {
                //重新加载动态
                val updateStory = event.data as UpdateStory
                dynamicAdapter?.data?.apply {
                    for (item in this) {
                        if (updateStory.storyEntity?.targetId == item.targetId) {
                            // Any change to a story shown here reloads the whole list from page 1
                            // instead of patching one row.
                            presenter.getCollectDynamic(1)
                            break
                        }
                    }
                }

            }
            127 -> {
                //刷新动态
                val updateStory = event.data as UpdateStory
                dynamicAdapter?.data?.apply {
                    for (item in this) {
                        if (updateStory.storyEntity?.targetId == item.targetId) {
                            presenter.dynamicRefresh(updateStory.storyEntity?.target
                                    ?: "0", updateStory.storyEntity?.targetId ?: "0", this.indexOf(item))
                            break
                        }
                    }
                }
            }

            128 -> {
                //删除动态
                val updateStory = event.data as UpdateStory
                dynamicAdapter?.data?.apply {
                    for (item in this) {
                        if (updateStory.storyEntity?.targetId == item.targetId) {
                            // Removes the matched row. The loop stops at once because the list was
                            // changed during iteration.
                            dynamicAdapter?.remove(this.indexOf(item))
                            break
                        }
                    }
                }
            }
            129 -> {
                //删除动态
                val updateStory = event.data as UpdateStory
                dynamicAdapter?.data?.apply {
                    for (item in this) {
                        if (updateStory.storyEntity?.targetId == item.targetId) {
                            dynamicAdapter?.remove(this.indexOf(item))
                            break
                        }
                    }
                }
            }
            // On logout or an invalid token, the list is cleared, the empty view switches to its
            // not-logged-in state, and load-more is turned off until a later refresh succeeds.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                dynamicemtptyView.setShowNologin(true)
                dynamicAdapter?.setNewData(arrayListOf())
                dynamicAdapter?.removeAllFooterView()
                requireView().findViewById<SmartRefreshLayout>(R.id.collect_dynamic_refresh)?.setEnableLoadmore(
                        false)
            }
        }
    }
}
