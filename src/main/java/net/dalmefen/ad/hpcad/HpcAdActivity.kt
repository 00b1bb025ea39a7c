/*
 * Shows a full-screen video ad with a countdown, reports its load, click and close events, and can
 * download the advertised file. The launching intent decides which of two entity types supplies
 * the texts, video, duration and jump target, and every later step branches on that same "from"
 * value. The countdown runs on an Rx interval and swaps the playing panel for the finish panel at
 * zero. The remaining seconds, session id and first-run flag survive pause, resume and recreation
 * through fields and the saved-instance bundle. Download progress and APK install are driven by
 * OkHttpUtils callbacks.
 */
package net.dalmefen.ad.hpcad

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider

import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_hpcad.*

import net.dalmefen.R
import net.dalmefen.activity.web.FreeTaskEntity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.XrAdEntity
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.getrandomUUID
import net.dalmefen.utils.handlerAdStartClick
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showImage

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class HpcAdActivity : BaseActivity<HpcAdContract.HpcAdView, HpcAdContract.HpcAdPresenter>(), HpcAdContract.HpcAdView, ITXVodPlayListener {

    val TAG = "HpcAdActivity"
    override var presenter: HpcAdContract.HpcAdPresenter = HpcAdPresenterImpl()
    private lateinit var permission: RxPermissions
    private var fromExtra: String? = ""
    private var entityData: FreeTaskEntity? = null
    private var xrAdEntity: XrAdEntity? = null
    /**
     * Default countdown length, used only when the intent has no "from" extra; otherwise the
     * entity's value replaces it, even with null.
     */
    private var timeCount: String? = "35"//得到广告持续时间
    var mVodPlayer: TXVodPlayer? = null
    var mTimer: Timer? = null
    var timerTask: TimerTask? = null
    private var hpcadDisposable: Disposable? = null
    /**
     * Seconds elapsed since this instance was created, raised by the Timer in onRunTime; the close
     * report in the non-"1" branch sends it.
     */
    var time = 0
    protected var VIDEOLOAD = "1"//加载
    protected var VIDEOCLICK = "2"//点击
    protected var VIDEOCLOSE = "3"//关闭
    var HPCAD = "4"
    var ANDROIDMODEL = "android"
    var isMute = false //是否 静音
    /**
     * One id per ad session, passed to every load, click and close report; it is restored after
     * recreation, so the reports of one session share it.
     */
    var randomUUID = ""
    /**
     * Seconds left on the countdown, written on every tick so that onResume and a recreated
     * activity continue from where it stopped.
     */
    var alltime = 10
    /**
     * True only until the first onCreate finishes; startPlay reads it to choose between the entity
     * duration and the saved alltime.
     */
    var isFirst = true
    /**
     * Set in onPause so that onResume knows it must restart or finish the countdown rather than
     * leave the one started by startPlay.
     */
    var isjump = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hpcad)
        permission = RxPermissions(this)
        // The elapsed-second counter starts at zero on every creation and is not restored from the
        // bundle.
        onRunTime()
        savedInstanceState?.apply {
            randomUUID = getString("randomUUID").toString()
            isFirst = getBoolean("isFirst")
            isjump = getBoolean("isjump")
            alltime = getInt("alltime")
        }
        // After recreation the restored isFirst is false, so the saved session id is kept instead
        // of a new one being made.
        if (isFirst) {
            randomUUID = getrandomUUID()
        }
        // Order matters: the intent must be read before initvideo reports the load and before
        // startPlay picks the video URL and duration.
        getIntentData()
        initvideo()
        if (fromExtra == "1") {
            startPlay(entityData?.ouradvervideourl.orEmpty())
        } else {
            startPlay(xrAdEntity?.ouradvervideourl.orEmpty())
        }
        setOnclickEvent()
        // Cleared only after startPlay, which still needs the first-run value to take the entity
        // duration.
        isFirst = false
    }

    //到多少秒
    private fun onRunTime() {
        // Increments time once a second from a background Timer thread; the timer is cancelled in
        // onDestroy.
        timerTask = object : TimerTask() {
            override fun run() {
                time++
            }
        }
        mTimer = Timer()
        mTimer?.schedule(timerTask, 0, 1000)
    }

    private fun getIntentData() {
        if (intent.hasExtra("from")) {
            fromExtra = intent.getStringExtra("from")
            if (fromExtra == "1") {
                // A missing or wrong-type "entity" extra makes this cast throw, because the cast
                // is not a safe cast.
                entityData = intent.getSerializableExtra("entity") as FreeTaskEntity
                timeCount = entityData?.ouradversecond
            } else {
                xrAdEntity = intent.getSerializableExtra("entity") as XrAdEntity
                timeCount = xrAdEntity?.ouradversecond
            }
        }
        initData()
    }

    private fun initData() {
        if (fromExtra == "1") {
            val istoast = entityData?.istoast
            val toastmess = entityData?.toastmess
            val ouradvertitle = entityData?.ouradvertitle
            val ouradverdescript = entityData?.ouradverdescript
            val ouradverjumpbuttonmes = entityData?.ouradverjumpbuttonmes
            val ouradverpicture = entityData?.ouradverpicture
            initViewData(istoast, toastmess, ouradvertitle, ouradverdescript, ouradverjumpbuttonmes, ouradverpicture, entityData?.ouradvervideocoverurl)
        } else {
            val istoast = xrAdEntity?.istoast
            val toastmess = xrAdEntity?.toastmess
            val ouradvertitle = xrAdEntity?.ouradvertitle
            val ouradverdescript = xrAdEntity?.ouradverdescript
            val ouradverjumpbuttonmes = xrAdEntity?.ouradverjumpbuttonmes
            val ouradverpicture = xrAdEntity?.ouradverpicture
            initViewData(istoast, toastmess, ouradvertitle, ouradverdescript, ouradverjumpbuttonmes, ouradverpicture, xrAdEntity?.ouradvervideocoverurl)
        }
    }

    private fun initViewData(istoast: String?, toastmess: String?, ouradvertitle: String?, ouradverdescript: String?, ouradverjumpbuttonmes: String?, ouradverpicture: String?, ouradvervideocoverurl: String?) {
        // The nullable equals extension returns false for a null flag, so the toast shows only
        // when the flag is exactly "1"; a null message falls back to the built-in text.
        if (istoast.equals("1")) {
            CusToast.showTTADToast(this, toastmess ?: "点击下载才能领取奖励哟")
        }
        // The playing panel and the finish panel get the same title, description, button text and
        // icon, so either one shows the ad once visible.
        hpc_apk_name?.text = ouradvertitle
        hpc_close_name?.text = ouradvertitle
        hpc_apk_content_tv?.text = ouradverdescript
        hpc_close_content?.text = ouradverdescript
        hpc_apk_get_tv?.text = ouradverjumpbuttonmes
        hpc_close_get_tv?.text = ouradverjumpbuttonmes
        hpc_apk_ic_iv?.showImage(this, ouradverpicture)
        hpc_close_icon?.showImage(this, ouradverpicture)
        hpc_ad_thum?.showImage(this, ouradvervideocoverurl)
    }

    private fun setOnclickEvent() {
        // In the "1" branch the close is only reported to the presenter and onAdClose is not
        // called here; the other branch reports the close with the elapsed seconds and then
        // finishes through onAdClose.
        hpc_ad_close_iv.onClick {
            if (fromExtra == "1") {
                presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid ?: "", entityData?.type ?: "", VIDEOCLOSE, ANDROIDMODEL, randomUUID)
            } else {
                operatAdver(getContext(), "3", randomUUID, xrAdEntity?.id.toString(), time.toString())
                onAdClose(VIDEOCLOSE)
            }
        }
        // Toggles mute on the player and swaps the button image; isMute keeps the current state
        // between clicks.
        hpc_voice?.onClick {//静音
            if (isMute) {//静音打开 点击要关闭
                hpc_voice.background = resources.getDrawable(R.mipmap.hpc_voice_open)
                mVodPlayer?.setMute(false)
                isMute = false
            } else {
                hpc_voice.background = resources.getDrawable(R.mipmap.hpc_voice_close)
                mVodPlayer?.setMute(true)
                isMute = true
            }
        }
        // Both action buttons, in the playing and the finish panel, report a click with the same
        // session id and then open the jump target.
        hpc_apk_get_tv.onClick {
            if (fromExtra == "1") {
                presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid ?: "", entityData?.type ?: "", VIDEOCLICK, ANDROIDMODEL, randomUUID)
            } else {
                operatAdver(getContext(), "2", randomUUID, xrAdEntity?.id.toString(), "")
            }
            setJumptUrl()
        }
        hpc_close_get_tv.onClick {
            if (fromExtra == "1") {
                presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid ?: "", entityData?.type ?: "", VIDEOCLICK, ANDROIDMODEL, randomUUID)
            } else {
                operatAdver(getContext(), "2", randomUUID, xrAdEntity?.id.toString(), "")
            }
            setJumptUrl()
        }

    }

    /**
     * Jump type "4" downloads the URL, with a failure toast when the URL is null; every other
     * type, including null, goes to handlerAdStartClick with the fallback URL.
     */
    private fun setJumptUrl() {
        //跳转类型为"4"时下载文件，其余交给通用跳转处理
        if (fromExtra == "1") {
            if (entityData?.ouradverjumpareatype == "4") {
                entityData?.ouradverjumpurl?.let { downloadFile(it) } ?: showToast("下载失败")
            } else
                handlerAdStartClick(this, entityData?.ouradverjumpareatype, entityData?.ouradverjumpurl, entityData?.ouradverjumpurlforerror, null)
        } else {
            if (xrAdEntity?.ouradverjumpareatype == "4") {
                xrAdEntity?.ouradverjumpurl?.let { downloadFile(it) } ?: showToast("下载失败")
            } else
                handlerAdStartClick(this, xrAdEntity?.ouradverjumpareatype, xrAdEntity?.ouradverjumpurl, xrAdEntity?.ouradverjumpurlforerror, null)
        }
    }

    /**
     * Reports the load before playback starts, then reuses an existing player or creates one.
     */
    private fun initvideo() {
        if (fromExtra == "1") {//上报视频开始
            presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid ?: "", entityData?.type ?: "", VIDEOLOAD, ANDROIDMODEL, randomUUID)
        } else {
            operatAdver(getContext(), "1", randomUUID, xrAdEntity?.id.toString(), "")
        }
        if (null == mVodPlayer)
            mVodPlayer = TXVodPlayer(this)
        // Looping keeps the video playing for as long as the countdown runs, whatever the clip
        // length.
        mVodPlayer?.setLoop(true)

    }

    private fun startPlay(url: String) {
        // Stops any earlier playback first; the view and listener are bound before startPlay so
        // that the play-begin event reaches onPlayEvent.
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(hpc_ad_txcloud_videoview)
        mVodPlayer?.setVodListener(this)
        mVodPlayer?.startPlay(url)
        if (isFirst)
            // A non-numeric or null duration falls back to 30 seconds; later calls continue from
            // alltime.
            startTime(timeCount?.toIntOrNull() ?: 30)
        else
            startTime(alltime)
    }

    /**
     * Any running countdown is disposed first, so calling this again from onResume never leaves
     * two intervals ticking.
     */
    fun startTime(time: Int) {
        // A local copy is needed because the lambda decrements it; the parameter itself cannot be
        // changed.
        var time = time
        hpcadDisposable?.dispose()
        hpcadDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                //背压（下游处理不过来时丢弃事件）
                .onBackpressureDrop()
                //生产事件在single线程
                .subscribeOn(Schedulers.single())
                //消费事件在UI线程
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { throwable -> LogUtil.i(TAG, "HpcAdActivity " + throwable.message) }
                //背压缓存策略
                .onBackpressureBuffer()
                .subscribe({
                    // The finish panel appears one tick after zero is shown: starting at 3 the
                    // label reads 2, 1 and 0 seconds, and the fourth tick swaps the panels and
                    // disposes the countdown.
                    if (time <= 0) {
                        hpc_Ad_show_rl.visibility = View.GONE
                        hpc_ad_finsh_rl.visibility = View.VISIBLE
                        hpcadDisposable?.dispose()
                    } else {
                        time -= 1
                        hpcad_time.text = time.toString() + "秒"
                    }
                    // Written on both paths, so alltime is 0 once the countdown has ended and
                    // onResume then shows the finish panel directly.
                    alltime = time
                }, {
                    //onError.accept异常处理
                })
    }

    /**
     * Only the close type ends the activity: it posts the close event, returns RESULT_OK and
     * finishes; other types are ignored.
     */
    override fun onAdClose(type: String) {
        if (type == VIDEOCLOSE) {
            EventManager.sendEvent(Event(EventType.EVENT_HPCADCLOSE))
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    /**
     * Same as onAdClose but posts the error event; the result is still RESULT_OK.
     */
    override fun onAdError(type: String) {
        if (type == VIDEOCLOSE) {
            EventManager.sendEvent(Event(EventType.EVENT_HPCADERROR))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun downloadFile(url: String) {
        // A visible progress bar means a download is running, so a second tap does not start
        // another one.
        if (downloadprogressBar != null && downloadprogressBar.visibility == View.VISIBLE) {
            return
        }
        checkStoragePermissionSet {
            // A local function defined inside the permission callback and called at once at its
            // end, so the download runs only from that callback.
            fun permissionEstute() {

                try {
                    var name = url.substring(url.lastIndexOf("/") + 1)
                    if (name.length > 20) {
                        name = name.substring(name.length - 20)
                    }
                    //正则匹配获取文件名
                    val fileType = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc"
                    val pattern = Pattern.compile("[\\w]+[\\.](" + fileType + ")")//正则表达式
                    val matcher = pattern.matcher(url)// 操作的字符串
                    if (matcher.find()) {
                        val fileName = matcher.group()
                        LogUtil.i(TAG, "fileName:" + fileName)
                        val file = File(Environment.getExternalStorageDirectory().toString() + "/dalmefen/download/", fileName)
                        // An older file with the same name is removed first, so the saved file is
                        // always the new one.
                        if (file.exists()) {
                            file.delete()
                        }
                        OkHttpUtils.get()
                                .url(url)
                                .tag(this@HpcAdActivity)
                                .build()
                                .execute(object : FileCallBack(Environment.getExternalStorageDirectory().toString() + "/dalmefen/download/", fileName) {

                                    override fun onBefore(request: Request?, id: Int) {
                                        super.onBefore(request, id)
                                        // Every UI change in these callbacks is wrapped in
                                        // runOnUiThread, so it runs on the main thread whichever
                                        // thread calls back.
                                        runOnUiThread {
                                            if (downloadprogressBar != null)
                                                downloadprogressBar.visibility = View.VISIBLE
                                            showToast("开始下载")
                                        }
                                    }

                                    override fun inProgress(progress: Float, total: Long, id: Int) {
                                        LogUtil.i(TAG, "progress=" + progress)
                                        runOnUiThread {
                                            // Progress arrives as a fraction; 0.42 becomes 42 on
                                            // the bar.
                                            downloadprogressBar.setProgress((progress * 100).toInt())
                                        }
                                    }

                                    override fun onError(call: Call?, response: Response?, e: Exception?, id: Int) {
                                        LogUtil.e(TAG, "下载失败" + e?.message, e)
                                        runOnUiThread {
                                            if (downloadprogressBar != null) downloadprogressBar.visibility = View.GONE
                                        }
                                    }

                                    override fun onResponse(file: File?, id: Int) {
                                        LogUtil.i(TAG, "下载成功 path:" + file?.absolutePath)
                                        runOnUiThread {
                                            if (downloadprogressBar != null) downloadprogressBar.visibility = View.GONE
                                            Toast.makeText(this@HpcAdActivity, "已保存到：dalmefen/download/" + fileName, Toast.LENGTH_SHORT).show()
                                        }
                                        // Only files ending in ".apk" open the package installer;
                                        // other types are only saved.
                                        file?.absolutePath?.let {
                                            if (it.endsWith(".apk")) {
                                                val intent = Intent(Intent.ACTION_VIEW)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                // From API 24 a file URI cannot be passed to another
                                                // app, so a FileProvider content URI with a read
                                                // grant is used; older versions pass the file URI
                                                // directly.
                                                if (Build.VERSION.SDK_INT >= 24) {
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                    val uri = FileProvider.getUriForFile(this@HpcAdActivity, "$packageName.FileProvider", file)
                                                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                                                } else {
                                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                                }
                                                startActivity(intent)

                                            }

                                        }

                                    }
                                })
                    } else {
                        showToast("下载失败")
                    }

                } catch (ex: Exception) {
                    // Any exception while naming or starting the download is only logged, and the
                    // user sees no toast.
                    LogUtil.e(TAG, ex.message, ex)
                }

            }
            permissionEstute()
        }
    }

    //屏蔽返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed, so the user leaves only through the close button.
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Marks that a pause happened; the countdown is disposed rather than left running, so it
        // resumes from alltime.
        isjump = true
        if (hpcadDisposable != null && hpcadDisposable?.isDisposed != true) {
            hpcadDisposable?.dispose()
        }
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume after a fresh start, because startPlay has already started
        // the countdown.
        if (isjump) {
            // If the countdown had already ended, the video stays paused and the finish panel is
            // shown again instead of restarting.
            if (alltime <= 0) {
                mVodPlayer?.pause()
                hpc_Ad_show_rl.visibility = View.GONE
                hpc_ad_finsh_rl.visibility = View.VISIBLE
                hpcadDisposable?.dispose()
            } else {
                startTime(alltime)
                mVodPlayer?.resume()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and the elapsed-second timer.
        if (null != mVodPlayer && mVodPlayer != null) {
            mVodPlayer?.stopPlay(false)
        }
        if (!(null == mTimer || mTimer == null)) {
            mTimer?.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These four values are read back in onCreate; isFirst is saved as false, so a recreated
        // activity continues the countdown instead of restarting it.
        outState.putString("randomUUID", randomUUID)
        outState.putBoolean("isFirst", isFirst)
        outState.putInt("alltime", alltime)
        outState.putBoolean("isjump", isjump)
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        // The cover thumbnail hides once the first frame begins playing.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hpc_ad_thum.visibility = View.GONE
        }
    }
}
