/*
 * Builds a two-grid control panel of action buttons and turns each button tap into a call on an
 * OnLobbyPanelListener. Each constructor inflates the layout and then posts one setup block to the
 * view's message queue. That block fills datas with the main items, syncs the microphone and audio
 * item looks with LoginManager flags, and creates one ProgrammanageAdapter per grid. Taps are
 * dispatched by the tapped item's quickName. onWindowFullScreen, scaleSurfaceView,
 * setMicrophoneView and setAudioView later rewrite the name, icon and colours of the one item with
 * a given isQuickType, so the same cell switches to its other label and other action. The
 * OnOfficeKeyboardListener callbacks are passed straight through to the same listener.
 */
package net.dalmefen.view.cusconnectlobby

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.newVibrate
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_COPY
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_CUT
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_DESKTOP
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_FORCEEXIT
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_FULLSCREEN
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_FULLSCREEN_EXIT
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_GAMEMENU
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_PAST
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_SELECTALL
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_TAB
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_TASKMANAGER
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_TRANSWINDOW
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_WINDOWS
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_ZOOMINBIG
import net.dalmefen.view.cuskeyboard.ASSIST_KEY_ZOOMINSMALL
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.OnOfficeKeyboardListener

/**
 * A FrameLayout that holds both button grids and also acts as an OnOfficeKeyboardListener. It owns
 * the item lists and both adapters, and reports every action to listener instead of acting on it
 * itself.
 */
class NewQuickOperationLobbyPanel : FrameLayout, OnOfficeKeyboardListener {
    private val TAG = "KeyboardLobbyPanel"
    /**
     * Receives every action from this panel. While it is null, taps still vibrate and the audio
     * item still changes its look, but no action leaves the panel. The first three constructors
     * leave it null, so the caller must assign it before the posted setup block runs if the
     * initial openAudio(true) is to reach it.
     */
    var listener: OnLobbyPanelListener? = null

    /**
     * Backing items of the programmanageplan_rv grid. It is empty until the posted setup block
     * fills it, and each constructor fills it exactly once. With hookWindowEnable true the order
     * is 0 "游戏菜单", 1 "切换窗口", 2 "任务管理器", 3 "返回桌面", 4 "强退游戏", 5 microphone, 6 audio, 7 fullscreen, 8
     * magnifier. The four setters find their item by isQuickType, not by position.
     */
    var datas: MutableList<QuickOperationBean> = mutableListOf<QuickOperationBean>()
    /**
     * Fixed shortcut items of the quickkbplan_rv grid. All of them have isQuickType 0, and the
     * setters only scan datas, so these six items never change their label or colours after
     * creation.
     */
    var quickdatas: List<QuickOperationBean> =
        listOf(
            QuickOperationBean(
                "全选",
                R.drawable.quickselectall,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
            QuickOperationBean(
                "剪切",
                R.drawable.quickcut,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
            QuickOperationBean(
                "复制",
                R.drawable.quickcopy,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
            QuickOperationBean(
                "粘贴",
                R.drawable.quickstick,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
            QuickOperationBean(
                "Windows",
                R.drawable.quickwindows,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
            QuickOperationBean(
                "Tab",
                R.drawable.quicktab,
                0,
                R.color.text_color_selector,
                R.drawable.shape_5af390sel
            ),
        )


    /**
     * Code-only constructor. All setup waits for the posted block, and listener stays null unless
     * the caller assigns it before that block runs.
     */
    constructor(context: Context) : super(context) {
        // Inflates with attachToRoot true, so the two VeilRecyclerFrameView views become children
        // of this panel and findViewById can reach them later.
        LayoutInflater.from(context).inflate(R.layout.view_newquickoperationlobby, this, true)
        // The block runs on the UI thread after the current message finishes. A listener assigned
        // right after construction is therefore already present here. vibrator and both adapters
        // stay null until this block runs.
        post {
            initVibrator(context)
            // datas is still empty and no adapter exists yet, so this call has no item to restyle.
            // The microphone item gets its look from the onAudioRecordingStateChanged call made
            // after the items are added.
            if (LoginManager.microphoneOpen && !LoginManager.microphoneMute) {
                setMicrophoneView(true)
            } else {
                setMicrophoneView(false)
            }
            // Audio is reported as on here, and the setAudioView(true) call below makes the audio
            // item show its on-state label "声音-开" to match.
            listener?.openAudio(true)
            // The five isQuickType 0 items come first. They keep their selector colours for good,
            // because no setter looks for type 0.
            datas.add(
                QuickOperationBean(
                    "游戏菜单",
                    R.drawable.quickmenu,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "切换窗口",
                    R.drawable.quickchange,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "任务管理器",
                    R.drawable.quickmanagertask,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "返回桌面",
                    R.drawable.quickback,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "强退游戏",
                    R.drawable.quickexit,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            // isQuickType 2 marks the microphone item for setMicrophoneView. It starts with the
            // off label and icon, and onAudioRecordingStateChanged below sets the real state.
            datas.add(
                QuickOperationBean(
                    "麦克风-关",
                    R.mipmap.microphone_def_icon,
                    2,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            // isQuickType 3 marks the audio item for setAudioView.
            datas.add(
                QuickOperationBean(
                    "声音-开",
                    R.mipmap.audio_sel_icon,
                    3,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            // The fullscreen item (type 4) is present only when LoginManager.hookWindowEnable is
            // true. Without it the magnifier moves from index 8 to 7, and onWindowFullScreen finds
            // no item to restyle.
            if (LoginManager.hookWindowEnable) {
                datas.add(
                    QuickOperationBean(
                        "全屏窗口",
                        R.mipmap.fullscreen,
                        4,
                        R.color.blue_c9e2fc,
                        R.drawable.shape_5af390
                    )
                )
            }
            // isQuickType 1 marks the magnifier item for scaleSurfaceView and zoomExit.
            datas.add(
                QuickOperationBean(
                    "放大镜",
                    R.mipmap.scale_def_icon,
                    1,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            // These calls must come after the items are added, since the setters only restyle
            // items already in datas. mProgrammanageAdapter is still null here, so
            // notifyItemChanged is skipped through ?. and the adapter built next starts from the
            // updated items. After this, the audio item shows the green on colours rather than
            // text_color_selector.
            setAudioView(true)
            onAudioRecordingStateChanged()

            // The setters later change fields of these same bean objects and then call
            // notifyItemChanged on this adapter to redraw the matching cell.
            mProgrammanageAdapter = ProgrammanageAdapter(datas)
            // Each tap first runs setVibrate, then branches on the tapped item's current
            // quickName. The toggling items are renamed by the setters, so both labels of each
            // pair are handled here. An unknown name matches no branch and does nothing beyond the
            // vibration.
            mProgrammanageAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "游戏菜单" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_GAMEMENU)
                        listener?.hideLeft()
                    }
                    "返回桌面" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_DESKTOP)
                        listener?.hideLeft()
                    }
                    "任务管理器" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TASKMANAGER)
                        listener?.hideLeft()
                    }
                    "切换窗口" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TRANSWINDOW)
                        listener?.hideLeft()
                    }
                    "全屏窗口" -> {
                        // The fullscreen cell sends ASSIST_KEY_FULLSCREEN while it reads "全屏窗口".
                        // After onWindowFullScreen(true) renames it to "取消全屏", the next branch
                        // sends ASSIST_KEY_FULLSCREEN_EXIT instead.
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN)
                        listener?.hideLeft()
                    }
                    "取消全屏" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN_EXIT)
                        listener?.hideLeft()
                    }
                    "放大镜" -> {
                        // The magnifier works the same way. "放大镜" sends ASSIST_KEY_ZOOMINBIG, and
                        // once scaleSurfaceView(true) renames the item to "退出放大", a tap sends
                        // ASSIST_KEY_ZOOMINSMALL.
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINBIG)
                        listener?.hideLeft()
                    }
                    "退出放大" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINSMALL)
                        listener?.hideLeft()
                    }
                    "声音-关" -> {
                        // The audio cell flips its own state. Its label shows the current state,
                        // so a tap on "声音-关" turns audio on, and setAudioView(true) relabels it
                        // "声音-开". The next tap then turns audio off again.
                        listener?.openAudio(true)
                        setAudioView(true)
                    }
                    "声音-开" -> {
                        listener?.openAudio(false)
                        setAudioView(false)
                    }
                    "麦克风-关" -> {
                        // The microphone branches only tell the listener. The label changes only
                        // when setMicrophoneView or onAudioRecordingStateChanged is called again
                        // afterwards.
                        listener?.openMicrophone(true)
                    }
                    "麦克风-开" -> {
                        listener?.openMicrophone(false)
                    }

                    "强退游戏" -> {
                        // Unlike the other listener actions, this one does not call hideLeft, so
                        // the panel stays as it is after a force exit.
                        listener?.onAssistKeyClick(ASSIST_KEY_FORCEEXIT)
                    }
                }
            }
            // Five columns, so the nine items of the hookWindowEnable case sit in rows of 5 and 4,
            // and the eight items without it in rows of 5 and 3.
            val rv = findViewById<VeilRecyclerFrameView>(R.id.programmanageplan_rv)
            rv.setLayoutManager(GridLayoutManager(rv.context, 5))
            rv.setAdapter(mProgrammanageAdapter)
            // The first argument matches the five-column span. The spacing comes from the qb_px_10
            // dimension, truncated to whole pixels by toInt.
            rv.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false
                )
            );
            // Twelve placeholder items are shown while veiled. setNewData and unVeil follow in the
            // same block, so the real items replace the placeholders before the next frame.
            rv.addVeiledItems(12)
            rv.veil()
            mProgrammanageAdapter?.setNewData(datas)
            rv.unVeil()


            // The second grid uses the same adapter class, with the fixed shortcut list and its
            // own click handler.
            mqualitykbAdapter = ProgrammanageAdapter(quickdatas)
            mqualitykbAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                // Every shortcut sends its assist key and then calls hideLeft. A name outside
                // these six does nothing beyond the vibration.
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "全选" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_SELECTALL)
                        listener?.hideLeft()
                    }
                    "剪切" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_CUT)
                        listener?.hideLeft()
                    }
                    "复制" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_COPY)
                        listener?.hideLeft()
                    }
                    "粘贴" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_PAST)
                        listener?.hideLeft()
                    }
                    "Windows" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_WINDOWS)
                        listener?.hideLeft()
                    }
                    "Tab" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TAB)
                        listener?.hideLeft()
                    }
                }
            }
            // Same five-column layout. The six shortcuts fill one row of 5 and a second row of 1,
            // with qb_px_8 spacing.
            val rv1 = findViewById<VeilRecyclerFrameView>(R.id.quickkbplan_rv)
            rv1.setLayoutManager(GridLayoutManager(rv1.context, 5))
            rv1.setAdapter(mqualitykbAdapter)
            rv1.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv1.context.resources.getDimension(R.dimen.qb_px_8).toInt(), false
                )
            )
            // This grid is veiled and unveiled at once with no setNewData call, because its
            // adapter already got quickdatas when it was built.
            rv1.addVeiledItems(8)
            rv1.veil()
            rv1.unVeil()
        }

    }

    /**
     * Stays null until the posted block calls initVibrator. Until then setVibrate does nothing.
     */
    private var vibrator: Vibrator? = null
    /**
     * Both adapters are null until the posted block builds them. Setter calls made before that
     * still change bean fields, but skip the redraw through ?.
     */
    private var mProgrammanageAdapter: ProgrammanageAdapter? = null
    private var mqualitykbAdapter: ProgrammanageAdapter? = null

    /**
     * Looks up the system vibrator service and casts it to a nullable type, so a missing service
     * leaves vibrator null instead of throwing.
     */
    private fun initVibrator(context: Context) {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Gives tap feedback only when LoginManager.keyVibrate is on and a vibrator was obtained. The
     * value 20 is passed unchanged to newVibrate.
     */
    fun setVibrate() {
        if (LoginManager.keyVibrate) {
            vibrator?.let {
                it.newVibrate(20)
            }
        }
    }

    /**
     * Two-argument constructor for inflation from layout XML. It runs the same posted setup as the
     * code-only constructor, with listener null unless assigned before the block runs.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_newquickoperationlobby, this, true)
        post {
            initVibrator(context)
            if (LoginManager.microphoneOpen && !LoginManager.microphoneMute) {
                setMicrophoneView(true)
            } else {
                setMicrophoneView(false)
            }
            listener?.openAudio(true)
            datas.add(
                QuickOperationBean(
                    "游戏菜单",
                    R.drawable.quickmenu,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "切换窗口",
                    R.drawable.quickchange,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "任务管理器",
                    R.drawable.quickmanagertask,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "返回桌面",
                    R.drawable.quickback,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "强退游戏",
                    R.drawable.quickexit,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "麦克风-关",
                    R.mipmap.microphone_def_icon,
                    2,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "声音-开",
                    R.mipmap.audio_sel_icon,
                    3,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            if (LoginManager.hookWindowEnable) {
                datas.add(
                    QuickOperationBean(
                        "全屏窗口",
                        R.mipmap.fullscreen,
                        4,
                        R.color.blue_c9e2fc,
                        R.drawable.shape_5af390
                    )
                )
            }
            datas.add(
                QuickOperationBean(
                    "放大镜",
                    R.mipmap.scale_def_icon,
                    1,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            setAudioView(true)
            onAudioRecordingStateChanged()

            mProgrammanageAdapter = ProgrammanageAdapter(datas)
            // Same check as setVibrate, written inline. Any change to the feedback rule has to be
            // made here as well.
            mProgrammanageAdapter?.setOnItemClickListener { adapter, view, position ->
                if (LoginManager.keyVibrate) {
                    vibrator?.let {
                        it.newVibrate(20)
                    }
                }
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "游戏菜单" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_GAMEMENU)
                        listener?.hideLeft()
                    }
                    "返回桌面" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_DESKTOP)
                        listener?.hideLeft()
                    }
                    "任务管理器" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TASKMANAGER)
                        listener?.hideLeft()
                    }
                    "切换窗口" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TRANSWINDOW)
                        listener?.hideLeft()
                    }
                    "全屏窗口" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN)
                        listener?.hideLeft()
                    }
                    "取消全屏" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN_EXIT)
                        listener?.hideLeft()
                    }
                    "放大镜" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINBIG)
                        listener?.hideLeft()
                    }
                    "退出放大" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINSMALL)
                        listener?.hideLeft()
                    }
                    "声音-关" -> {
                        listener?.openAudio(true)
                        setAudioView(true)
                    }
                    "声音-开" -> {
                        listener?.openAudio(false)
                        setAudioView(false)
                    }
                    "麦克风-关" -> {
                        listener?.openMicrophone(true)
                    }
                    "麦克风-开" -> {
                        listener?.openMicrophone(false)
                    }
                    "强退游戏" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FORCEEXIT)

                    }
                }
            }
            val rv = findViewById<VeilRecyclerFrameView>(R.id.programmanageplan_rv)
            rv.setLayoutManager(GridLayoutManager(rv.context, 5))
            rv.setAdapter(mProgrammanageAdapter)
            rv.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false
                )
            );
            rv.addVeiledItems(12)
            rv.veil()
            mProgrammanageAdapter?.setNewData(datas)
            rv.unVeil()


            mqualitykbAdapter = ProgrammanageAdapter(quickdatas)
            mqualitykbAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "全选" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_SELECTALL)
                        listener?.hideLeft()
                    }
                    "剪切" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_CUT)
                        listener?.hideLeft()
                    }
                    "复制" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_COPY)
                        listener?.hideLeft()
                    }
                    "粘贴" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_PAST)
                        listener?.hideLeft()
                    }
                    "Windows" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_WINDOWS)
                        listener?.hideLeft()
                    }
                    "Tab" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TAB)
                        listener?.hideLeft()
                    }
                }
            }
            val rv1 = findViewById<VeilRecyclerFrameView>(R.id.quickkbplan_rv)
            rv1.setLayoutManager(GridLayoutManager(rv1.context, 5))
            rv1.setAdapter(mqualitykbAdapter)
            rv1.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv1.context.resources.getDimension(R.dimen.qb_px_8).toInt(), false
                )
            )
            rv1.addVeiledItems(8)
            rv1.veil()
            rv1.unVeil()
        }

    }

    /**
     * Three-argument constructor that passes styleableRes through as the default style attribute.
     * The posted setup is the same as in the other constructors.
     */
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_newquickoperationlobby, this, true)
        post {
            initVibrator(context)
            if (LoginManager.microphoneOpen && !LoginManager.microphoneMute) {
                setMicrophoneView(true)
            } else {
                setMicrophoneView(false)
            }
            listener?.openAudio(true)
            datas.add(
                QuickOperationBean(
                    "游戏菜单",
                    R.drawable.quickmenu,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "切换窗口",
                    R.drawable.quickchange,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "任务管理器",
                    R.drawable.quickmanagertask,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "返回桌面",
                    R.drawable.quickback,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "强退游戏",
                    R.drawable.quickexit,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "麦克风-关",
                    R.mipmap.microphone_def_icon,
                    2,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "声音-开",
                    R.mipmap.audio_sel_icon,
                    3,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            if (LoginManager.hookWindowEnable) {
                datas.add(
                    QuickOperationBean(
                        "全屏窗口",
                        R.mipmap.fullscreen,
                        4,
                        R.color.blue_c9e2fc,
                        R.drawable.shape_5af390
                    )
                )
            }
            datas.add(
                QuickOperationBean(
                    "放大镜",
                    R.mipmap.scale_def_icon,
                    1,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            setAudioView(true)
            onAudioRecordingStateChanged()

            mProgrammanageAdapter = ProgrammanageAdapter(datas)
            mProgrammanageAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "游戏菜单" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_GAMEMENU)
                        listener?.hideLeft()
                    }
                    "返回桌面" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_DESKTOP)
                        listener?.hideLeft()
                    }
                    "任务管理器" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TASKMANAGER)
                        listener?.hideLeft()
                    }
                    "切换窗口" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TRANSWINDOW)
                        listener?.hideLeft()
                    }
                    "全屏窗口" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN)
                        listener?.hideLeft()
                    }
                    "取消全屏" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN_EXIT)
                        listener?.hideLeft()
                    }
                    "放大镜" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINBIG)
                        listener?.hideLeft()
                    }
                    "退出放大" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINSMALL)
                        listener?.hideLeft()
                    }
                    "声音-关" -> {
                        listener?.openAudio(true)
                        setAudioView(true)
                    }
                    "声音-开" -> {
                        listener?.openAudio(false)
                        setAudioView(false)
                    }
                    "麦克风-关" -> {
                        listener?.openMicrophone(true)
                    }
                    "麦克风-开" -> {
                        listener?.openMicrophone(false)
                    }
                    "强退游戏" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_FORCEEXIT)
                    }
                }
            }
            val rv = findViewById<VeilRecyclerFrameView>(R.id.programmanageplan_rv)
            rv.setLayoutManager(GridLayoutManager(rv.context, 5))
            rv.setAdapter(mProgrammanageAdapter)
            rv.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false
                )
            );
            rv.addVeiledItems(12)
            rv.veil()
            mProgrammanageAdapter?.setNewData(datas)
            rv.unVeil()


            mqualitykbAdapter = ProgrammanageAdapter(quickdatas)
            mqualitykbAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "全选" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_SELECTALL)
                        listener?.hideLeft()
                    }
                    "剪切" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_CUT)
                        listener?.hideLeft()
                    }
                    "复制" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_COPY)
                        listener?.hideLeft()
                    }
                    "粘贴" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_PAST)
                        listener?.hideLeft()
                    }
                    "Windows" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_WINDOWS)
                        listener?.hideLeft()
                    }
                    "Tab" -> {
                        listener?.onAssistKeyClick(ASSIST_KEY_TAB)
                        listener?.hideLeft()
                    }
                }
            }
            val rv1 = findViewById<VeilRecyclerFrameView>(R.id.quickkbplan_rv)
            rv1.setLayoutManager(GridLayoutManager(rv1.context, 5))
            rv1.setAdapter(mqualitykbAdapter)
            rv1.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv1.context.resources.getDimension(R.dimen.qb_px_8).toInt(), false
                )
            )
            rv1.addVeiledItems(8)
            rv1.veil()
            rv1.unVeil()
        }

    }

    /**
     * The listener is stored before the block is posted, so the initial openAudio(true) and every
     * tap reach it without a separate assignment.
     */
    constructor(context: Context, listener: OnLobbyPanelListener) : super(context) {
        this.listener = listener
        LayoutInflater.from(context).inflate(R.layout.view_newquickoperationlobby, this, true)
        post {
            initVibrator(context)
            if (LoginManager.microphoneOpen && !LoginManager.microphoneMute) {
                setMicrophoneView(true)
            } else {
                setMicrophoneView(false)
            }
            // this.listener means the property, not the constructor parameter of the same name. A
            // listener swapped in later therefore receives the calls from this block and from both
            // click handlers.
            this.listener?.openAudio(true)
            datas.add(
                QuickOperationBean(
                    "游戏菜单",
                    R.drawable.quickmenu,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "切换窗口",
                    R.drawable.quickchange,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "任务管理器",
                    R.drawable.quickmanagertask,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "返回桌面",
                    R.drawable.quickback,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "强退游戏",
                    R.drawable.quickexit,
                    0,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "麦克风-关",
                    R.mipmap.microphone_def_icon,
                    2,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            datas.add(
                QuickOperationBean(
                    "声音-开",
                    R.mipmap.audio_sel_icon,
                    3,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            if (LoginManager.hookWindowEnable) {
                datas.add(
                    QuickOperationBean(
                        "全屏窗口",
                        R.mipmap.fullscreen,
                        4,
                        R.color.blue_c9e2fc,
                        R.drawable.shape_5af390
                    )
                )
            }
            datas.add(
                QuickOperationBean(
                    "放大镜",
                    R.mipmap.scale_def_icon,
                    1,
                    R.color.text_color_selector,
                    R.drawable.shape_5af390sel
                )
            )
            setAudioView(true)
            onAudioRecordingStateChanged()

            mProgrammanageAdapter = ProgrammanageAdapter(datas)
            // The same dispatch as the other constructors, going through the property so the
            // current listener is used at tap time.
            mProgrammanageAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "游戏菜单" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_GAMEMENU)
                        this.listener?.hideLeft()
                    }
                    "返回桌面" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_DESKTOP)
                        this.listener?.hideLeft()
                    }
                    "任务管理器" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_TASKMANAGER)
                        this.listener?.hideLeft()
                    }
                    "切换窗口" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_TRANSWINDOW)
                        this.listener?.hideLeft()
                    }
                    "全屏窗口" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN)
                        this.listener?.hideLeft()
                    }
                    "取消全屏" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_FULLSCREEN_EXIT)
                        this.listener?.hideLeft()
                    }
                    "放大镜" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINBIG)
                        this.listener?.hideLeft()
                    }
                    "退出放大" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_ZOOMINSMALL)
                        this.listener?.hideLeft()
                    }
                    "声音-关" -> {
                        this.listener?.openAudio(true)
                        setAudioView(true)
                    }
                    "声音-开" -> {
                        this.listener?.openAudio(false)
                        setAudioView(false)
                    }
                    "麦克风-关" -> {
                        this.listener?.openMicrophone(true)
                    }
                    "麦克风-开" -> {
                        this.listener?.openMicrophone(false)
                    }
                    "强退游戏" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_FORCEEXIT)
                    }
                }
            }
            val rv = findViewById<VeilRecyclerFrameView>(R.id.programmanageplan_rv)
            rv.setLayoutManager(GridLayoutManager(rv.context, 5))
            rv.setAdapter(mProgrammanageAdapter)
            rv.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv.context.resources.getDimension(R.dimen.qb_px_10).toInt(), false
                )
            );
            rv.addVeiledItems(12)
            rv.veil()
            mProgrammanageAdapter?.setNewData(datas)
            rv.unVeil()


            mqualitykbAdapter = ProgrammanageAdapter(quickdatas)
            // The shortcut dispatch also goes through the property, for the same reason.
            mqualitykbAdapter?.setOnItemClickListener { adapter, view, position ->
                setVibrate()
                when ((adapter.data[position] as QuickOperationBean).quickName) {
                    "全选" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_SELECTALL)
                        this.listener?.hideLeft()
                    }
                    "剪切" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_CUT)
                        this.listener?.hideLeft()
                    }
                    "复制" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_COPY)
                        this.listener?.hideLeft()
                    }
                    "粘贴" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_PAST)
                        this.listener?.hideLeft()
                    }
                    "Windows" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_WINDOWS)
                        this.listener?.hideLeft()
                    }
                    "Tab" -> {
                        this.listener?.onAssistKeyClick(ASSIST_KEY_TAB)
                        this.listener?.hideLeft()
                    }
                }
            }
            val rv1 = findViewById<VeilRecyclerFrameView>(R.id.quickkbplan_rv)
            rv1.setLayoutManager(GridLayoutManager(rv1.context, 5))
            rv1.setAdapter(mqualitykbAdapter)
            rv1.getRecyclerView().addItemDecoration(
                GridSpacingItemDecoration(
                    5,
                    rv1.context.resources.getDimension(R.dimen.qb_px_8).toInt(), false
                )
            )
            rv1.addVeiledItems(8)
            rv1.veil()
            rv1.unVeil()
        }
    }

    /**
     * The three OnOfficeKeyboardListener callbacks do no work here. Each forwards its arguments
     * unchanged to listener and is dropped while listener is null.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.onPreviewKeyboard(keyboard, showType)
    }

    override fun goMycreatedKeyboardPage() {
        listener?.goMycreatedKeyboardPage()
    }

    override fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {
        listener?.useKeyboard(keybaord, showType)
    }

    fun showOfficalKeyboard() {
    }


    /**
     * Restyles the fullscreen item (type 4) for the given state and redraws it. true switches it
     * to "取消全屏" with the green colours and the shadowed shape, so its next tap sends the exit key.
     * false restores "全屏窗口" with the blue colours.
     */
    fun onWindowFullScreen(windowFullScreen: Boolean) {
        // Fallback position 7, which is where the type 4 item sits when it exists. If
        // hookWindowEnable kept it out, the scan finds nothing, no bean changes, and cell 7 (the
        // magnifier) is redrawn unchanged.
        var index = 6 + 1
        datas.forEach {
            if (it.isQuickType == 4) {
                // indexOf returns the position of the first element equal to this one, which is 7
                // in the standard order.
                index = datas.indexOf(it)
                if (windowFullScreen) {
                    it.quickName = "取消全屏"
                    it.quickIcon = R.mipmap.fullscreen_sel
                    it.quickNameColor = R.color.green_5af390
                    it.quickRootbg = R.drawable.shape_5af390shaw

                } else {
                    it.quickName = "全屏窗口"
                    it.quickIcon = R.mipmap.fullscreen
                    it.quickNameColor = R.color.blue_c9e2fc
                    it.quickRootbg = R.drawable.shape_5af390
                }
            }
        }
        // Only one cell is redrawn. The bean was changed in place, and the adapter is null before
        // setup, so the call is skipped then.
        mProgrammanageAdapter?.notifyItemChanged(index)
    }


    /**
     * Restyles the magnifier item (type 1). true gives "退出放大" and the green look. false gives
     * "放大镜" and the blue look.
     */
    fun scaleSurfaceView(scale: Boolean) {
        // Fallback 8 matches the hookWindowEnable order. Without the fullscreen item the magnifier
        // is at 7, which the scan finds and uses instead.
        var index = 7 + 1
        datas.forEach {
            if (it.isQuickType == 1) {
                index = datas.indexOf(it)
                if (scale) {
                    it.quickName = "退出放大"
                    it.quickIcon = R.mipmap.scale_sel_icon
                    it.quickNameColor = R.color.green_5af390
                    it.quickRootbg = R.drawable.shape_5af390shaw
                } else {
                    it.quickName = "放大镜"
                    it.quickIcon = R.mipmap.scale_def_icon
                    it.quickNameColor = R.color.blue_c9e2fc
                    it.quickRootbg = R.drawable.shape_5af390
                }
            }
        }
        mProgrammanageAdapter?.notifyItemChanged(index)
    }

    /**
     * Restyles the microphone item (type 2). The parameter named scale means microphone on: true
     * gives "麦克风-开" in green, and false gives "麦克风-关" in blue. The fallback index 5 is the
     * microphone's position in datas.
     */
    fun setMicrophoneView(scale: Boolean) {
        var index = 3 + 2
        datas.forEach {
            if (it.isQuickType == 2) {
                index = datas.indexOf(it)
                if (scale) {
                    it.quickName = "麦克风-开"
                    it.quickIcon = R.mipmap.microphone_sel_icon
                    it.quickNameColor = R.color.green_5af390
                    it.quickRootbg = R.drawable.shape_5af390shaw
                } else {
                    it.quickName = "麦克风-关"
                    it.quickIcon = R.mipmap.microphone_def_icon
                    it.quickNameColor = R.color.blue_c9e2fc
                    it.quickRootbg = R.drawable.shape_5af390
                }
            }
        }
        mProgrammanageAdapter?.notifyItemChanged(index)
    }

    /**
     * Restyles the audio item (type 3). true gives "声音-开" in green, and false gives "声音-关" in
     * blue. The fallback index 6 is the audio item's position. The tap handler calls this right
     * after openAudio, so the label follows each toggle.
     */
    fun setAudioView(scale: Boolean) {
        var index = 4 + 2
        datas.forEach {
            if (it.isQuickType == 3) {
                index = datas.indexOf(it)
                if (scale) {
                    it.quickName = "声音-开"
                    it.quickIcon = R.mipmap.audio_sel_icon
                    it.quickNameColor = R.color.green_5af390
                    it.quickRootbg = R.drawable.shape_5af390shaw
                } else {
                    it.quickName = "声音-关"
                    it.quickIcon = R.mipmap.audio_def_icon
                    it.quickNameColor = R.color.blue_c9e2fc
                    it.quickRootbg = R.drawable.shape_5af390
                }
            }
        }
        mProgrammanageAdapter?.notifyItemChanged(index)
    }

    /**
     * Derives the microphone state from LoginManager alone: open and not muted counts as on,
     * anything else as off. For example, microphoneOpen true with microphoneMute true shows
     * "麦克风-关". Calling this again after those flags change is what refreshes the microphone cell.
     */
    fun onAudioRecordingStateChanged() {
        if (LoginManager.microphoneOpen && !LoginManager.microphoneMute) {
            setMicrophoneView(true)
        } else {
            setMicrophoneView(false)
        }
    }

    /**
     * Resets the magnifier item to "放大镜", so its next tap sends ASSIST_KEY_ZOOMINBIG again.
     * Nothing is sent to the listener.
     */
    fun zoomExit() {
        scaleSurfaceView(false)
    }
}
