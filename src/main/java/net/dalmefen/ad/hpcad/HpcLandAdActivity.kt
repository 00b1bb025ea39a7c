/*
 * Plays a landscape video ad with a countdown, reports its load, click and close events, and opens
 * or downloads the ad's target. The ad data comes from the "entity" intent extra as one of two
 * entity types, chosen by the "from" extra; when "from" is "1" each event goes through the
 * presenter's getAdvertistingDailytasks, otherwise through operatAdver. onCreate runs the setup in
 * order: restore saved state, start the elapsed-seconds timer, read the extras and fill the views,
 * create the player and report the load, start playback with the countdown, then wire the clicks.
 * The seconds left on the countdown live in alltime, which onPause, onResume and
 * onSaveInstanceState use to stop, restart and keep it; at zero the play panel is swapped for the
 * finish panel.
 */
package net.dalmefen.ad.hpcad

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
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

class HpcLandAdActivity() : BaseActivity<HpcAdContract.HpcAdView, HpcAdContract.HpcAdPresenter>(), HpcAdContract.HpcAdView, ITXVodPlayListener {
    private var permission: RxPermissions? = null
    var mVodPlayer: TXVodPlayer? = null
    val TAG = "HpcAdActivity"
    private var hpcadDisposable: Disposable? = null;
    override var presenter: HpcAdContract.HpcAdPresenter = HpcAdPresenterImpl()
    var mTimer: Timer? = null
    var isMute = false
    var isjump = false
    var timerTask: TimerTask? = null



    var time = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_land_hpcad)
        // State is restored before anything else, so that a restored isFirst of false keeps the
        // saved randomUUID below, and startPlay resumes the countdown from the saved alltime
        // instead of the full ad length.
        if (savedInstanceState != null) {
            randomUUID = savedInstanceState.getString("randomUUID").toString()
            isFirst = savedInstanceState.getBoolean("isFirst")
            isjump = savedInstanceState.getBoolean("isjump")
            alltime = savedInstanceState.getInt("alltime")
        }
        permission = RxPermissions(this)
        onRunTime()
        if (isFirst) {
            randomUUID = getrandomUUID()
        }
        getIntentData()
        initvideo()
        if (fromExtra == "1") {
            startPlay(entityData?.ouradvervideourl ?: "")
        } else {
            startPlay(xrAdEntity?.ouradvervideourl ?: "")
        }
        setOnclickEvent()
        isFirst = false

    }

    /**
     * Counts whole seconds since creation in the time field on the Timer's own thread. The count
     * goes on across pauses, since only onDestroy cancels the timer, and it is sent as the elapsed
     * time in the operatAdver close report.
     */
    private fun onRunTime() {
        timerTask = object : TimerTask() {
            override fun run() {
                time += 1
            }
        }
        mTimer = Timer()
        mTimer?.schedule(timerTask, 0, 1000)
    }

    /**
     * The branch on "from" decides which entity field is set; everything later branches the same
     * way. The "entity" extra must be present and of the matching type, or the non-null cast
     * throws. Without a "from" extra, fromExtra stays "" and timeCount keeps its default.
     */
    private fun getIntentData() {
        if (intent.hasExtra("from")) {
            fromExtra = intent.getStringExtra("from")
            if (fromExtra == "1") {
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
            initViewData(entityData?.istoast, entityData?.toastmess, entityData?.ouradvertitle, entityData?.ouradverdescript, entityData?.ouradverjumpbuttonmes,
                    entityData?.ouradverpicture, entityData?.ouradvervideocoverurl, entityData?.ouradveroverpicture)

        } else {
            initViewData(xrAdEntity?.istoast, xrAdEntity?.toastmess, xrAdEntity?.ouradvertitle, xrAdEntity?.ouradverdescript, xrAdEntity?.ouradverjumpbuttonmes,
                    xrAdEntity?.ouradverpicture, xrAdEntity?.ouradvervideocoverurl, xrAdEntity?.ouradveroverpicture)
        }

    }

    /**
     * Title, description and button label each fill two views, so both action buttons wired in
     * setOnclickEvent show the same label. The three images come from three different URLs. The
     * toast shows only when istoast is exactly "1", with a built-in message when toastmess is
     * null.
     */
    private fun initViewData(istoast: String?, toastmess: String?, ouradvertitle: String?, ouradverdescript: String?, ouradverjumpbuttonmes: String?, ouradverpicture: String?, ouradvervideocoverurl: String?, ouradveroverpicture: String?) {
        if (istoast == "1") {
            CusToast.showTTADToast(this, toastmess ?: "点击下载才能领取奖励哟")
        }
        findViewById<TextView>(R.id.hpc_apk_land_name)?.text = ouradvertitle
        findViewById<TextView>(R.id.hpc_close_land_name)?.text = ouradvertitle
        findViewById<TextView>(R.id.hpc_apk_content_land_tv)?.text = ouradverdescript
        findViewById<TextView>(R.id.hpc_close_land_content)?.text = ouradverdescript
        findViewById<TextView>(R.id.hpc_apk_get_land_tv)?.text = ouradverjumpbuttonmes
        findViewById<TextView>(R.id.hpc_close_get_land_tv)?.text = ouradverjumpbuttonmes
        findViewById<ImageView>(R.id.hpc_apk_ic_land_iv)?.showImage(this, ouradverpicture)
        findViewById<ImageView>(R.id.hpc_close_land_icon)?.showImage(this, ouradveroverpicture)
        findViewById<ImageView>(R.id.hpc_ad_land_thum)?.showImage(this, ouradvervideocoverurl)
    }


    private fun setOnclickEvent() {
        var close = findViewById<ImageView>(R.id.hpc_ad_close_land_iv)
        // In the "1" branch nothing in this class finishes the activity; closing then depends on
        // the presenter calling back onAdClose. The other branch reports and closes at once.
        close.onClick {
            if (fromExtra == "1") {
                presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid
                        ?: "", entityData?.type ?: "", VIDEOCLOSE, ANDROIDMODEL, randomUUID)
            } else {
                operatAdver(getContext(), "3", randomUUID, xrAdEntity?.id.toString(), time.toString())
                onAdClose(VIDEOCLOSE)
            }
        }
        // isMute mirrors the player's mute state, and each tap flips both together with the icon.
        findViewById<ImageView>(R.id.hpc_land_voice)?.onClick {
            if (isMute) {
                findViewById<ImageView>(R.id.hpc_land_voice).setBackground(resources.getDrawable(R.mipmap.hpc_voice_open))
                mVodPlayer?.setMute(false)
                isMute = false
            } else {
                findViewById<ImageView>(R.id.hpc_land_voice).setBackground(resources.getDrawable(R.mipmap.hpc_voice_close))
                mVodPlayer?.setMute(true)
                isMute = true
            }
        }

        // Both action buttons behave the same way: report the click first, then open the target.
        findViewById<TextView>(R.id.hpc_apk_get_land_tv).onClick {
            getLand()       //点击广告回调
            setJumptUrl()
        }
        findViewById<TextView>(R.id.hpc_close_get_land_tv).onClick {
            getLand()       //点击广告回调
            setJumptUrl()
        }
    }

    private fun getLand() {
        if (fromExtra == "1") {
            presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid
                    ?: "", entityData?.type ?: "", VIDEOCLICK, ANDROIDMODEL, randomUUID)
        } else {
            operatAdver(getContext(), "2", randomUUID, xrAdEntity?.id.toString(), "")
        }
    }

    /**
     * A jump type of "4" downloads the jump URL; any other type goes to handlerAdStartClick. The
     * failure toast shows when the entity is null and also when the URL is null, because the inner
     * let then yields null and the elvis runs; downloadFile returns Unit, so a started download
     * never shows it.
     */
    private fun setJumptUrl() {
        if (fromExtra == "1") {
            if (entityData?.ouradverjumpareatype == "4") {
                entityData?.let {
                    it.ouradverjumpurl?.let { it1 -> downloadFile(it1) }
                } ?: run {
                    showToast("下载失败")
                }
            } else {
                handlerAdStartClick(this, entityData?.ouradverjumpareatype, entityData?.ouradverjumpurl, entityData?.ouradverjumpurlforerror,null)
            }
        } else {
            if (xrAdEntity?.ouradverjumpareatype == "4") {
                xrAdEntity?.let {
                    it.ouradverjumpurl?.let { it1 -> downloadFile(it1) }
                } ?: run {
                    showToast("下载失败")
                }
            } else {
                handlerAdStartClick(this, xrAdEntity?.ouradverjumpareatype, xrAdEntity?.ouradverjumpurl, xrAdEntity?.ouradverjumpurlforerror,null)
            }
        }

    }


    /**
     * isFirst is true only until the end of the first onCreate, and it is saved and restored, so a
     * recreated activity keeps its UUID and remaining countdown.
     */
    var isFirst = true;      //是否首次创建页面
    private var entityData: FreeTaskEntity? = null
    private var xrAdEntity: XrAdEntity? = null
    private var fromExtra: String? = ""//1 免费广告
    /**
     * This string is the countdown length; startPlay parses it and falls back to 30 only when it
     * is not a number.
     */
    private var timeCount: String? = "35"
    protected var VIDEOLOAD = "1"
    protected var VIDEOCLICK = "2"
    protected var VIDEOCLOSE = "3"
    var HPCAD = "4"
    var ANDROIDMODEL = "android"
    /**
     * Identifies one showing of the ad across the load, click and close reports. It is generated
     * only when isFirst is true.
     */
    var randomUUID = ""
    /**
     * Overwritten on every countdown tick with the seconds left, so this starting value only
     * matters before the first tick.
     */
    var alltime = 10
    /**
     * Reports the load before playback starts. The player is created only once and plays a single
     * time without looping.
     */
    private fun initvideo() {
        if (fromExtra == "1") {
            presenter?.getAdvertistingDailytasks(HPCAD, entityData?.dailytaskid
                    ?: "", entityData?.type ?: "", VIDEOLOAD, ANDROIDMODEL, randomUUID)
        } else {
            operatAdver(getContext(), "1", randomUUID, xrAdEntity?.id.toString(), "")
        }
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        mVodPlayer?.setLoop(false)
    }

    /**
     * Stops any earlier playback and rebinds the view and listener before starting the URL, so the
     * player can be reused. An empty URL is passed through unchanged when the entity or its URL is
     * null.
     */
    private fun startPlay(url: String) {
        mVodPlayer?.stopPlay(false);
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.hpc_ad_txcloud_videoview));
        mVodPlayer?.setVodListener(this);
        mVodPlayer?.startPlay(url);

        if (isFirst) {
            startTime(timeCount?.toIntOrNull() ?: 30)
        } else {
            startTime(alltime)
        }

    }

    /**
     * Each call disposes the previous subscription first, so only one countdown runs at a time.
     * The parameter shadows the time field, so the elapsed-seconds counter is untouched.
     */
    fun startTime(time: Int) {
        var ttime = time
        hpcadDisposable?.dispose()
        hpcadDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { t ->
                    LogUtil.i(TAG, TAG + " " + t.message)
                }
                .onBackpressureBuffer()
                .subscribe(Consumer<Any> {
                    // Starting from 3, ticks one to three show 2, 1 and 0 seconds; the fourth tick
                    // sees 0, hides the play panel, shows the finish panel and disposes. A start
                    // of 0 or less swaps the panels on the first tick.
                    if (ttime <= 0) {
                        findViewById<RelativeLayout>(R.id.hpc_Ad_show_land_rl).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.hpc_ad_finsh_land_rl).visibility = View.VISIBLE
                        if (null != hpcadDisposable) {
                            hpcadDisposable!!.dispose()
                        }
                    } else {
                        ttime--
                        findViewById<TextView>(R.id.hpcad_land_time).text = ttime.toString() + "秒"
                    }
                    // Copying ttime into alltime on every tick is what lets onPause, onResume and
                    // onSaveInstanceState carry the countdown on from where it stopped.
                    alltime = ttime
                }, Consumer { t ->
                })
    }


    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {

    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

    }


    /**
     * Only the VIDEOCLOSE type finishes the activity; any other type is ignored here.
     */
    override fun onAdClose(type: String) {
        if (type == VIDEOCLOSE) {
            EventManager.sendEvent(Event(EventType.EVENT_HPCADCLOSE))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Same handling as onAdClose but posts the error event; the caller still gets RESULT_OK.
     */
    override fun onAdError(type: String) {
        if (type == VIDEOCLOSE) {
            EventManager.sendEvent(Event(EventType.EVENT_HPCADERROR))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Back is consumed and never passed on, so the close button is the only way out.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * isjump marks that the activity has been paused at least once, so onResume knows to restart
     * the countdown and the video. Before the first pause, the countdown started in onCreate is
     * the only one.
     */
    override fun onPause() {
        super.onPause()
        isjump = true
        if (null != hpcadDisposable && !hpcadDisposable!!.isDisposed()) {
            hpcadDisposable!!.dispose()
        }
        mVodPlayer?.pause()
    }

    /**
     * When the countdown has already run out, the video stays paused behind the finish panel;
     * otherwise both restart from the saved seconds.
     */
    override fun onResume() {
        super.onResume()
        if (isjump) {
            if (alltime <= 0) {
                mVodPlayer?.pause()
            } else {
                startTime(alltime)
                mVodPlayer?.resume()
            }
        }
    }

    /**
     * Stops the video and the elapsed-seconds timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
        mTimer?.cancel()
    }


    private fun downloadFile(url: String) {
        // A visible progress bar means a download is already running, so a second tap is ignored.
        if (findViewById<ProgressBar>(R.id.landdownloadprogressBar)?.visibility == View.VISIBLE) return
        checkStoragePermissionSet(this, doNext = {
            try {
                var fileName = url.substring(url.lastIndexOf("/") + 1)
                if (fileName.length > 20) fileName = fileName.substring(fileName.length - 20)
                var pattern = "[\\w]+[\\.](avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc)"
                var p = Pattern.compile(pattern)
                // The saved name becomes the first part of the whole URL that matches word
                // characters, a dot and one of the listed extensions; for a URL ending in
                // /dl/app.apk that is app.apk. With no match, nothing is downloaded and the
                // failure toast shows.
                var matcher = p.matcher(url)
                if (matcher.find()) {
                    var exeName = matcher.group()
                    fileName = exeName
                    LogUtil.i(TAG, "fileName:$fileName")
                    var file = File(Environment.getExternalStorageDirectory().toString() + "/dalmefen/download/", fileName)
                    // Any earlier file of the same name is removed, so a fresh download takes its
                    // place.
                    if (file.exists()) {
                        file.delete()
                    }

                    OkHttpUtils.get()
                            .url(url)
                            .tag(this@HpcLandAdActivity)
                            .build()
                            .execute(object : FileCallBack(Environment.getExternalStorageDirectory().toString() + "/dalmefen/download/", fileName) {

                                override fun onBefore(request: Request?, id: Int) {
                                    super.onBefore(request, id)
                                    // View changes are posted with runOnUiThread so that they run
                                    // on the main thread whatever thread delivers the callback.
                                    runOnUiThread {
                                        findViewById<ProgressBar>(R.id.landdownloadprogressBar)?.visibility = View.VISIBLE
                                        showToast("开始下载")
                                    }
                                }

                                override fun inProgress(progress: Float, total: Long, id: Int) {
                                    LogUtil.i(TAG, "progress=$progress")
                                    runOnUiThread {
                                        // progress is a fraction of the whole file, so 0.42 sets
                                        // the bar to 42.
                                        findViewById<ProgressBar>(R.id.landdownloadprogressBar).progress = (progress * 100).toInt()
                                    }
                                }

                                override fun onError(call: Call?, response: Response?, e: Exception?, id: Int) {
                                    LogUtil.e(TAG, "下载失败" + e?.message, e)
                                    runOnUiThread {
                                        findViewById<ProgressBar>(R.id.landdownloadprogressBar)?.visibility = View.GONE
                                    }
                                }

                                override fun onResponse(file: File?, id: Int) {
                                    LogUtil.i(TAG, "下载成功 path:${file?.absolutePath}")
                                    runOnUiThread {
                                        findViewById<ProgressBar>(R.id.landdownloadprogressBar)?.visibility = View.GONE;
                                        Toast.makeText(this@HpcLandAdActivity, "已保存到：" + "dalmefen/download/" + fileName, 0).show()
                                    }
                                    // Only files ending in .apk open the package installer; other
                                    // types are just saved.
                                    if (file != null && file.absolutePath.endsWith(".apk")) {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        // From Android 7.0 a file URI cannot be handed to another
                                        // app, so the APK is shared as a FileProvider content URI
                                        // with a read grant. The authority packageName plus
                                        // ".FileProvider" must match the provider declared for the
                                        // app.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                            var apkUri = FileProvider.getUriForFile(this@HpcLandAdActivity, packageName + ".FileProvider", file)//在AndroidManifest中的android:authorities值
                                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                                        } else {
                                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                        }
                                        this@HpcLandAdActivity.startActivity(intent)
                                    }
                                }
                            })
                } else {
                    showToast("下载失败")
                }
            } catch (e: Exception) {
                // Any exception thrown while setting up the download is only logged; no message is
                // shown.
                LogUtil.e(TAG, e.message, e)
            }
        })
    }

    /**
     * Saves the four values that onCreate reads back, so a recreated activity keeps its UUID,
     * first-run flag, remaining seconds and pause flag.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("randomUUID", randomUUID)
        outState.putBoolean("isFirst", isFirst)
        outState.putInt("alltime", alltime)
        outState.putBoolean("isjump", isjump)
    }


}
