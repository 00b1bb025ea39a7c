/*
 * Shows a full story: the author header, post time and location, an optional quoted story, an
 * optional goods card with its price, and a reply target. Every constructor runs initView, which
 * inflates the layout, registers with EventManager and wires the click handlers.
 * onDetachedFromWindow removes that registration. setNewData stores the entity, and the click
 * handlers read the stored entity only when tapped. comUserReward separately sends a reward
 * request for any target.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.view_dynamicdetailview1.view.*

import net.dalmefen.R
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.addMac
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.SubscriberListener

class DynamicDetailView1 : FrameLayout, SubscriberListener
{
    private var listener: OnComDynamicViewListener? = null
    // Null until setNewData runs, so taps before binding do nothing because of the safe calls in
    // the handlers.
    private var mStoryEntity: StoryEntity? = null
    private val TAG = "DynamicDetailView1"

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        initView()
    }
    // Inflation must come before onViewClick, because the handlers attach to views from this
    // layout.
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_dynamicdetailview1, this, true)
        EventManager.register(this)
        initEvent()
        onViewClick()
    }
    private fun initEvent() {

    }
    override fun onEvent(event: Event) {

    }

    private fun onViewClick()
    {
        //用户头像
        cv_dynamicdetail1_head.onClick {
            // The user center opens only when both member and companyId are present.
            mStoryEntity?.member?.companyId?.let {
                context.startUserCenter(it)
            }
        }

        //被回复的人
        tv_dynamicdetail1_answeruser.onClick {
            // Uses only the first reply member; a null or empty list makes the tap do nothing.
            mStoryEntity?.replyMember?.firstOrNull()?.companyId?.let {
                context.startUserCenter(it)
            }
        }

        //商品详情
        rl_dynamicdetail1_content.onClick {
            // A null URL makes this tap a no-op.
            mStoryEntity?.goodsDetailPageUrl?.startWebActivity(context)
        }

    }

    fun setNewData(storyEntity: StoryEntity, listener: OnComDynamicViewListener? = null)
    {
        this.listener = listener
        mStoryEntity = storyEntity
        //如果有引用类型的动态 则要 引用显示的视图
        tv_dynamicdetail1_quotecontainer.removeAllViews()
        if (storyEntity.quoteDynamic != null)
        {
            // The quote view fills the container's width and wraps its height.
            tv_dynamicdetail1_quotecontainer.addView(PublishQuoteView(context, storyEntity.quoteDynamic!!), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        //头像
        storyEntity.member?.headPoart?.let {
            iv_dynamicdetail1_head?.showImageCircle(context , it)
        }
        //显示状态
        if (storyEntity.showStatus.equals("1"))
        {
            // Status "1" stops and hides the upload animation, and "4" shows and plays the bundled
            // gif. Any other value leaves the animation as it was from the previous bind.
            gi_detailupload1_gif?.stopAnimation()
            gi_detailupload1_gif.visibility = View.GONE
        }
        else if (storyEntity.showStatus.equals("4"))
        {
            gi_detailupload1_gif.visibility = View.VISIBLE
            gi_detailupload1_gif.setLocalAssets("dynamicupdate.gif")
            gi_detailupload1_gif?.startAnimation()
        }
        //用户名
        tv_dynamicdetail1_name?.text = storyEntity.member?.nickname
        //用户等级
        tv_dynamicdetail1_levelview?.setLevel(storyEntity.member?.levelTMZ)
        //动态发布时间
        tv_dynamicdetail1_time?.text = getTimeAgo(storyEntity.timestamp ?: 0L).toString()
        //所在位置
        if (storyEntity.landmark != "")
            // Set only for a non-empty landmark; otherwise nothing here touches the location text.
            tv_dynamicdetail1_location?.text = "·"+ storyEntity.landmark
        // String?.equals returns false for null, so a missing member or any comAuth other than "0"
        // hides the badge.
        if (storyEntity.member?.comAuth.equals("0")) {
            iv_dynamicdetail1_vip.visibility = View.VISIBLE
        } else {
            iv_dynamicdetail1_vip.visibility = View.GONE
        }
        //动态商品
        val goodsEntity = storyEntity.goods
        // When goods is null, none of the goods views are updated here.
        if (goodsEntity != null)
        {
            iv_dynamicdetail1_goodsimg.showImage(context , goodsEntity.icon)
            tv_dynamicdetail1_goodsname.text = goodsEntity.title
            //商品到期时间标签
            if (!goodsEntity.renew.isNullOrBlank())
            {
                // Shown for any non-blank renew value, but the text below reads renewable only for
                // "1". For example, "2" shows "not renewable".
                tv_dynamicdetail1_label_renew.visibility =  View.VISIBLE
            }
            else
            {
                tv_dynamicdetail1_label_renew.visibility =  View.GONE
            }
            tv_dynamicdetail1_label_renew.text = if (goodsEntity.renew == "1") "到期可续订" else "到期不可续订"

            //商品价格
            if (!goodsEntity.moneyGetIntegral.isNullOrBlank())
            {
                //以积分和货币形式计价
                if (goodsEntity.moneyGetIntegral == "1"){
                    // "1" shows the currency row; any other non-blank value hides it, while both
                    // texts are still set below.
                    rl_dynamicdetail1_goodprice_balancelayout.visibility = View.VISIBLE
                }
                else
                {
                    rl_dynamicdetail1_goodprice_balancelayout.visibility = View.GONE
                }
                //货币
                tv_dynamicdetail1_goodpricetv.text =  goodsEntity.money
                //积分
                tvdynamicdetail1_goodintegraltv.text = goodsEntity.integral
            }
            else
            {
                //按小时或按天计价
                if (!goodsEntity.dayHourType.isNullOrBlank())
                {
                    // With a pricing unit present, the hourly price wins if non-blank and the
                    // daily price is used otherwise. For example, priceHour "" and priceDay "20"
                    // show "20".
                    rl_dynamicdetail1_goodprice_balancelayout.visibility = View.GONE
                    tvdynamicdetail1_goodintegraltv.text =  goodsEntity.priceHour?.takeIf { it.isNotBlank() } ?: goodsEntity.priceDay

                }
                else
                {
                    rl_dynamicdetail1_goodprice_balancelayout.visibility = View.GONE
                    // The fallback order is integral, then hourly, then daily price, each skipped
                    // when null or blank. priceDay is used as is, even if it is blank.
                    tvdynamicdetail1_goodintegraltv.text = goodsEntity.integral?.takeIf { it.isNotBlank() }  ?: goodsEntity.priceHour?.takeIf { it.isNotBlank() } ?: goodsEntity.priceDay

                }
            }

        }

        // Target "2" marks a reply, which shows the reply area; any other value, including null,
        // hides it.
        if (storyEntity.target.equals("2")) //如果target为2则表示是回复消息
        {
            //回复区域
            rl_dynamicdetail1_answer.visibility= View.VISIBLE


            //回复用户名称
            if ((storyEntity.replyMember?.size ?: 0) > 0)
                // The text changes only when a reply member exists; otherwise the earlier text
                // remains.
                tv_dynamicdetail1_answeruser.text = "@" + storyEntity.replyMember?.get(0)?.nickname

        }
        else
        {
            rl_dynamicdetail1_answer.visibility= View.GONE
        }

        // Visibility depends only on isQuote being the string "true", not on whether a quote view
        // was added above.
        if (storyEntity.isQuote.equals("true"))
        {
            tv_dynamicdetail1_quotecontainer.visibility = View.VISIBLE
        }
        else
        {
            tv_dynamicdetail1_quotecontainer.visibility = View.GONE
        }
    }

    /**
     * 用户打赏接口
     * @param target      打赏目标类型
     * @param targetId    打赏目标ID
     * @param score       打赏分值
     */
    fun comUserReward(target: String , targetId: String , score: String) {
        // Sends the token, target, targetId and score, passed through addMac, as a GET to
        // user/reward.json with a loading indicator. The overrides below call their JsonCallback
        // base versions.
        this.startGetRequest("user/reward.json",
                addMac("token" to LoginManager.token,
                        "target" to target.toString(),
                        "targetId" to targetId.toString(),
                        "score" to score.toString() ),
                isShowLoading = true, callBack = object : JsonCallback<ComResult<List<Any>>>() {
                    override fun onSuccess(response: Response<ComResult<List<Any>>>?) {
                        super.onSuccess(response)
                        if (response != null) {
                            val comEntity = response.body()
                            if (comEntity?.result != null) {

                            }
                        }
                    }
                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onError(response: Response<ComResult<List<Any>>>) {
                        super.onError(response)
                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Matches the register in initView, so EventManager stops holding this view once it is
        // detached.
        EventManager.unRegister(this)
    }
}
