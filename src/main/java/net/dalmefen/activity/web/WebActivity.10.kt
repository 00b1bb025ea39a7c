package net.dalmefen.activity.web

import android.media.SoundPool
import android.os.Vibrator
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout
import androidx.core.app.NotificationManagerCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.xuexiang.xupdate.XUpdate
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DownLoadSaveImg
import net.dalmefen.activity.videocompilation.CompilationActivity
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.story.DownloadImageListener
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.goToSetNotification
import net.dalmefen.view.CustomUpdatePrompter
import net.dalmefen.view.customupdate.DefaultUpdateChecker
import org.jetbrains.anko.internals.AnkoInternals

// JavaScript bridge calls: saving and showing images, award sounds, update checks,
// and user-center and video navigation.
class WebActivity : BaseActivity<WebContract.WebAView, WebContract.WebPresenter>(), WebContract.WebAView, WebViewListener {


    val TAG = WebActivity::class.java.simpleName
    var mPos = 0
    var imageDownloadDialogFragment: ImageDownloadDialogFragment? = null


    @JavascriptInterface
    fun saveImage(msg: Any) {

        LogUtil.i(TAG, "saveImage url:" + msg)
        checkStoragePermissionSet(this) {
            showToast("正在保存图片..")
            // Quotes are stripped in case the page passes the URL as a JSON-quoted string.
            DownLoadSaveImg().donwloadImg(this, (msg as String).replace("\"", ""))
        }
    }

    @JavascriptInterface
    fun showBigImage(msg: Any) {

        LogUtil.i(TAG, "showBigImage $msg")
        // JavascriptInterface methods are called on the WebView's bridge thread, not the main
        // thread, so view work has to be posted here.
        runOnUiThread {
            val webImagePage = findViewById<RelativeLayout>(R.id.webimage_page)
            webImagePage.visibility = View.VISIBLE
            // If parsing fails, the page still opens with the previous image list and mPos.
            try {
                val bitImageEntity = JSON.parseObject(msg.toString(), BitImageEntity::class.java)
                if (bitImageEntity != null) {
                    mImgsThumbnailList = bitImageEntity.imgurls
                    mPos = bitImageEntity.index ?: 0
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
            // 15dp converted to pixels: at density 3.0 the margin is 45px.
            findViewById<ViewPager>(R.id.webstory_vp).pageMargin = (resources.displayMetrics.density * 15).toInt()
            findViewById<ViewPager>(R.id.webstory_vp).adapter = BigImagePagerAdapter(this)
            // Set after the adapter; the pager cannot select a page before it has one.
            findViewById<ViewPager?>(R.id.webstory_vp)?.currentItem = mPos
        }
    }

    private fun showImageDownloadDialog() {
        // Created once and reused, so later calls show the same dialog instance.
        if (null == imageDownloadDialogFragment) {
            imageDownloadDialogFragment = ImageDownloadDialogFragment(object : DownloadImageListener {
                override fun downloadimage() {
                    checkStoragePermissionSet(this@WebActivity, DownloadPermissionAction(this@WebActivity))
                }
            })
        }
        // Showing a fragment that is already added throws, so a second tap while it is open is
        // ignored.
        if (null != imageDownloadDialogFragment && !(imageDownloadDialogFragment!!.isAdded)) {
            // show() can throw once the activity state has been saved; the failure is only logged.
            try {
                imageDownloadDialogFragment?.show(supportFragmentManager, "")
            } catch (e: Exception) {
                LogUtil.i(BaseActivity::class.java.simpleName, "loginDialog show failed")
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun unAttentionOrshield(msg: Any) {

        EventManager.sendEvent(Event(104, msg))
    }

    @JavascriptInterface
    fun checkNotifyPermissions(msg: Any): String {

        // Any failure reading the setting is reported as disabled.
        val isNotifyEnable = try {
            NotificationManagerCompat.from(this).areNotificationsEnabled()

        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
            false
        }

        LogUtil.i(TAG, "checkNotifyPermissions $isNotifyEnable")
        // The page receives the text "true" or "false".
        return isNotifyEnable.toString()
    }

    @JavascriptInterface
    fun setNotification(msg: Any) {

        LogUtil.i(TAG, "setNotification")
        goToSetNotification(this)
    }

    private var soundPool: SoundPool? = null
    private var awardSoundId: Int? = null
    private var awardSoundMute = false
    private var playId: Int? = null
    private var vibrator: Vibrator? = null

    @JavascriptInterface
    fun prepareAwardVoice(msg: Any) {

        LogUtil.i(TAG, "prepareAwardVoice")


        // Each call builds a new SoundPool and reloads the sample, replacing the previous pool
        // reference.
        soundPool = SoundPool.Builder().build()
        awardSoundId = soundPool?.load(this, R.raw.startreward1, 1)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        soundPool?.setOnLoadCompleteListener { soundPool1: SoundPool, sampleId: Int, status: Int ->

            LogUtil.i(TAG, "sampleId:" + sampleId + " status:" + status)
        }

    }

    @JavascriptInterface
    fun playAwardVoice(msg: Any) {

        LogUtil.i(TAG, "playAwardVoice")
        awardSoundId?.let {
            // play() returns 0 when it fails, for example if the sample has not finished loading.
            playId = soundPool?.play(it, if (awardSoundMute) 0f else 1f, if (awardSoundMute) 0f else 1f, 0, 0, 1f)
            LogUtil.i(TAG, "playId:$playId")
        } ?: let { prepareAwardVoice("") }
    }

    @JavascriptInterface
    fun stopAwardVoice(msg: Any) {
        LogUtil.i(TAG, "stopAwardVoice")
        // SoundPool.stop takes the stream id returned by play
        if (playId != null) {
            soundPool?.stop(playId!!)
        }
    }

    @JavascriptInterface
    fun awardVoiceIsMute(msg: Any) {

        LogUtil.i(TAG, "awardVoiceIsMute $msg")
        // A true argument leaves the sound audible and false silences it, for the running stream
        // and for later plays.
        val isMute = msg as Boolean
        awardSoundMute = !isMute
        if (playId != null && soundPool != null) {

            if (!isMute) {
                soundPool!!.setVolume(playId!!, 0f, 0f)
            } else {
                soundPool!!.setVolume(playId!!, 1f, 1f)
            }

        } else {
            LogUtil.i(TAG, "playId = null")
        }


    }

    @JavascriptInterface
    fun checkUpdate(msg: Any) {

        LogUtil.i(TAG, "checkUpdate")
        val url = Apis.getInterface("renewal")

        XUpdate.newBuild(this)
            .updateUrl(url ?: "")
            .updateChecker(DefaultUpdateChecker())
            .updatePrompter(CustomUpdatePrompter(supportFragmentManager))
            .update()
    }

    @JavascriptInterface
    fun androidUserCenterClickFailarmy(msg: Any) {
        LogUtil.i(TAG, "androidUserCenterClick $msg")

        JSON.parseObject(msg as String).let {
            val videoMergeId = it.getString("videoMergeId")
            val title = it.getString("title")
            LogUtil.d(TAG, "videoMergeId:$videoMergeId")
            startActivity(AnkoInternals.createIntent(this, CompilationActivity::class.java, arrayOf("videoMergeId" to videoMergeId, "title" to title)))
        }
    }

    @JavascriptInterface
    fun androidUserCenterClickVideoList(msg: Any) {
        LogUtil.i(TAG, "androidUserCenterClickVideoList $msg")



        val result = JSON.parseObject(msg.toString(), UserCenterVideoEntity::class.java)
        if (result != null) {
            // page and totalPage default to 1 when absent; a non-numeric value makes parseInt
            // throw.
            Consts.curPage = result.page?.let { Integer.parseInt(it) } ?: 1
            // The page size is the number of videos in this payload, e.g. 12 entries give "12".
            Consts.pageSize = result.videoList.size.toString()
            Consts.totalPage = result.totalPage?.let { Integer.parseInt(it) } ?: 1
            Consts.newVideosList = result.videoList as MutableList<NewTiktokBean>
            // Reads the first video, so the list must hold at least one entry.
            AllVideosPlayerActivity.startVideosPlay(this, result.countIndex?.let { Integer.parseInt(it) }, (result.videoList[0] as NewTiktokBean).member?.companyid)
        }
    }

    /**
     * 视频动态列表
     * json 视频id
     */
    @JavascriptInterface
    fun androidClickDynamicVideoList(msg: Any) {
        LogUtil.i(TAG, "androidClickDynamicVideoList $msg")


        val videoId = JSON.parseObject(msg as String).getString("videoId")
        AllVideosPlayerActivity.startVideoidVideo(activity, videoId)
    }


    @JavascriptInterface
    fun goSignIn(msg: Any) {


    }

    @JavascriptInterface
    fun androidDidUserDelectDynamicRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidUserDelectDynamicRefresh $msg")
    }

    @JavascriptInterface
    fun androidAttentionAuthor(msg: Any) {
        LogUtil.i(TAG, "androidAttentionAuthor $msg")
        val json = JSON.parseObject(msg as String)
        val companyid = json.getString("companyid")
        val isAuthor = json.getString("isAuthor")

        // companyid defaults to an empty string; only an isAuthor value of "1" counts as true.
        EventManager.sendEvent(Event(69, UserFocusEntity(companyid
                ?: "", isAuthor == "1")))
    }

    @JavascriptInterface
    fun androidDidDelectDynamicListRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidDelectDynamicListRefresh $msg")
        val dynamicId = JSON.parseObject(msg as String).getString("dynamicId")
        EventManager.sendEvent(Event(110, dynamicId))
    }

    @JavascriptInterface
    fun androidDidDelectStoryListRefresh(msg: Any) {
        LogUtil.i(TAG, "androidDidDelectStoryListRefresh $msg")
        val dynamicId = JSON.parseObject(msg as String).getString("dynamicId")
        EventManager.sendEvent(Event(112, dynamicId))
    }

    @JavascriptInterface
    fun androidGetBottomBarHeight(msg: Any): Int {
        // A fixed value, not measured from the actual bottom bar.
        return 56

    }

    override fun backAction(): Boolean {
        return false
    }

    override fun canShowTopBar(): Boolean {
        return true
    }
}
