/*
 * Shows a story question's answers in one RecyclerView, switching between a votable list
 * (Storyview1Adapter) and a results list (StoryviewChooseAdapter). setNewData stores the entity
 * and, inside a post, picks the adapter from expireTimeLong and voteEd. Tapping vote_lay in the
 * votable list calls userVote, whose successful response is passed to update. update broadcasts
 * the new question, refreshes the stored total, notifies the listener and switches to the results
 * list. The adapters are built inside a post in each constructor, so they stay null until that
 * runnable runs.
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
import net.dalmefen.fragment.newfollow.FollowModelEntity
import net.dalmefen.fragment.newfollow.QuestionEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.addMac

/**
 * All three constructors inflate the same layout and queue the same adapter setup, differing only
 * in which FrameLayout constructor they call.
 */
class StoryView1 : FrameLayout {

    private val TAG = "StoryView1"

    private var mFollowModelEntity: FollowModelEntity? = null
    private var listener: OnComGameViewListener? = null

    /**
     * Sent as the questionId of a vote; starts empty and is replaced by question.id in setNewData.
     */
    private var mQuestionId:String? = ""
    /**
     * Total vote count handed to the results adapter; stays null when the question has no
     * voteTotalNum, and setVoteTotalNum is then skipped.
     */
    private var mVoteTotalNum:Int? = 0

    /**
     * Votable list, used only while the question is still open and the user has not voted.
     */
    private var StoryAdapter : Storyview1Adapter? = null
    /**
     * Results list, showing the total and an over flag set through setIsover.
     */
    private var StoryChooseAdapter : StoryviewChooseAdapter? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)

        // Setup is deferred, so any code reading the adapters must also run later, as setNewData
        // does through its own post.
        post {
            StoryAdapter = Storyview1Adapter(arrayListOf())

            StoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val answersBean = adapter.data[position] as AnswersEntity
                when (view.id) {
                    R.id.vote_lay -> {
                        // Missing ids are sent as empty strings instead of skipping the request.
                        userVote(mQuestionId ?: "",answersBean.id ?: "")
                    }
                }
            }

            StoryChooseAdapter = StoryviewChooseAdapter(arrayListOf())
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)

        post {
            StoryAdapter = Storyview1Adapter(arrayListOf())

            StoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val answersBean = adapter.data[position] as AnswersEntity
                when (view.id) {
                    R.id.vote_lay -> {
                        userVote(mQuestionId ?: "",answersBean.id ?: "")
                    }
                }
            }

            StoryChooseAdapter = StoryviewChooseAdapter(arrayListOf())
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_storyview_1, this, true)

        post {
            StoryAdapter = Storyview1Adapter(arrayListOf())

            StoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val answersBean = adapter.data[position] as AnswersEntity
                when (view.id) {
                    R.id.vote_lay -> {
                        userVote(mQuestionId ?: "",answersBean.id ?: "")
                    }
                }
            }

            StoryChooseAdapter = StoryviewChooseAdapter(arrayListOf())
        }
    }

    /**
     * The listener is replaced on every call, so passing none clears an earlier one.
     */
    fun setNewData(followModelEntity: FollowModelEntity, listener: OnComGameViewListener? = null) {
        this.listener = listener
        this.mFollowModelEntity = followModelEntity

        // This runnable is queued after the constructor's, so the adapters exist when it reads
        // them.
        post {
            mFollowModelEntity?.question?.let { question ->
                mQuestionId = question.id
                mVoteTotalNum = question.voteTotalNum?.toInt()

                // A missing expireTimeLong counts as 0, so for example a null value takes the
                // results branch with setIsover(0).
                val expireTimeLong = question.expireTimeLong?.toInt() ?: 0
                if (expireTimeLong <= 0) {
                    val recyclerView = findViewById<RecyclerView>(R.id.story_vote_rc)
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = StoryChooseAdapter

                    mVoteTotalNum?.let {
                        StoryChooseAdapter?.setVoteTotalNum(it)
                    }

                    val list = question.answers
                    StoryChooseAdapter?.setIsover(0)
                    StoryChooseAdapter?.setNewData(list)
                } else {
                    // Only a voteEd of exactly "0" shows the votable list; any other value, null
                    // included, shows results with setIsover(1).
                    if (question.voteEd == "0") {
                        val recyclerView = findViewById<RecyclerView>(R.id.story_vote_rc)
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                        recyclerView.adapter = StoryAdapter

                        val list = question.answers
                        StoryAdapter?.setNewData(list)
                    } else {
                        val recyclerView = findViewById<RecyclerView>(R.id.story_vote_rc)
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                        recyclerView.adapter = StoryChooseAdapter

                        mVoteTotalNum?.let {
                            StoryChooseAdapter?.setVoteTotalNum(it)
                        }

                        val list = question.answers
                        StoryChooseAdapter?.setIsover(1)
                        StoryChooseAdapter?.setNewData(list)
                    }
                }
            }
        }
    }

    /**
     * Runs directly, not inside a post, and always shows the results adapter, differing only in
     * the setIsover value.
     */
    fun update(questionEntity: QuestionEntity) {
        //持续答题，点击投票后重新刷新
        EventManager.sendEvent(Event(EventType.EVENT_VOTE,questionEntity))

        mFollowModelEntity?.question = questionEntity
        mVoteTotalNum = questionEntity.voteTotalNum?.toInt()
        // The listener receives 0 when the new question has no vote total.
        listener?.updateEntity(questionEntity.voteTotalNum?.toInt() ?: 0)

        // Example: expireTimeLong 120 gives setIsover(1) below, while 0 or null gives
        // setIsover(0).
        val expireTimeLong = questionEntity.expireTimeLong?.toInt() ?: 0
        if (expireTimeLong <= 0) {
            val recyclerView = findViewById<RecyclerView>(R.id.story_vote_rc)
            // Unlike the other branch, this keeps whatever layout manager the RecyclerView already
            // has.
            recyclerView.adapter = StoryChooseAdapter

            mVoteTotalNum?.let {
                StoryChooseAdapter?.setVoteTotalNum(it)
            }

            val list = questionEntity.answers
            StoryChooseAdapter?.setIsover(0)
            StoryChooseAdapter?.setNewData(list)
        } else {
            val recyclerView = findViewById<RecyclerView>(R.id.story_vote_rc)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = StoryChooseAdapter

            mVoteTotalNum?.let {
                StoryChooseAdapter?.setVoteTotalNum(it)
            }

            val list = questionEntity.answers
            StoryChooseAdapter?.setIsover(1)
            StoryChooseAdapter?.setNewData(list)
        }
    }

    /**
     * Builds the vote parameters with the login token and a fixed status of "1", then passes them
     * through addMac.
     */
    private fun userVote(questionId: String,answerId: String) {
        val params = addMac(
            "token" to LoginManager.token,
            "questionId" to questionId,
            "answerId" to answerId,
            "status" to "1")

        // Only a response whose body and result are both non-null reaches update; otherwise the
        // view stays unchanged.
        startRequest("voteUserVote",params,null,null,null,null,null,true,null,object : JsonCallback<ComResult<QuestionEntity>>(){
            override fun onSuccess(response: Response<ComResult<QuestionEntity>>?) {
                super.onSuccess(response)
                response?.let {
                    var entity = it.body()
                    entity?.let {
                        it.result?.let {
                            update(it)
                        }
                    }
                }
            }

            // Errors only reach the base JsonCallback handling; the list is left as it was.
            override fun onError(response: Response<ComResult<QuestionEntity>>?) {
                super.onError(response)
            }

            // Nothing beyond the base class runs when the request finishes.
            override fun onFinish() {
                super.onFinish()
            }
        })
    }
}
