/*
 * A slide-in panel that shows a paged list of comments for the id passed to showKeyboardComment,
 * plus a form for posting a score and a text comment. The constructor inflates the layout and
 * queues, with post, the setup of click listeners, the pull-to-refresh and load-more handlers, the
 * adapter and the empty view. listPraiseGameKey serves the first load, refresh and load-more; it
 * records the page it loaded and turns load-more off once a short page arrives. A successful
 * publish through praiseGameKey closes the form and triggers a refresh, and setting the view to
 * GONE clears the list.
 */
package net.dalmefen.view.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.hideFromRight
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromRight
import net.dalmefen.utils.toast
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.KeyboardCommentEmptyView
import net.dalmefen.view.refreshheader.MyRefreshHeader
import net.dalmefen.view.startbar.NiceRatingBar

/**
系统键盘评论
 */
class CusKeyboardCommentView : FrameLayout {

    private val TAG = "CusKeyboardCommentView"
    private var commentAdapter: CommentAdapter? = null
    /**
     * String form of the id from showKeyboardComment, sent as gameKeyId by both requests; it stays
     * empty until that method is called.
     */
    private var id_2: String = ""
    /**
     * Last page that loaded successfully; only onSuccess changes it, so a failed load-more asks
     * for the same next page again.
     */
    private var curPage = 1
    /**
     * Used both as the requested page size and as the test for whether another page may exist.
     */
    private var pageSize = 20
    /**
     * Created inside the posted setup block, so it is null until that block runs, and the safe
     * calls on it do nothing before then.
     */
    private var keyboardCommentEmptyView: CommEmptyView? = null
    constructor(context: Context) : super(context)
        constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, int: Int) : super(
        context,
        attributeSet,
        int
    )

    /**
     * Setup runs in a posted block, so the adapter and empty view exist only after it runs;
     * showKeyboardComment posts its first fetch too, which places that fetch behind this setup in
     * the queue.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_keyboardcomment, this, true)
        post {
            onClick {  }
            findViewById<ImageView>(R.id.close).apply {
                onClick {
                    XrEvent.addEvent("cloud_menu_evaluate_close")
                    this@CusKeyboardCommentView.hideFromRight()
                }
            }
            findViewById<TextView>(R.id.back).apply {
                onClick {
                    // Back closes only the add-comment form; the comment list panel stays open.
                    this@CusKeyboardCommentView.findViewById<RelativeLayout>(R.id.addcommentlayout).hideFromRight()
                }
            }
            findViewById<RelativeLayout>(R.id.addcommentlayout).apply {
                onClick {  }
            }
            findViewById<TextView>(R.id.publishbtn).apply {
                onClick {
                    XrEvent.addEvent("cloud_menu_evaluate_publish")
                    // This button only opens the form; the request is sent by
                    // addcommentpublishbtn.
                    this@CusKeyboardCommentView.findViewById<RelativeLayout>(R.id.addcommentlayout).showFromRight()
                }
            }
            findViewById<SmartRefreshLayout>(R.id.commentrefresh).apply {
                setEnableRefresh(true)
                setEnableLoadmore(true)
                setRefreshHeader(MyRefreshHeader(context).apply {
                    setPrimaryColors(resources.getColor(R.color.transparent))
                    setLoaingColor(R.color.green_39db2b)
                })
                setRefreshFooter(ClassicsFooter(context))
                // Pull-to-refresh reloads page 1 and replaces the list.
                setOnRefreshListener {
                    listPraiseGameKey(1) {
                        commentAdapter?.setNewData(it)
                    }
                }
                // Load-more asks for curPage + 1 and appends the result, for example page 3 after
                // page 2 has loaded.
                setOnLoadmoreListener {
                    listPraiseGameKey(curPage + 1) {
                        commentAdapter?.addData(it)
                    }
                }
            }
            commentAdapter = CommentAdapter(ArrayList()).apply {
                keyboardCommentEmptyView = KeyboardCommentEmptyView(context) {

                }
                setEmptyView(keyboardCommentEmptyView!!)
            }
            findViewById<RecyclerView>(R.id.commentlist).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = commentAdapter
            }
            // The empty view starts in the error state and switches to loading when the first
            // request starts.
            keyboardCommentEmptyView?.changeState(CommEmptyView.STATE_ERROR)

            findViewById<NiceRatingBar>(R.id.addscorebar).setOnRatingChangedListener {
                // toInt drops the fraction, so a rating of 3.5 is sent as 3.
                this.curScore = it.toInt()
            }
            findViewById<TextView>(R.id.addcommentpublishbtn).apply {
                onClick {
                    // Checks run in order: a score of 0 (nothing rated yet) blocks the request
                    // before the text is examined.
                    if(curScore == 0){
                        context.toast("请打分")
                        return@onClick
                    }
                    if(this@CusKeyboardCommentView.findViewById<EditText>(R.id.conentet).text.toString().isBlank()){
                        context.toast("评价内容不能为空")
                        return@onClick
                    }
                    // Only blank text is rejected; the text is sent as typed, without trimming.
                    praiseGameKey(curScore,this@CusKeyboardCommentView.findViewById<EditText>(R.id.conentet).text.toString()){
                        XrEvent.addEvent("cloud_menu_evaluate_publish_success")
                        this@CusKeyboardCommentView.findViewById<RelativeLayout>(R.id.addcommentlayout).hideFromRight()
                        // autoRefresh fires the refresh listener above, which reloads page 1 so
                        // the new comment can appear.
                        this@CusKeyboardCommentView.findViewById<SmartRefreshLayout>(R.id.commentrefresh).autoRefresh()
                    }
                }
            }
        }
    }
    /**
     * Its 0 initializer runs after the init block, but the lambdas inside init assign curScore
     * only later, so the initializer never overwrites a chosen score.
     */
    private var curScore = 0
    fun showKeyboardComment(id: Int) {
        // Saves the id for this and every later request, then loads page 1 into a fresh list.
        id_2 = id.toString()
        post {
            //获取评论
            listPraiseGameKey(1) {
                commentAdapter?.setNewData(it)
            }
        }
    }

    //获取评论
    private fun listPraiseGameKey(page: Int, callback: (List<CommentEntity>) -> Unit) {
        // The same request serves the first load, refresh and load-more; only page differs.
        startRequest(
            "listPraiseGameKey",
            addMac(
                "token" to LoginManager.token,
                "gameKeyId" to id_2,
                "page" to page.toString(),
                "pageSize" to pageSize.toString(),
            ),
            callback = object : JsonCallback<ComResult<CommentPageEntity>>() {
                override fun onStart(request: Request<ComResult<CommentPageEntity>, out Request<Any, Request<*, *>>>?) {
                    super.onStart(request)
                    keyboardCommentEmptyView?.changeState(CommEmptyView.STATE_LOADING)
                }

                override fun onSuccess(response: Response<ComResult<CommentPageEntity>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.apply {
                        // Set before the data is checked, so a page that returns null data still
                        // counts as loaded.
                        curPage = page
                        var data = this.data
                        // With null data the callback is skipped, so the list stays unchanged and
                        // load-more is turned off.
                        if(data == null){
                            findViewById<SmartRefreshLayout>(R.id.commentrefresh).setEnableLoadmore(false)
                        }else{
                            callback(data!!)
                            // Load-more stays enabled only after a full page: 20 of 20 items keeps
                            // it on, while 7 or 0 items turn it off.
                            findViewById<SmartRefreshLayout>(R.id.commentrefresh).setEnableLoadmore(
                                data.isNotEmpty() && data.size == pageSize
                            )
                        }

                    }

                    // Set after every successful response, including ones that added items.
                    keyboardCommentEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                override fun onError(response: Response<ComResult<CommentPageEntity>>?) {
                    super.onError(response)
                    keyboardCommentEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                // Both indicators are finished whatever kind of load ran, after success or error
                // alike.
                override fun onFinish() {
                    super.onFinish()

                    findViewById<SmartRefreshLayout>(R.id.commentrefresh).apply {
                        finishRefresh()
                        finishLoadmore()
                    }

                }
            })
    }
    //评论打分
    private fun praiseGameKey(sore: Int, content: String,callback: () -> Unit) {
        startRequest("praiseGameKey", addMac(
            "token" to LoginManager.token,
            "point" to sore.toString(),
            "comment" to content,
            "gameKeyId" to id_2,
            ),
            callback = object :JsonCallback<SimpleResult>(){
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // The caller's callback runs only on success, so a failed publish leaves the
                    // form open with its text.
                    callback()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    response?.exception?.apply {
                        // Only MyException errors show a toast with their message; all other
                        // failures give no message here.
                        if(this is MyException){
                           context?.toast(this.errorBean.message)
                        }
                    }
                }
            }
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only GONE clears the list and resets the empty view, so INVISIBLE keeps the old
        // comments.
        if(visibility == View.GONE){
            commentAdapter?.setNewData(ArrayList())
            keyboardCommentEmptyView?.changeState(CommEmptyView.STATE_NODATA)
        }
    }
}
