/*
 * Shows a news item's detail header above its comment list, or only the comment list with its own
 * top bar when the "justComment" argument is set. newInstance puts the arguments into a bundle,
 * onCreate reads them, and onViewCreated builds the refresh layout, the comment adapter, the
 * header and the empty view. The presenter then calls back into the show and update methods, which
 * rewrite the adapter's data. Almost every change is reported through
 * contentListener.evaluateChanged so that a paired fragment in the other mode can mirror it with
 * its own evaluateChanged. The fields curPage, listType and mGameCommentList are shared across
 * these callbacks.
 */
package net.dalmefen.activity.gamedetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.activity.gamecomment.EvaluateReplyBean
import net.dalmefen.activity.gamecomment.GameCommentAdapter
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.GameReplyInterface
import net.dalmefen.activity.gamecomment.GamecommentListener
import net.dalmefen.activity.gamecomment.LikeBean
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkChange
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.OperationGCFragmentDialog
import net.dalmefen.view.SendCommentDialog

import org.jetbrains.anko.runOnUiThread

class NewsContentFragment : BaseFragment<GameNewsView, GameNewsPresenter>(), GameNewsView {
    private val TAG = "NewsContentFragment"

    /**
     * The presenter is created with the fragment itself, so it exists before any lifecycle call
     * uses it.
     */
    override var presenter: GameNewsPresenter = GameNewsPersenterImpl()
    private var justComment: Boolean = false
    private var headerView: NewsDetailHeaderView? = null
    private var gid: String? = ""
    private var newsInfo: GameNewsEntity? = null
    /**
     * Holds the page number of the most recent list result; the load-more callback asks for
     * curPage + 1.
     */
    private var curPage = 1
    private var listType = 1//1热门评论2最新评论
    /**
     * Mirrors the adapter's data after each load; updateLikeStatus checks positions against this
     * list before it replaces an item.
     */
    private var mGameCommentList : MutableList<GameCommentBean> = mutableListOf<GameCommentBean>()
    private var commentAdapter: GameCommentAdapter? = null

    private var contentListener : OnNewsContentListener? = null

    fun setContentListener(listener: OnNewsContentListener) {
        this.contentListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, for example when the fragment is not built through newInstance, the
        // fields keep their defaults and requests go out with an empty gid.
        arguments?.let {
            justComment = it.getBoolean("justComment")
            gid = it.getString("gid")
            newsInfo = it.getSerializable("newsInfo") as GameNewsEntity?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The refresh callback reloads page 1 of the comments, and also the news info when the
        // header is shown; the load-more callback asks for the next page with the current
        // listType.
        requireView().findViewById<SmartRefreshLayout>(R.id.newsdetailrefresh).initConfAll(requireContext(), {
            if(!justComment)
                presenter.getNewsInfo(gid ?: "")
            presenter.evaluateList(gid ?: "", 1, listType)
        }, {
            presenter.evaluateList(gid ?: "", curPage + 1, listType)
        })
        // The top bar, with its hot/new radio group and reply count, is shown only in comment-only
        // mode.
        requireView().findViewById<RelativeLayout>(R.id.newsdetail_top_bar).setVisible(justComment)
        requireView().findViewById<RadioGroup>(R.id.newsdetail_top_typerg)
            .checkChange { it ->
                listType = if(it == R.id.newsdetail_top_type_hot) 1 else 2
                presenter.evaluateList(gid.orEmpty(), 1, listType)
            }
        val mCommentList: MutableList<GameCommentBean> = mutableListOf<GameCommentBean>()
        val listener = object : GamecommentListener {
            override fun addnew(adapterPosition: Int?, replyid: String?, lastreplyid: String?) {
                if(adapterPosition != null){
                    // Adapter positions count header views, so the header count is subtracted to
                    // get the data index. For example, with one header, adapter position 3 becomes
                    // index 2.
                    val pos = adapterPosition - (commentAdapter?.headerLayoutCount ?: 0)
                    // When replyNum is missing or blank, 5 is used as the requested count; a
                    // replyNum of "12" requests 12 replies. The data index is passed back to
                    // showreplyReply as its position.
                    presenter.evaluateReplyList(1,commentAdapter?.data?.get(pos)?.replyNum?.takeIf { !it.isNullOrBlank() }?.toInt() ?: 5, replyid ?: "", lastreplyid ?:"",pos)
                }

            }
            override fun addtoreply(adapterPosition: Int?, comment: GameCommentBean?) {
                if(adapterPosition!=null){
                    upshowreplyReply(comment,adapterPosition - (commentAdapter?.headerLayoutCount ?: 0))
                }
            }
        }
        // The adapter starts empty; showNewsEvaluatelist fills it.
        commentAdapter = GameCommentAdapter(mCommentList, listener,childFragmentManager, replyType = 2, styleColor = "#41d058")
        commentAdapter?.setOnItemChildClickListener{ adapter, view, position ->
            val currItem: GameCommentBean? = adapter?.data?.get(position) as GameCommentBean?
            when(view.id){
                // Only members whose loginOut is 0 open the user center; any other value shows the
                // deregistered-user toast.
                R.id.iv_itemg_head -> if(currItem?.member?.loginOut == 0) startUserCenter(requireContext(), currItem.member?.companyid ?: "") else showToast("用户已注销")
                R.id.ll_itemg_like -> presenter.gameLike("1",currItem?.id ?: "",position)
                R.id.rl_itemg_root -> {
                    // The reply dialog opens only when checkToken passes; its callback appends the
                    // new reply under the tapped item.
                    if(checkToken()){
                        var sendCommentDialog =  SendCommentDialog(requireContext(),currItem?.content,currItem?.member?.headportrait,"1", currItem?.id ?: "" , "steamNews/releaseEvaluateReply.json", false)

                        sendCommentDialog.withCallBack(object  :GameReplyInterface{
                            override fun showReply(result: GameCommentBean?) {
                                upshowreplyReply(result,position)
                            }
                        })
                        sendCommentDialog.show()
                    }
                }
                else ->{}
            }
        }
        // Returning true consumes the long click, whether or not the operation dialog was shown.
        commentAdapter?.setOnItemChildLongClickListener { adapter, view, position ->
            val currItem: GameCommentBean? = adapter?.data?.get(position) as GameCommentBean?
            if(checkToken() && currItem != null){
                    val view  = OperationGCFragmentDialog().widthData(currItem.id ?: "",currItem.member?.headportrait ?: "",currItem.content ?: "","2",0,"")
                    view.show(childFragmentManager, "")

            }
            true
        }
        //新闻内容
        if(!justComment){
            // The header exists only in full mode; its first callback switches listType and
            // reloads page 1 of the comments.
            headerView = NewsDetailHeaderView(requireContext(), newsInfo, {
                LogUtil.d(TAG, "listType" + it)
                listType = it
                presenter.evaluateList(gid ?: "", 1, listType)
            }, {

            })
            headerView?.let {
                commentAdapter?.addHeaderView(it)
            }
            // Keeps the header visible while the empty view is shown.
            commentAdapter?.setHeaderAndEmpty(true)
        }
        //无评论时的空视图
        commentAdapter?.let {
            // The button in the empty view asks the listener to open the publish dialog.
            var view : View =  View.inflate(requireContext(), R.layout.item_news_comment_foot, null)
            view.findViewById<TextView>(R.id.newscommentfoot_add).onClick {
                contentListener?.onShowPubDialog()
            }
            it.emptyView = view
        }
        view.findViewById<RecyclerView>(R.id.newsdetailrecycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            commentAdapter?.let {
                adapter = it
            }
        }
        // In full mode only the news info is requested here.
        if(!justComment){
            presenter.getNewsInfo(gid ?: "")
        }
    }

    override fun showNewsInfo(newInfo: GameNewsEntity) {
        // The type description comes from the newsInfo argument, not from the entity that was just
        // loaded.
        headerView?.setNewsContent(newInfo,newsInfo?.typedesc)
    }

    @SuppressLint("SetTextI18n")
    override fun showNewsEvaluatelist(evalPage: PageEntity<List<GameCommentBean>>?) {
        // Both the refresh and the load-more states are finished on every result, whichever
        // request produced it.
        requireView().findViewById<SmartRefreshLayout>(R.id.newsdetailrefresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.newsdetailrefresh)?.finishLoadmore()
        commentAdapter?.removeAllFooterView()
        var haveMore = false
        evalPage?.let{
            if(!it.data.isNullOrEmpty()){

                // Page 1 replaces the list and later pages append to it; an empty page leaves the
                // list unchanged but still updates curPage and the counts.
                if(it.page == 1)
                    commentAdapter?.setNewData(it.data)
                else
                    commentAdapter?.addData(it.data)
                mGameCommentList = commentAdapter?.data ?: mGameCommentList
            }
            curPage = it.page
            headerView?.setEvalCount(it.count)
            requireView().findViewById<TextView>(R.id.newsdetail_top_replycount)?.text = "评论 " + it.count
            // For example, page 2 of 3 keeps load-more enabled and page 3 of 3 disables it; a null
            // result leaves haveMore false.
            haveMore = if(it.page >= it.totalPage) false else true
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.newsdetailrefresh)?.setEnableLoadmore(haveMore)
        // Passes the adapter's current data so the paired fragment can mirror this list and type.
        contentListener?.evaluateChanged(justComment,commentAdapter?.data,listType)
    }

    override fun newsLikeOptSuccess() {
        LogUtil.i(TAG, "newsLikeOptSuccess")
        // Reports the isLike value of the newsInfo argument, or 0 when it is absent.
        contentListener?.onContentZan(newsInfo?.isLike ?: 0)
    }

    override fun updateLikeStatus(position: Int, result: LikeBean) {
        commentAdapter?.let {
            val item = it.getItem(position)
            if(item == null) return
            var likeCount = item?.likenum ?: 0
            // A "1" result adds one like; any other value removes one but never goes below zero,
            // so a count of 0 stays 0.
            if (result.like == "1")
                likeCount += 1
            else
                if (likeCount > 0)
                    likeCount -= 1
            // Runs only while a context is attached; with no context, neither the item nor the
            // listener is updated.
            this@NewsContentFragment.context?.runOnUiThread {
                // When the position is outside the mirrored list, the item is left unchanged and
                // only the listener is notified.
                if (mGameCommentList.indices.contains(position)) {
                    val newItem = item.copy(likeSelf = result.like, likenum = likeCount, likeAuthor = result.likeAuthor)
                    mGameCommentList[position] = newItem
                    commentAdapter?.setData(position, newItem)
                }
                contentListener?.evaluateChanged(justComment,commentAdapter?.data,listType)
            }
        }
    }

    /**
     * adapterPosition here is the data index computed in addnew, not the raw adapter position.
     */
    override fun showreplyReply(evaluateReplyBean: EvaluateReplyBean?, adapterPosition: Int) {
        var success = false
        evaluateReplyBean?.let { evaluateReplyBean ->
            val curItem: GameCommentBean? = commentAdapter?.getItem(adapterPosition)
            // The reply page is stored on the existing item even when the bean carries no reply
            // data.
            curItem?.replayPage = evaluateReplyBean.page
            evaluateReplyBean.data?.let{
                // Replaces the item with a copy that holds the loaded replies and has isfirst set
                // to 1.
                curItem?.takeIf { curItem != null }?.copy(secReplys = it)?.apply { isfirst = 1 }?.let{
                    commentAdapter?.setData(adapterPosition, it)
                    success = true
                }
            }
        }
        // When the bean or the item at this position is missing, the adapter's list is left as it is.
        if (!success) {
            LogUtil.d(TAG, "showreplyReply no data at " + adapterPosition)
        }
        contentListener?.evaluateChanged(justComment,commentAdapter?.data,listType)
    }

    /**
     * Appends one reply to the secReplys of the item at the given data index; isinsert is set on
     * the passed bean itself.
     */
    fun upshowreplyReply(mGameCommentBean: GameCommentBean?, adapterPosition: Int) {
        var success = false
        mGameCommentBean?.let {
            val originList = it
            originList.isinsert = 1
            val curItem: GameCommentBean? = commentAdapter?.getItem(adapterPosition)
            if (curItem != null && commentAdapter != null) {
                val insetReplyList: MutableList<GameCommentBean> = mutableListOf()
                // The replies are copied into a new list, so the old item's list is not modified.
                insetReplyList.addAll(curItem.secReplys ?: mutableListOf())
                insetReplyList.add(originList)
                commentAdapter?.setData(adapterPosition,curItem.copy(secReplys = insetReplyList))
                success = true
            }
        }
        if (!success) {
            LogUtil.d(TAG, "upshowreplyReply no data at " + adapterPosition)
        }
        contentListener?.evaluateChanged(justComment,commentAdapter?.data,listType)
    }

    /**
     * Restarts the comment list at page 1 with the current type.
     */
    fun reloadEvalList() {
        presenter.evaluateList(gid.orEmpty(),1,listType)
    }

    /**
     * Applies another fragment's list only when that fragment is in the other mode; a call from a
     * fragment in the same mode changes nothing.
     */
    fun evaluateChanged(justComment: Boolean, data: List<GameCommentBean>?, listType: Int) {
        if(this.justComment != justComment){
            commentAdapter?.setNewData(data)
            mGameCommentList = data as MutableList<GameCommentBean>
            // The count shown here is the number of loaded items, while showNewsEvaluatelist shows
            // the server's total.
            requireView().findViewById<TextView>(R.id.newsdetail_top_replycount)?.text = "评论  ${data.size}"
            if(this.listType != listType){
                this.listType = listType
                requireView().findViewById<RadioGroup>(R.id.newsdetail_top_typerg)?.check(if(listType == 1) R.id.newsdetail_top_type_hot else R.id.newsdetail_top_type_new)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(justComment: Boolean,gid: String? = "",newsInfo: GameNewsEntity?) =
            NewsContentFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("justComment", justComment)
                    gid?.let {
                        putString("gid", it)
                    }
                    newsInfo?.let {
                        putSerializable("newsInfo", it)
                    }
                }
            }
    }
}
