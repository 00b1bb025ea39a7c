/*
 * Shows a game's description page: a looping preview video, a cover image, a collapsible brief,
 * release details, type tags and recommended games. The layout stays veiled until the host passes
 * a HpcGameDetailBean to getFragmentData, which fills the views and removes the veil. initvideo
 * prepares one shared TXVodPlayer, and startPlay binds it to the custom video view; clicks can
 * start playback, open full screen, or toggle mute. The player pauses in onStop and is stopped and
 * released in onDestroy. onStart rebuilds both adapters and refills them from the stored bean, so
 * the lists survive a stop/start cycle.
 */
package net.dalmefen.fragment.describe

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.skydoves.androidveil.VeilLayout
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_descrobe.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.RecommendBean
import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.view.layoutmanager.NoScrollLinearLayoutManager

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * Acts as the presenter contract's view and as the click listener for the brief text, which is
 * registered only when the brief is collapsible.
 */
class DescribeFragment : BaseFragment<DescribeContract.DescribeView, DescribeContract.DescribePresenter>(), DescribeContract.DescribeView, View.OnClickListener {
    /**
     * Collapsed brief: truncated text plus "...展开全部", with those four characters highlighted; set
     * up by setViewContent.
     */
    private var elipseString: SpannableString? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    var mGameDatailBean: HpcGameDetailBean? = null
    var mVodPlayer: TXVodPlayer? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null


    private var mHpcGameHotGameAdapter: HpcGameHotGameAdapter? = null
    /**
     * Expanded brief: full text plus "收起"; it is built alongside the collapsed text only when the
     * brief exceeds three lines.
     */
    private var notElipseString: SpannableString? = null
    override var presenter: DescribeContract.DescribePresenter = DescribePresenterImpl()
    var playurl: String = ""
    /**
     * Request code matched in onActivityResult for the full-screen video screen.
     */
    val REQUESTCODE_VIDEO = 1001
    /**
     * -1 means no video has been started yet; set to 0 once startPlay has been called from
     * initData or a tap.
     */
    var toppos: Int = -1
    var mHomeVideoUrl: String = ""
    /**
     * Starts muted; initvideo and startPlay apply it, and the voice button flips it along with the
     * player's mute state.
     */
    private var isMute: Boolean = true


    /**
     * Created eagerly, unlike the recommended-games adapter, so getFragmentData can fill it before
     * initView has run.
     */
    private var mHpcGameDetailTypeAdapter: HpcGameDetailTypeAdapter = HpcGameDetailTypeAdapter(ArrayList())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_descrobe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        veilLayout.veil()
        initvideo()
        onClickView()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // initView builds a new recommended-games adapter on every start, so the data must be set
        // again below or the list would be empty.
        initView()


        // Null-safe: before getFragmentData is called, the bean is null and the adapters receive
        // null data.
        mHpcGameDetailTypeAdapter.setNewData(mGameDatailBean?.gameBrief?.ydnCloudGameTypeList)
        mHpcGameHotGameAdapter?.setNewData(mGameDatailBean?.recommend)
    }

    private fun initView() {


        // Tapping a type tag opens the game library with that type's code.
        hpc_descrobe_type_rv?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mHpcGameDetailTypeAdapter.setOnItemChildClickListener { adapter, view, position ->
                val mHpcGameDetailTypeBean = adapter.data[position] as YdnCloudGameTypeListBean
                when (view.id) {
                    R.id.item_gametype_root -> {
                        context.startActivity(context.intentFor<NewGameLibActivity>("code" to mHpcGameDetailTypeBean.code))
                    }
                }
            }
            adapter = mHpcGameDetailTypeAdapter
        }


        mHpcGameHotGameAdapter = HpcGameHotGameAdapter(ArrayList())
        // Tapping a recommended game logs an event keyed by the game's id and opens its detail
        // page.
        mHpcGameHotGameAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val mHpcGameDetailTypeBean = adapter.data[position] as RecommendBean
            when (view.id) {
                R.id.item_homegame_bgiv -> {
                    XrEvent.addEvent("fun_gamedetailpage_recommend_" + mHpcGameDetailTypeBean.id)
                    context?.showGameDetail(
                            mHpcGameDetailTypeBean.isydn,
                            mHpcGameDetailTypeBean.isydnNew,
                            mHpcGameDetailTypeBean.id.toString()
                    )
                }
            }
        }
        hpc_descrobe_aboutgame_rv?.run {
            layoutManager = NoScrollLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mHpcGameHotGameAdapter
        }
    }

    private fun onClickView() {
        // Pauses the inline player and opens full screen with the current URL and progress; the
        // result is handled in onActivityResult.
        gamedetail_land.onClick {
            mVodPlayer?.pause()
            startActivityForResult<VideoFullActivity>(REQUESTCODE_VIDEO, "url" to playurl, "videoprogress" to mGameDetailTXVideoView?.mVideoProgress)


        }




        hpc_descrobe_txvideoView.onClick {
            // The first tap starts the stored home video; later taps go to the video view's own
            // root-click handling.
            if (toppos == -1) {
                startPlay(mHomeVideoUrl)
                toppos = 0
            } else {
                hpc_descrobe_txvideoView.onRootClick()
            }

        }

        gamedetail_txvoice.onClick {
            if (isMute) {
                XrEvent.addEvent("fun_gamedetailpage_openvolume")
                mVodPlayer?.setMute(false)
                isMute = false
                gamedetail_txvoice.background = context?.let { ContextCompat.getDrawable(it, R.mipmap.goodplay_voice) }
            } else {
                XrEvent.addEvent("fun_gamedetailpage_closevolume")
                mVodPlayer?.setMute(true)
                isMute = true
                gamedetail_txvoice.background = context?.let { ContextCompat.getDrawable(it, R.mipmap.goodplay_novoice) }
            }
        }
    }



    /**
     * Creates the player only if none exists, so repeated view creation reuses it. The cache
     * folder is "<cacheDir>/txgamecache", and playback is set to loop with the current mute state.
     */
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)

        }
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)
        mVodPlayer?.setLoop(true)


    }

    /**
     * Stops any current stream without clearing the last frame, then rebinds the render view,
     * listener, URL and mute state to the custom view before starting the new URL.
     */
    private fun startPlay(url: String) {

        mGameDetailTXVideoView = hpc_descrobe_txvideoView


        playurl = url
        mVodPlayer?.stopPlay(false)

        mVodPlayer?.setPlayerView(gamedetail_txcloudvideoview)

        mVodPlayer?.setVodListener(hpc_descrobe_txvideoView)

        mGameDetailTXVideoView = hpc_descrobe_txvideoView


        mVodPlayer?.let {
            mGameDetailTXVideoView?.setTXVodPlayer(it)
        }

        mGameDetailTXVideoView?.setUrl(playurl)
        mGameDetailTXVideoView?.setVoiceMute(isMute)
        mVodPlayer?.startPlay(playurl)

    }


    /**
     * Entry point for the host: stores the bean for onStart and fills the views at once.
     */
    fun getFragmentData(gameDatailBean: HpcGameDetailBean) {
        mGameDatailBean = gameDatailBean
        initData(gameDatailBean)
    }


    /**
     * Everything except unVeil depends on ydnFunVideos being non-empty; with an empty or null
     * list, the views stay blank but the veil is still removed.
     */
    private fun initData(gameDatailBean: HpcGameDetailBean) {
        if (!gameDatailBean.ydnFunVideos.isNullOrEmpty()) {
            // Only a first video of type "1" shows the video area and starts playback; any other
            // type hides it.
            if (gameDatailBean.ydnFunVideos?.get(0)?.type == "1") {
                gamedetail_all_rl?.visibility = View.VISIBLE
                val bean = gameDatailBean.ydnFunVideos?.get(0)
                val url = bean?.home_video_url
                if (url != null) {
                    toppos = 0
                    startPlay(url)
                    mHomeVideoUrl = url
                }
            } else {
                gamedetail_all_rl?.visibility = View.GONE
            }
            // Loading the cover image can throw IllegalArgumentException; this catch only prints a
            // message so the rest of the page still fills.
            try {
                val bean = gameDatailBean.ydnFunVideos?.get(0)
                val picurl = bean?.homePicUrl
                if (picurl != null) {
                    context?.let { contextv ->
                        gamedetail_txbg?.showImage(contextv, picurl, R.mipmap.gamenodatetop)
                    }
                }
            } catch (e: IllegalArgumentException) {
                println("java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity")
            }
            setViewContent(gameDatailBean.gameBrief?.gameBrief ?: "")//游戏简介
            hpc_descrobe_releasetime_tv?.run {
                text = "发布时间: ${gameDatailBean.gameBrief?.releaseTime}"
            }
            hpc_descrobe_releasecompany_tv?.run {
                text = "开发商: ${gameDatailBean.gameBrief?.releaseCompany}"
            }
            hpc_descrobe_publisher_tv?.run {
                text = "发行商: ${gameDatailBean.gameBrief?.developCompany}"
            }

            // Same data is applied again in onStart after the adapters are rebuilt.
            mHpcGameDetailTypeAdapter.setNewData(gameDatailBean.gameBrief?.ydnCloudGameTypeList)
            mHpcGameHotGameAdapter?.setNewData(gameDatailBean.recommend)

        }

        veilLayout.unVeil()

    }


    /**
     * Measures the brief with the text view's paint at the screen width minus 37dp. Text of up to
     * three lines is shown plainly and is not clickable. Longer text gets collapsed and expanded
     * forms, with isSelected marking the collapsed state.
     */
    private fun setViewContent(content: String) {
        if (hpc_descrobe_content_tv != null) {
            val paint = hpc_descrobe_content_tv.paint
            val staticLayout = StaticLayout(content, paint, resources.displayMetrics.widthPixels - dip2px(37f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            if (staticLayout.lineCount > 3) {
                val string: String = content + "收起"
                notElipseString = SpannableString(string)
                notElipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), string.length - 2, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Cuts 8 characters before the start of line four to make room for the 7-character
                // suffix; for example, if getLineStart(3)=60, the text is cut to substring(0,52)
                // plus "...展开全部", giving 59 characters. The cut point is clamped at 0 for very
                // short lines.
                elipseString = SpannableString(content.substring(0, (staticLayout.getLineStart(3) - 1 - 7).coerceAtLeast(0)) + "...展开全部")
                hpc_descrobe_content_tv.text = elipseString
                elipseString = SpannableString(hpc_descrobe_content_tv.text)
                // Colors exactly the four characters of "展开全部" by searching the text now shown.
                elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), elipseString!!.indexOf("展开全部"), elipseString!!.indexOf("展开全部") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                hpc_descrobe_content_tv.text = elipseString
                hpc_descrobe_content_tv.setOnClickListener(this)
                hpc_descrobe_content_tv.isSelected = true
                return
            }
            hpc_descrobe_content_tv.text = content
            hpc_descrobe_content_tv.setOnClickListener(null)
        }
    }

    override fun onStop() {
        super.onStop()
        mVodPlayer?.pause()

    }

    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null
    }

    /**
     * After full screen returns OK, the player seeks to the returned position (0 if the extra is
     * absent) and resumes; a result without data just resumes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_VIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // This key is read as-is; if it is absent, getIntExtra returns the default 0.
                    val toIntExtra = data.getIntExtra("videoproess", 0)
                    mVodPlayer?.seek(toIntExtra)
                }
                mVodPlayer?.resume()
            }
        }
    }


    /**
     * Adds 0.5 so the cast rounds to the nearest pixel: 37dp at density 2.75 gives
     * 101.75+0.5=102.25, which becomes 102. Requires an attached context because of the !!
     * operator.
     */
    fun dip2px(dpValue: Float): Int {
        return (dpValue * context!!.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Toggles the brief: selected means collapsed, so a tap expands it and clears the selection,
     * and the next tap collapses it again.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.hpc_descrobe_content_tv) {
            if (v.isSelected) {
                XrEvent.addEvent("fun_gamedetailpage_expandall")
                hpc_descrobe_content_tv.text = notElipseString
                notElipseString = SpannableString(hpc_descrobe_content_tv.text)
                notElipseString?.setSpan(
                        ForegroundColorSpan(Color.parseColor("#0FD243")),
                        if (notElipseString!!.contains("收起")) {
                            notElipseString!!.indexOf("收起")
                        } else {
                            notElipseString!!.indexOf("收\n起")
                        },
                        if (notElipseString!!.contains("收起")) {
                            notElipseString!!.indexOf("收起") + 2
                        } else {
                            notElipseString!!.indexOf("收\n起") + 3
                        },
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hpc_descrobe_content_tv.text = notElipseString
                hpc_descrobe_content_tv.isSelected = false
            } else {
                hpc_descrobe_content_tv.text = elipseString
                elipseString = SpannableString(hpc_descrobe_content_tv.text)
                elipseString?.setSpan(ForegroundColorSpan(Color.parseColor("#0FD243")), elipseString!!.indexOf("展开全部"), elipseString!!.indexOf("展开全部") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                hpc_descrobe_content_tv.text = elipseString
                hpc_descrobe_content_tv.isSelected = true
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = DescribeFragment()
    }

}
