/*
 * Renders one feed entry from a StoryEntity inside a FrameLayout and reacts to taps on its parts.
 * setNewData stores the entity, its position and the reply flag, then fills every child view. The
 * click handlers set up at construction read those stored fields later, so taps before the first
 * setNewData find a null entity and mostly do nothing. The network helpers (reward, collection,
 * refresh) send the stored target and targetId; a refresh binds the returned entity through
 * setNewData again. The view registers with EventManager during construction and unregisters when
 * detached from the window.
 */
package net.dalmefen.view.dynamicview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.view_dynamicview1.view.*
import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.publish.PublishQuoteView
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showRewardInputdialog
import net.dalmefen.utils.showRewarddialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.intentFor

class Dynamicview1 : FrameLayout ,SubscriberListener{
    private val TAG = "Dynamicview1"
    /**
     * Host used to show dialog fragments; the handlers cast it to FragmentActivity, so it must be
     * set to one before the more button or the forward flow is used.
     */
    public var activity:Activity?=null
    /**
     * Feed position of the bound entry, passed to the operation dialog, the detail screen and
     * update events; defaults to 0.
     */
    private var position:Int? = 0
    private var mStoryEntity:StoryEntity?=null?:null
    /**
     * When true, setNewData hides the reply row; dynamicRefresh reuses it when it binds the
     * refreshed entity.
     */
    private var mfromrely:Boolean?=false

    /**
     * Required by SubscriberListener; events delivered while registered are ignored.
     */
    override fun onEvent(event: Event) {
    }

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        initView()
    }

    /**
     * Called from each constructor, so every instance inflates its layout into itself, registers
     * for events and binds its click handlers exactly once.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_dynamicview1, this, true)
        EventManager.register(this)
        initEvent()
        onViewClick()
    }

    /**
     * Balances the registration made in initView so the event bus stops holding this view after it
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }
    private fun onViewClick() {
        iv_dynamic1_more.onClick {
            mStoryEntity?.run {
                 // A null position is sent as 0.
                 OperationFragmentDialog().widthData(this, position?:0).show((activity as FragmentActivity).supportFragmentManager, "")
            }
        }
        iv_dynamic1_head.onClick {
             mStoryEntity?.member?.companyId?.run {
                  context.startUserCenter(this)
             }
        }
        // All three title views share this rule: with typeNew.number 3 the comparison 3 > 1 holds
        // and a web page is opened with the entry member's companyId appended; with 1 or a null
        // number (treated as 0) the typeNew member's user center opens instead.
        tv_dynamicfoucs1_title.onClick {
            if(mStoryEntity?.typeNew?.number?:0 >1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).run {
                    startWebActivity(context)
                }
            } else{
                mStoryEntity?.typeNew?.member?.companyId?.run { context.startUserCenter(this) }
            }
        }
        tv_dynamiclike1_title.onClick {
            if(mStoryEntity?.typeNew?.number?:0 >1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).run {
                    startWebActivity(context)
                }
            } else{
                mStoryEntity?.typeNew?.member?.companyId?.run { context.startUserCenter(this) }
            }
        }
        tv_dynamicshare1_title.onClick {
            if(mStoryEntity?.typeNew?.number?:0 >1){
                (Apis.getHwUrlNew("yrcptRent")+"&id="+mStoryEntity?.member?.companyId).run {
                    startWebActivity(context)
                }
            } else{
                mStoryEntity?.typeNew?.member?.companyId?.run { context.startUserCenter(this) }
            }
        }
        root_dynamic1.onClick {
            // The stored entity and position go to the detail screen as extras, even if setNewData
            // has not run yet and the entity is null.
            context.startActivity(context.intentFor<DynamicDetailActivity>("StoryEntity" to mStoryEntity,"pos" to position))
        }
        tv_dynamic1_answeruser.onClick {
             // Only the first reply member is used, matching the single @name shown by setNewData.
             mStoryEntity?.replyMember?.run {
                 firstOrNull()?.companyId?.run {
                      context.startUserCenter(this)
                 }
             }
        }
        rl_dynamic1_content.onClick {
            // The URL is converted with toString before opening, so a null value is passed as the
            // text "null".
            mStoryEntity?.goodsDetailPageUrl.toString().run {
                 startWebActivity(context)
            }
        }
    }


    /**
     * Binds one entry; callers such as dynamicRefresh can call it again on the same view, so each
     * branch sets visibility both ways instead of relying on layout defaults.
     */
    public fun setNewData(storyEntity: StoryEntity, fromrely:Boolean, pos:Int?){
        position = pos
        mfromrely = fromrely
        mStoryEntity = storyEntity
        // Clears any quote view left from a previous binding so quotes do not stack when the view
        // is reused.
        tv_dynamic1_quotecontainer.removeAllViews()
        storyEntity.quoteDynamic?.run {
            //展示转发的引用的事件
            val quoteview  = PublishQuoteView(context,this)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            tv_dynamic1_quotecontainer.addView(quoteview,FrameLayout.LayoutParams(-1,-2))
        }

        // Status "1" shows the more button with no animation; "4" hides the button and plays the
        // local GIF; other values leave both views as they were.
        if(storyEntity.showStatus=="1"){
            gi_upload1_gif.visibility = View.GONE
            iv_dynamic1_more.visibility = View.VISIBLE
        }else if(storyEntity.showStatus =="4"){
            gi_upload1_gif.visibility = View.VISIBLE
            iv_dynamic1_more.visibility = View.GONE
            gi_upload1_gif.setLocalAssets("dynamicupdate.gif")
            gi_upload1_gif?.startAnimation()
        }
        //头像
        storyEntity.member?.headPoart?.run {
            iv_dynamic1_head?.showImage(context,this,R.mipmap.ic_default_head)
        }
        tv_dynamic1_name?.text  = storyEntity.member?.nickname
        //是否是企请认证用户
        if (storyEntity.member?.comAuth=="0" ){
           iv_dynamic1_vip.visibility = View.VISIBLE
        }else{
           iv_dynamic1_vip.visibility = View.GONE
        }
        //动态内容
        storyEntity.goods?.run {
           iv_dynamic1_goodsimg.showImage(context,icon)
           tv_dynamic1_goodsname.text = title
           // The renew label is shown whenever renew has any non-blank value; "1" selects the
           // first wording and any other value the second.
           if(!renew.isBlank()){
               tv_dynamic1_label_renew.visibility = View.VISIBLE
           }else{
               tv_dynamic1_label_renew.visibility = View.GONE
           }
            tv_dynamic1_label_renew.text = if(renew == "1"){
                "到期可续订"
            }else{
                "到期不可续订"
            }
            // With moneyGetIntegral set, the balance row is shown only for "1", and money and
            // integral are both filled in.
            if(!moneyGetIntegral.isBlank()){
                //有墨值积分
                if(moneyGetIntegral == "1"){
                    rl_dynamic1_goodprice_balancelayout.visibility = View.VISIBLE
                }else{
                    rl_dynamic1_goodprice_balancelayout.visibility = View.GONE
                }
                tv_dynamic1_goodpricetv.text = money
                tvdynamic1_goodintegraltv.text = integral
            }else{
              if(!dayHourType.isBlank()){
                  //商品商城单价展示 无墨值展示
                  rl_dynamic1_goodprice_balancelayout.visibility = View.GONE
                  // Without moneyGetIntegral but with dayHourType, the hourly price is shown,
                  // falling back to the daily price when it is blank.
                  tvdynamic1_goodintegraltv.text = priceHour.ifBlank { priceDay }
              }else{
                  rl_dynamic1_goodprice_balancelayout.visibility = View.GONE
                  // Otherwise the first non-blank of integral, priceHour and priceDay is shown;
                  // for example blank integral, blank priceHour and priceDay "20" shows "20".
                  tvdynamic1_goodintegraltv.text = integral.ifBlank { priceHour.ifBlank { priceDay } }
              }
            }
        }
        //动态标题
        when(storyEntity.typeNew?.type){
            "0"->{
                rl_dynamic1_taget.visibility = View.GONE
            }
            "1"->{
                //type：1关注，2转发，3喜欢
                rl_dynamic1_taget.visibility = View.VISIBLE
                tv_dynamicshare1_title.visibility = View.GONE
                tv_dynamicfoucs1_title.visibility = View.VISIBLE
                tv_dynamiclike1_title.visibility = View.GONE
                // A null number counts as 0, so only counts above 1 add the "and others" wording
                // with the number.
                if(storyEntity.typeNew?.number?:0 >1){
                    tv_dynamicfoucs1_title.text = "${storyEntity.typeNew?.member?.nickname}以及另外${storyEntity.typeNew?.number}人关注了"
                }else{
                    tv_dynamicfoucs1_title.text = "${storyEntity.typeNew?.member?.nickname}关注了"
                }

            }
            "2"->{
                rl_dynamic1_taget.visibility = View.VISIBLE
                tv_dynamicshare1_title.visibility = View.VISIBLE
                tv_dynamicfoucs1_title.visibility = View.GONE
                tv_dynamiclike1_title.visibility = View.GONE
                tv_dynamicshare1_title.text = "${storyEntity.typeNew?.member?.nickname} 转发了该动态"
            }
            "3"->{
                rl_dynamic1_taget.visibility = View.VISIBLE
                tv_dynamicshare1_title.visibility = View.GONE
                tv_dynamicfoucs1_title.visibility = View.GONE
                tv_dynamiclike1_title.visibility = View.VISIBLE
                tv_dynamiclike1_title.text = "${storyEntity.typeNew?.member?.nickname} 喜欢了该动态"
            }
            else->{
                rl_dynamic1_taget.visibility = View.GONE
            }
        }
        //动态回复
        if(mfromrely==true){
          rl_dynamic1_answer.visibility = View.GONE
        }else{
          if(storyEntity.target=="2"){
               rl_dynamic1_answer.visibility = View.VISIBLE
               // The @name text is set only when at least one reply member exists; with an empty
               // or null list the row keeps whatever text it had.
               if(storyEntity.replyMember?.size?:0 >0){
                   tv_dynamic1_answeruser.text = "@${storyEntity.replyMember?.get(0)?.nickname}"
               }
          }else{
               rl_dynamic1_answer.visibility = View.GONE
          }
        }

        // isQuote is a String, so it is compared with "true".
        if(storyEntity.isQuote=="true"){
            tv_dynamic1_quotecontainer.visibility = View.VISIBLE
        }else {
            tv_dynamic1_quotecontainer.visibility = View.GONE
        }
        // The bottom bar binds from the same entity, keeping its state in step with the rest of
        // the view.
        tv_dynamic1_bottombar?.setNewData(storyEntity)
    }
    /**
     * Reloads the current entry from the server with its target and targetId, using empty strings
     * when the entity or fields are null.
     */
    private fun changeLikeStatus(status:String){
        var target = mStoryEntity?.target?:""
        var tergetid = ""
        mStoryEntity?.targetId?.run { tergetid = this }
        dynamicRefresh(target,tergetid)
    }
    /**
     * Broadcasts event code 125 carrying the current entity and position so other subscribers can
     * update their copy.
     */
    fun DataChange(){
        val update = UpdateStory(mStoryEntity, position)
        EventManager.sendEvent(Event(125, update))
    }
    fun rewardConfig(){
        // Fetches the reward options with the login token and shows a loading indicator while
        // waiting.
        startGetRequest("user/rewardConfig.json", addMac("token" to LoginManager.getToken()), showLoading = true, callback = object : JsonCallback<ComResult<List<RewardCreateBean>>>() {
                override fun onSuccess(response: Response<ComResult<List<RewardCreateBean>>>?) {
                    super.onSuccess(response)
                    //请求打赏配置
                    var finallist = response?.body()?.result
                    finallist?.run {
                        // Uses the host activity as the dialog context when it is set, otherwise
                        // the view's own context.
                        showRewarddialog(activity ?: context,finallist,{},{
                            // Options whose type is not "2" reward their fixed score at once.
                            if(it.type !="2"){
                                 comUserReward(mStoryEntity?.target?:"",mStoryEntity?.targetId?:"",it.score ?:"")
                            }
                        },{
                            // Type "2" asks for a custom amount capped by the option's limit,
                            // which defaults to "0" when missing.
                            if(it.type == "2"){
                                showRewardInputdialog(context,it.limit ?: "0",{},{
                                       // Only a positive amount is sent; for example "0" shows a
                                       // toast and sends nothing.
                                       if(it.toInt() >0){
                                           comUserReward(mStoryEntity?.target?:"",mStoryEntity?.targetId?:"",it)
                                       }else{
                                           CusToast.show(context,"打赏金额不能小于0")
                                       }
                                })
                            }
                        })
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(response: Response<ComResult<List<RewardCreateBean>>>) {
                    super.onError(response)
                }
            })
    }
    /**
     * Loads the latest copy of an entry and rebinds this view with it.
     */
    fun dynamicRefresh(target:String,targetId:String){
           startGetRequest("dynamic/dynamicRefresh.json", addMac("target" to target.toString(),"targetId" to targetId.toString(),"token" to LoginManager.getToken()), showLoading = true, callback = object : JsonCallback<ComResult<RefStoryEntity>>() {
                   override fun onSuccess(response: Response<ComResult<RefStoryEntity>>?) {
                       super.onSuccess(response)
                       response?.body()?.result?.run {
                           dynamic?.run {
                               // Copies the current typeNew onto the fresh entity before
                               // rebinding, so the follow, share or like header stays as it was.
                               typeNew = mStoryEntity?.typeNew
                               // A null reply flag is treated as false; the stored position is
                               // reused.
                               setNewData(this,mfromrely?:false,position)
                           }
                       }
                   }

                   override fun onError(response: Response<ComResult<RefStoryEntity>>) {
                       super.onError(response)
                   }
               })
    }
    /**
     * Sends the collection status for the target; a successful response with a body triggers
     * changeLikeStatus, which reloads the entry so the view shows the new state.
     */
    fun collection(target:String,targetId:String,status:String){
          startGetRequest("dynamic/collection.json", addMac("token" to LoginManager.getToken(),"target" to target.toString(),"targetId" to targetId.toString(),"status" to status.toString()), showLoading = true, callback = object : JsonCallback<SimpleResult>() {
                  override fun onSuccess(response: Response<SimpleResult>?) {
                      super.onSuccess(response)
                      response?.body()?.run {
                         changeLikeStatus(status)
                      }
                  }

                  override fun onError(response: Response<SimpleResult>) {
                      super.onError(response)
                  }
              })
    }
    /**
     * Sends a reward of the given score for the target and confirms with a toast when the response
     * has a body.
     */
    fun comUserReward(target:String,targetId:String,score:String){
           startGetRequest("user/reward.json", addMac("token" to LoginManager.getToken(),"target" to target.toString(),"targetId" to targetId.toString(),"score" to score.toString()), showLoading = true, callback = object : JsonCallback<SimpleResult>() {
                   override fun onSuccess(response: Response<SimpleResult>?) {
                       super.onSuccess(response)
                       response?.body()?.run {
                           CusToast.show(context,"打赏成功")
                       }
                   }

                   override fun onError(response: Response<SimpleResult>) {
                       super.onError(response)
                       val e = response.exception
                       // Only errors carrying a MyException show the server message; other
                       // failures show nothing here.
                       if (e is MyException) {
                           CusToast.show(context, e.errorBean.message)
                       }
                   }
               })
    }
    /**
     * Opens the forward dialog for the current entry, first passing through real-name verification
     * when getNeedCheckVerified is non-zero and isAuth is not "0"; both verification callbacks and
     * the direct path open the same dialog.
     */
    private fun realNameAuthAndPublish() {
        if (LoginManager.getNeedCheckVerified() != 0 && LoginManager.isAuth() != "0") {
            context.realNameVerify("game", { }, {
                mStoryEntity?.run {
                    FowardFragmentDialog().widthData(this, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            // A completed forward broadcasts the update through DataChange so
                            // other views refresh this entry.
                            DataChange()

                        }
                    }).show((activity as FragmentActivity).supportFragmentManager, "")
                }
            },{
                mStoryEntity?.run {
                    FowardFragmentDialog().widthData(this, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            DataChange()
                        }
                    }).show((activity as FragmentActivity).supportFragmentManager, "")
                }
            })
        } else {
            mStoryEntity?.run {
                FowardFragmentDialog().widthData(this, object : OnFollowListener {
                    override fun updateData(storyEntity: StoryEntity) {
                        super.updateData(storyEntity)
                        DataChange()
                    }
                }).show((activity as FragmentActivity).supportFragmentManager, "")
            }
        }

    }
    /**
     * Opens the publish screen with the current entry as the reply target, behind the same
     * verification check as realNameAuthAndPublish; nothing opens while the entity is null.
     */
    private fun realNameAuthAndRrpy() {
        if (LoginManager.getNeedCheckVerified() != 0 && LoginManager.isAuth() != "0") {
            context.realNameVerify("game", { },{
                //跳转发布页面
                if(mStoryEntity!=null){
                    context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
                }

            },{
                //跳转发布页面
                if(mStoryEntity!=null){
                    context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
                }
            })
        } else {
            //跳转发布页面
            if(mStoryEntity!=null){
                context?.startActivity(context?.intentFor<PublishActivity>("replyDynamic" to mStoryEntity))
            }
        }

    }
    private fun initEvent() {

    }


}
