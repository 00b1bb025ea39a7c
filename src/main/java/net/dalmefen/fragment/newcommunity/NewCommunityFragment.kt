package net.dalmefen.fragment.newcommunity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentPagerAdapter

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_newcommunity.*

import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.communityrecomm.CommuntyrecommFragment
import net.dalmefen.fragment.communtyfauces.CommuntyFaucesFragment
import net.dalmefen.fragment.communtystrategy.CommuntystrategyFragment
import net.dalmefen.fragment.videos.GoodLookFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.SlidingTabLayout
import net.dalmefen.view.dynamicview.MkVideoScrollListener

import org.jetbrains.anko.internals.AnkoInternals

class NewCommunityFragment : BaseFragment<NewCommunityContract.NewCommunityView, NewCommunityContract.NewCommunityPresenter>(), NewCommunityContract.NewCommunityView {

    companion object {

        @JvmStatic
        fun newInstance(): NewCommunityFragment= NewCommunityFragment()

    }

    override var presenter: NewCommunityContract.NewCommunityPresenter = NewCommunityPresenterImpl()

    private var isInited:Boolean = false
    private var mCommuntyFaucesFragment :CommuntyFaucesFragment?= null
    private var mGoodLookFragment  : GoodLookFragment ?=null         //  视频
    private var mCommuntyrecommFragment:CommuntyrecommFragment? = null
    private var mCommuntystrategyFragment : CommuntystrategyFragment ? =null
    private var MkVideoScrollListener: MkVideoScrollListener? = null
    private var  initindex:Int =1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newcommunity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
       onViewClick()
    }

    override fun onEvent(event: Event) {
       super.onEvent(event)
       when(event.eventType){
           120 ->{
               LogUtil.i(getTAG(),"EVENT_TENNAGECHAGE")
               if (isInited) {
                   val mpostTennage=TennageUtil.loadPostTennage()
                   if (mpostTennage?.isTeen=="1"){
                       val mpostTennage=TennageUtil.loadPostTennage()
                       if (mpostTennage?.isSocialize=="1") {
                           initView()
                           communitytennageopen_layout.visibility = View.GONE
                       }else{
                           communitytennageopen_layout.visibility = View.VISIBLE
                       }
                   }else{
                       initView()
                       communitytennageopen_layout.visibility = View.GONE
                   }
               }
           }
           124 -> {
               val bundle =event.data as Bundle
               val publishType =bundle.getInt("publishType")
               when (publishType) {
                   0, 2 -> {
                       rl_newcommunity_publish?.visibility = View.VISIBLE
                       img_publish_status.background = resources.getDrawable(R.mipmap.icon_publish_success)
                       tv_publish_status.text = "发布成功"
                       //3S后隐藏
                       object : CountDownTimer(3000, 1000) {

                           override fun onTick(millisUntilFinished: Long) {
                               LogUtil.i(getTAG(), "onTick ")
                           }

                           override fun onFinish() {
                               rl_newcommunity_publish?.visibility = View.GONE
                               cancel()
                           }
                       }.start()
                   }
                   1 -> {
                       rl_newcommunity_publish?.visibility = View.VISIBLE
                       img_publish_status.background = resources.getDrawable(R.mipmap.share_publicstatus_icon)
                       tv_publish_status.text = "转发成功"
                       //3S后隐藏
                       object : CountDownTimer(3000, 1000) {

                           override fun onTick(millisUntilFinished: Long) {
                               LogUtil.i(getTAG(), "onTick ")
                           }

                           override fun onFinish() {
                               rl_newcommunity_publish?.visibility = View.GONE
                               cancel()
                           }
                       }.start()
                   }
               }
           }
       }
    }
    private  fun onViewClick(){
        // 去开启
        tennage_close_usetv.onClick {
            startActivity(AnkoInternals.createIntent(requireActivity(), TennagePasswordCloseActivity::class.java, arrayOf()))
        }
        //搜索
        rl_newcommunity_search.onClick {
            context?.let { (Apis.getHwUrlNew("searchsrc")+"&tabindex=4").startWebActivity(it) }

        }
        //消息中心
        rl_newcommunity_message.onClick {
            if (checkToken()){
                context?.let { Apis.getHwUrlNew("messagecenter").startWebActivity(it) }
            }
        }
        // 发帖
        iv_publish.onClick {
            val poststettrang =TennageUtil.loadPostTennage()
            if (poststettrang?.isTeen=="0"){// 非青少年模式
                if (checkToken()) {
                    realNameAuthAndPublish()
                }
            }else{
                val poststettrang2 =TennageUtil.loadPostTennage()
                if (poststettrang2?.isSocialize=="1"){// 1 可以发图文
                    if (checkToken()) {
                        realNameAuthAndPublish()
                    }
                }else{
                    val poststettrang2 =TennageUtil.loadPostTennage()
                    if (poststettrang2?.isSocialize=="0"){
                        context?.showTeenageTripDialog({
                            startActivity(AnkoInternals.createIntent(requireActivity(), TennagePasswordCloseActivity::class.java, arrayOf()))// 去解除
                        },{
                            // 我在想想
                        })
                    }else{
                        if (checkToken()) {
                            realNameAuthAndPublish()
                        }
                    }

                }

            }

        }

    }
    private fun initView() {
        LogUtil.i(getTAG(),"initView")
        nvp_newcommunity.offscreenPageLimit=4
        nvp_newcommunity.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {//选择的某个页面
                super.onPageSelected(position)
                LogUtil.i(getTAG(),"onPageSelected"+position)
            }
        })
        nvp_newcommunity.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getItem(position: Int) =
                when (position) {
                    0 ->{
                        mCommuntyFaucesFragment = CommuntyFaucesFragment.newInstance().apply {
                        }
                        mCommuntyFaucesFragment!!
                    }
                    1 ->{
                        mCommuntyrecommFragment=CommuntyrecommFragment.newInstance().apply {
                        }
                        mCommuntyrecommFragment!!
                    }
                    2 ->{
                        mCommuntystrategyFragment=CommuntystrategyFragment.newInstance().apply {
                        }
                        mCommuntystrategyFragment!!
                    }
                    else ->{
                        mGoodLookFragment = GoodLookFragment.newInstance().apply {
                        }
                        mGoodLookFragment!!
                    }
                }
            override fun getCount() = 4
        }
        stb_newcommunity.setViewPager(nvp_newcommunity,
                arrayOf(getString(R.string.new_fouces), getString(R.string.new_recomm), getString(R.string.new_strategy),getString(R.string.tab_yingyong)))
        stb_newcommunity.setCurrentTab(initindex)// 从哪个位置开始
        stb_newcommunity.onClick {
            XrEvent.addEvent("home_search")
            startActivity(AnkoInternals.createIntent(requireActivity(), DynamicDetailActivity::class.java, arrayOf()))

        }
    }

    fun startRefresh(){
        when(nvp_newcommunity.currentItem){
            0->
                mCommuntyFaucesFragment?.startRefresh()
            1-> mCommuntyrecommFragment?.startRefresh()
            2->mCommuntystrategyFragment?.startRefresh()
        }
    }

    fun showSubIndex(subindex: Int) {
        initindex=subindex
        stb_newcommunity.setCurrentTab(subindex)// 从哪个位置开始
    }

    /**
     * 实名认证
     */
    private fun realNameAuthAndPublish() {

        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0") {
            startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, arrayOf()))
        } else {
            context?.realNameVerify("game", {
            }, {
                startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, arrayOf()))
            }, {
                startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, arrayOf()))
            })
        }
    }

    override fun setUnreadNotice(num: String) {
        if(Integer.parseInt(num) > 0){
            tv_newcommunity_tip_white?.visibility = View.VISIBLE
            tv_newcommunity_tip_white.text = num
        }else{
            tv_newcommunity_tip_white?.visibility = View.GONE

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
       super.setUserVisibleHint(isVisibleToUser)

       if (isVisibleToUser){
           if (!isInited){
                isInited=true
               initView()
           }
           val poststettrang =TennageUtil.loadPostTennage()
           if (poststettrang?.isTeen=="1"){
               val poststettrang2 =TennageUtil.loadPostTennage()
               if (poststettrang2?.isSocialize=="1"){
                   communitytennageopen_layout.visibility = View.GONE
               }else{
                   communitytennageopen_layout.visibility = View.VISIBLE
               }
           }else{
               communitytennageopen_layout.visibility = View.GONE
           }
           presenter.getUserUnreadNotice()
       }else{
           mGoodLookFragment?.setUserVisibleHint(false)
           mCommuntyFaucesFragment?.setVoideStop()
           mCommuntyrecommFragment?.setVoideStop()
       }

    }
}
