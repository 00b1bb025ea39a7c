/*
 * Shows a list of notification sounds, marks the one whose name matches the confValue extra, and
 * previews, stores and saves whichever row the user checks. voidList, voidPoolList and the
 * adapter's rows share one index order, so a row position picks the display name, the loaded
 * sample and the bean together. The SoundPool is built and filled in onCreate before the adapter
 * can call back, and onDestroy releases it.
 */
package net.dalmefen.activity.my.pushvoice

import android.media.RingtoneManager
import android.media.SoundPool
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.activity.my.pushvoice.PushVoiceContract.PushVoicePresenter
import net.dalmefen.activity.my.pushvoice.PushVoiceContract.PushVoiceView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity

/**
 * 语音列表
 */
class PushVoiceActivity : BaseActivity<PushVoiceView, PushVoicePresenter>(), PushVoiceView {

    var pushVoiceAdapter: PushVoiceAdapter? = null
    var soundPool: SoundPool? = null
    var soundId: Int? = null
    var voidPoolList: List<Int?> = ArrayList()
    override var presenter: PushVoicePresenter = PushVoicePresenterImpl()
    override fun getTopTitle(): String {
        return getString(R.string.activity_push)
    }

    /**
     * Index of the configured sound in voidList, passed to the adapter as its checked row; it
     * stays 0 when confValue matches no name, e.g. "口哨" gives 3 and an unknown value gives 0.
     */
    var mindex = 0
    var voidList = listOf("默认","积木","渐弱","口哨","鸟鸣声","俏皮","完成","圆号")
    var confCode = ""
    var confValue = "默认"
    private var TAG = "PushVoiceActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice)
        setStatusBar(true, true)
        confCode = intent.getStringExtra("confCode").toString()
        confValue = intent.getStringExtra("confValue").toString()
        // The names are distinct, so indexOf returns the position of the matching entry.
        for (v in voidList){
            if (confValue == v){
                mindex = voidList.indexOf(v)
            }
        }
        // load returns a sound ID for each raw resource, and play in the row callback takes these
        // IDs by row index.
        soundPool = SoundPool.Builder().build()
        // 顺序与列表项一致，第0项播放系统通知音
        voidPoolList = listOf(
            soundPool?.load(this, R.raw.moren, 1),
            soundPool?.load(this, R.raw.jimu, 1),
            soundPool?.load(this, R.raw.jianruo, 1),
            soundPool?.load(this, R.raw.koushao, 1),
            soundPool?.load(this, R.raw.niaomingsheng, 1),
            soundPool?.load(this, R.raw.qiaopi, 1),
            soundPool?.load(this, R.raw.wancheng, 1),
            soundPool?.load(this, R.raw.yuanhao, 1)
        )
        // Row order here must match voidList and voidPoolList, because the callback's index i
        // selects from both; row 0 carries voice 0 instead of a raw resource.
        pushVoiceAdapter = PushVoiceAdapter(
            listOf(
                PushVoiceBean("默认", 0),
                PushVoiceBean("积木", R.raw.jimu),
                PushVoiceBean("渐弱", R.raw.jianruo),
                PushVoiceBean("口哨", R.raw.koushao),
                PushVoiceBean("鸟鸣声", R.raw.niaomingsheng),
                PushVoiceBean("俏皮", R.raw.qiaopi),
                PushVoiceBean("完成", R.raw.wancheng),
                PushVoiceBean("圆号", R.raw.yuanhao)
            ), { item, i ->
                item ?: return@PushVoiceAdapter
                // Row 0 uses the device's default notification sound; any other row plays its
                // preloaded sample, e.g. i = 2 plays the sample loaded from R.raw.jianruo.
                when (i) {
                    0 -> startAlarm()
                    else -> soundPool?.play(voidPoolList[i]!!, 1f, 1f, 0, 0, 1f)
                }
                // For row 0 this stores 0, not a raw resource ID.
                LoginManager.selectNotifyVoiceType = item.voice
                // The server receives the display name, e.g. row 4 sends "鸟鸣声".
                presenter.changeNoticeConfig(confCode,voidList[i])
            }
        )
        // Set before the adapter is attached, so the first bind already shows the configured row
        // as checked.
        pushVoiceAdapter?.checkPos = mindex
        val voiceRecycler = findViewById<RecyclerView>(R.id.voice_recycler)
        voiceRecycler.layoutManager = LinearLayoutManager(voiceRecycler.context)
        voiceRecycler.adapter = pushVoiceAdapter
    }


    /**
     * Returns without sound when the system has no default notification URI.
     */
    private fun startAlarm() {
        val uri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ?: return

        val mRingtone = RingtoneManager.getRingtone(this, uri)
        mRingtone.play()
    }

    /**
     * Nulling the pool after release makes any later soundPool?.play call do nothing.
     */
    override fun onDestroy() {
        soundPool?.release()
        soundPool = null
        super.onDestroy()
    }
}
