/*
 * Shows a story's vote question as one list that either takes votes or shows results, chosen from
 * the question's expiry, the isSelf flag and voteEd. Each constructor inflates the layout and
 * builds both adapters inside post, so they stay null until that first queued task runs;
 * setNewData's own post is queued after it and relies on them being there. A tap on an answer's
 * vote_lay in the voting list calls userVote. A successful reply goes to update, which broadcasts
 * EVENT_VOTE, stores the new question, reports the new total to the listener and switches the list
 * to the result adapter.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.newfollow.AnswersEntity
import net.dalmefen.fragment.newfollow.QuestionEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac

class StoryView2 : FrameLayout {
    private val TAG: String = "StoryView1"
    /**
     * Clickable voting list, used only for a viewer who is not the owner, has not voted (voteEd ==
     * "0") and whose question has not expired.
     */
    private var StoryAdapter: Storyview2Adapter? = null
    /**
     * Result list; its total and over flag must be set before setNewData, because convert reads
     * them when rows bind.
     */
    private var StoryChooseAdapter: Storyview2ChooseAdapter? = null

    private var mFollowModelEntity: StoryEntity? = null
    /**
     * Filled from the question id in setNewData and sent with every vote; it stays empty until
     * that post task runs.
     */
    private var mQuestionId: String? = ""
    /**
     * Stays null when voteTotalNum is missing, and then the adapter keeps whatever total it last
     * had.
     */
    private var mVoteTotalNum: Int? = 0
    private var listener: OnComGameViewListener? = null

    /**
     * All three constructors inflate the same layout and wire the same adapters and click
     * handling.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)
        post {
            StoryAdapter = Storyview2Adapter(mutableListOf()).apply {
                // This only fires for views the adapter registered with addOnClickListener, here
                // vote_lay.
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as AnswersEntity
                    when (view.id) {
                        R.id.vote_lay -> {
                            // With a blank or missing token a toast is shown and no request is
                            // sent.
                            if (LoginManager.getToken().isNullOrBlank()) {
                                CusToast.show(context, "请先登录")
                            } else {
                                // Null ids are sent as empty strings rather than skipping the
                                // request.
                                userVote(mQuestionId ?: "", item.id ?: "")
                            }
                        }
                    }
                }
            }
            StoryChooseAdapter = Storyview2ChooseAdapter(mutableListOf())
        }
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)
        post {
            StoryAdapter = Storyview2Adapter(mutableListOf()).apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as AnswersEntity
                    when (view.id) {
                        R.id.vote_lay -> {
                            if (LoginManager.getToken().isNullOrBlank()) {
                                CusToast.show(context, "请先登录")
                            } else {
                                userVote(mQuestionId ?: "", item.id ?: "")
                            }
                        }
                    }
                }
            }
            StoryChooseAdapter = Storyview2ChooseAdapter(mutableListOf())
        }
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet, int: Int) : super(
        context,
        attributeSet,
        int
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)
        post {
            StoryAdapter = Storyview2Adapter(mutableListOf()).apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as AnswersEntity
                    when (view.id) {
                        R.id.vote_lay -> {
                            if (LoginManager.getToken().isNullOrBlank()) {
                                CusToast.show(context, "请先登录")
                            } else {
                                userVote(mQuestionId ?: "", item.id ?: "")
                            }
                        }
                    }
                }
            }
            StoryChooseAdapter = Storyview2ChooseAdapter(mutableListOf())
        }
    }

    /**
     * isSelf is compared with the exact string "false"; any other value, including "False", is
     * treated as the owner's view.
     */
    fun setNewData(
        followModelEntity: StoryEntity,
        listener: OnComGameViewListener? = null,
        isSelf: String
    ) {
        // A call without a listener clears any listener set earlier.
        this.listener = listener
        LogUtil.d(TAG, "isSelf:$isSelf")
        this.mFollowModelEntity = followModelEntity
        post {
            // With a null question nothing is bound and the list keeps its previous adapter.
            mFollowModelEntity?.question?.apply {
                mQuestionId = id
                mVoteTotalNum = voteTotalNum?.toInt()
                // A missing expiry counts as 0, so both 0 and negative values land in the expired
                // branch.
                if ((expireTimeLong?.toInt() ?: 0) <= 0) {//已过期
                    findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = StoryChooseAdapter
                        mVoteTotalNum?.apply { StoryChooseAdapter?.setVoteTotalNum(this) }
                        // The over flag is 0 for expired questions and 1 for live results; the
                        // adapter passes it on to VoteProgress.
                        StoryChooseAdapter?.setIsover(0)
                        StoryChooseAdapter?.setNewData(answers)
                    }
                } else {//是否是选择器
                    if (isSelf == "false") {
                        // Any voteEd other than "0" means the viewer has already voted, so results
                        // are shown instead of vote buttons.
                        if (voteEd == "0") {
                            findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                                layoutManager = LinearLayoutManager(context)
                                adapter = StoryAdapter
                                StoryAdapter?.setNewData(answers)
                            }
                        } else {
                            findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                                layoutManager = LinearLayoutManager(context)
                                adapter = StoryChooseAdapter
                                mVoteTotalNum?.apply { StoryChooseAdapter?.setVoteTotalNum(this) }
                                StoryChooseAdapter?.setIsover(1)
                                StoryChooseAdapter?.setNewData(answers)
                            }
                        }
                    } else {
                        // The owner always sees live results and never gets the clickable list.
                        findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                            layoutManager = LinearLayoutManager(context)
                            adapter = StoryChooseAdapter
                            mVoteTotalNum?.apply { StoryChooseAdapter?.setVoteTotalNum(this) }
                            StoryChooseAdapter?.setIsover(1)
                            StoryChooseAdapter?.setNewData(answers)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with the server's question after a successful vote; it always shows results, never
     * the voting list.
     */
    fun update(questionEntity: QuestionEntity) {
        // The event goes out before local state changes, so receivers see the new question while
        // this view still holds the old one.
        EventManager.sendEvent(Event(EventType.EVENT_VOTE, questionEntity))
        // If no entity was set, the new question is not stored, but the list below is still
        // refreshed.
        mFollowModelEntity?.question = questionEntity
        mVoteTotalNum = questionEntity.voteTotalNum?.toInt()
        // The listener gets 0 when the new total is missing.
        listener?.updateEntity(questionEntity.voteTotalNum?.toInt() ?: 0)
        // Same expiry test as setNewData: expired gives over flag 0, otherwise 1.
        if ((questionEntity.expireTimeLong?.toInt() ?: 0) <= 0) {//已过期
            findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                adapter = StoryChooseAdapter
                mVoteTotalNum?.apply { StoryChooseAdapter?.setVoteTotalNum(this) }
                StoryChooseAdapter?.setIsover(0)
                StoryChooseAdapter?.setNewData(questionEntity.answers)
            }
        } else {
            findViewById<RecyclerView>(R.id.story_vote_rc)?.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = StoryChooseAdapter
                mVoteTotalNum?.apply { StoryChooseAdapter?.setVoteTotalNum(this) }
                StoryChooseAdapter?.setIsover(1)
                StoryChooseAdapter?.setNewData(questionEntity.answers)
            }
        }
    }

    // status 1: vote for the given answer of the question
    private fun userVote(questionId: String, answerId: String) {
        // POST under the key voteUserVote, with the parameters passed through addMac first.
        startRequest(
            key = "voteUserVote",
            addMac(
                "token" to LoginManager.getToken(),
                "questionId" to questionId,
                "answerId" to answerId,
                "status" to "1"
            ),
            isPost = true, callback = object :
                JsonCallback<ComResult<QuestionEntity>>() {
                override fun onError(response: Response<ComResult<QuestionEntity>>) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                }

                // Only a non-null result in the body reaches update; an empty body leaves the list
                // unchanged.
                override fun onSuccess(response: Response<ComResult<QuestionEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.apply {
                        update(this)
                    }
                }
            }
        )
    }

}
