/*
 * Shows a titled, horizontally swipeable card stack of ContentBeanX items, built from the
 * ModleBean passed to setNewData. Each constructor inflates the layout and posts setupAdapter,
 * which builds the adapter and attaches it, with the lazily created CardStackLayoutManager, to the
 * MyCardStackView. If data arrives first, initStackCardList calls setupAdapter itself, and the
 * null guard keeps a single adapter. As the manager's listener, the view gets swipe callbacks and
 * appends the padded oldDatas pool when the stack nears its end, so swiping can go on. Tapping a
 * card opens its link in WebActivity; tapping its option button posts a comment and marks the item
 * joined on success.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat

import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showPartPreinstallDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.toast
import net.dalmefen.view.MyCardStackView

import org.jetbrains.anko.intentFor

/**
 * 卡片
 */
class GamesStackCardView : FrameLayout, CardStackListener {
    private val TAG = "GamesStackCardView"
    private var listener: OnComGameViewListener? = null

    /**
     * Built on first access, from setupAdapter or onCardSwiped; passing this as the listener
     * routes swipe events to the CardStackListener overrides below.
     */
    private val cardLayoutManager: CardStackLayoutManager by lazy {
        createCardLayoutManager()
    }
    private var stackcardAdapter: GamesStackCardAdapter? = null
    /**
     * Pool of cards appended to the adapter each time the stack nears its end; filled by
     * initStackCardList, possibly with repeated copies.
     */
    private val oldDatas: MutableList<ContentBeanX> = mutableListOf()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_stackcard, this, true)
        // The adapter is created on a later main-loop pass, unless setNewData creates it first.
        post { setupAdapter() }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_stackcard, this, true)
        post { setupAdapter() }
    }

    constructor(context: Context, attributeSet: AttributeSet, deftStyle: Int) : super(
        context,
        attributeSet, deftStyle
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_stackcard, this, true)
        post { setupAdapter() }
    }

    private fun setupAdapter() {
        // Both the posted call and initStackCardList can reach here; returning early keeps the
        // first adapter and its data instead of replacing it with an empty one.
        if (stackcardAdapter != null) return
        stackcardAdapter = GamesStackCardAdapter(mutableListOf())
        stackcardAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.data[i] as ContentBeanX
            when (view.id) {
                R.id.rootview -> {
                    if (context != null) {
                        // Opens WebActivity with the card's jump url as the weburl extra, which is
                        // null when jumpLinkVo is absent, using the task-open enter and exit
                        // animations.
                        context?.startActivity(
                            context!!.intentFor<WebActivity>(
                                "action" to "url",
                                "weburl" to item.jumpLinkVo?.jumpurl
                            ),
                            ActivityOptionsCompat.makeCustomAnimation(
                                context,
                                R.anim.task_open_enter,
                                R.anim.task_open_exit
                            ).toBundle()
                        )
                    }
                }
                R.id.optionbtn -> {
                    // Items already joined ignore the tap. A non-blank token counts as logged in:
                    // the dialog's returned text is sent as the comment, and only after the
                    // request succeeds is the item marked joined and redrawn. Without a token the
                    // login screen opens instead.
                    if (!item.join) {
                        if (!LoginManager.token.isBlank()) {
                            context?.apply {
                                showPartPreinstallDialog(this) {
                                    addCommentUser(it,item.funHelpId.toString()) {
                                        item.join = true
                                        adapter.notifyItemChanged(i)
                                    }
                                }
                            }
                        } else {
                            context.startActivity(
                                context.intentFor<LoginActivity>()
                            )
                        }
                    }
                }
            }
        }

        val cardStackView = findViewById<MyCardStackView>(R.id.cardstackview)
        cardStackView.layoutManager = cardLayoutManager
        cardStackView.adapter = stackcardAdapter
    }

    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null) {
        this.listener = listener
        findViewById<TextView>(R.id.title).text = comGameTypeBean.title

        // A non-empty descs becomes the label of a visible next button; otherwise the button is
        // hidden, though its click handler is still set below.
        if (comGameTypeBean.descs != "") {
            findViewById<TextView>(R.id.nextbtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nextbtn).text = comGameTypeBean.descs
        } else {
            findViewById<TextView>(R.id.nextbtn).visibility = View.GONE
        }
        // Replaced on every call, so it follows the latest bean; a missing jumpLinkVo or url makes
        // the tap do nothing.
        findViewById<TextView>(R.id.nextbtn).onClick {
            comGameTypeBean.jumpLinkVo?.jumpurl?.let {
                startWebActivity(it, this.context)
            }
        }

        // A null contentBeans leaves the current cards and pool untouched.
        comGameTypeBean.contentBeans?.let { initStackCardList(it) }
    }

    private fun initStackCardList(datas: List<ContentBeanX>) {
        oldDatas.clear()
        oldDatas.addAll(datas)
        // 数据过少时重复填充，供滑动后追加
        if (datas.size == 1) {
            for (index in 0..5) {
                oldDatas.addAll(datas)
            }
        } else if (datas.size == 2) {
            for (index in 0..2) {
                oldDatas.addAll(datas)
            }
        }
        if (stackcardAdapter == null) setupAdapter()
        stackcardAdapter?.setNewData(datas)
    }

    private fun createCardLayoutManager(): CardStackLayoutManager {
        return CardStackLayoutManager(context, this).apply {
            setStackFrom(StackFrom.Right)
            //显示3个
            setVisibleCount(3)
            setTranslationInterval(16.0f)
            // 边缘的缩小比例
            setScaleInterval(0.90f)
            // 增加滑动灵敏度，
            setSwipeThreshold(0.10f)
            // 最大倾斜比例（相对于竖直方向）
            setMaxDegree(0.0f)
            // 设置水平滑动
            setDirections(Direction.HORIZONTAL)
            // 设置水平滑动
            setCanScrollHorizontal(true)
            // 设置不能竖直滑动
            setCanScrollVertical(false)
            // Cards move only when the user drags them, not through programmatic swipes.
            setSwipeableMethod(SwipeableMethod.Manual)
            setOverlayInterpolator(LinearInterpolator())
        }
    }

    /**
     * The other listener callbacks are left empty; only onCardSwiped reacts to the stack.
     */
    override fun onCardDragging(direction: Direction?, ratio: Float) {
    }

    override fun onCardSwiped(direction: Direction?) {
        LogUtil.i(TAG, "onCardSwiped ${cardLayoutManager.topPosition} itemCount:${stackcardAdapter?.itemCount}")
        val adapter = stackcardAdapter
        // With 7 items, a swipe that leaves topPosition at 5 or 6 appends the pool again. At
        // topPosition 1 to 4 nothing is appended.
        if (adapter != null && cardLayoutManager.topPosition >= adapter.itemCount - 2) {
            adapter.addData(oldDatas)
        }
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    override fun onCardAppeared(view: View?, position: Int) {
    }

    override fun onCardDisappeared(view: View?, position: Int) {
    }


    /**
     *  新增评论
     */
    private fun addCommentUser(content: String, soureceId: String, callback: () -> Unit) {
        // Posts the comment with the login token, the text and the id under fun_hep_id, with the
        // parameters passed through addMac; the callback runs only on success.
        startRequest(
            "addCommentUser",
            addMac(
                "token" to LoginManager.token,
                "content" to content,
                "fun_hep_id" to soureceId
            ),
            jsonParse = true, callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    callback()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    response?.exception?.let {
                        // Only a MyException carrying a message is shown as a toast; any other
                        // failure shows nothing here beyond the base class handling.
                        if (it is MyException) {
                            it.errorBean.message?.let { message ->
                                this@GamesStackCardView.context.toast(message)
                            }

                        }
                    }
                }
            }
        )
    }
}
