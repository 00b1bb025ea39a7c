/*
 * Hosts a sliding side menu made of an inflated layout and two child panels: a quick-operation
 * panel and a right menu. It creates both after construction and acts as the listener for each.
 * Panel events pass up through this view to the OnMenuLabbyListener given to setConfig. Calls from
 * outside, such as setAssistKeyHide or zoomExit, pass down to the child panels. The isShowMore
 * flag records whether the left area is open, and every change to it is pushed to the right menu.
 */
package net.dalmefen.view.menulabby

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import net.dalmefen.R
import net.dalmefen.entity.MouseOption
import net.dalmefen.utils.hideFromRight
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromRight
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.cusconnectlobby.NewQuickOperationLobbyPanel
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener

class NewCusMoreLabby : FrameLayout, OnLobbyPanelListener, OnLobbyRightPanelListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    )

    private val TAG = "NewCusMoreLabby";

    /**
     * Target for forwarded panel events; until setConfig is called it is null, so those events go
     * nowhere.
     */
    private var listener: OnMenuLabbyListener? = null

    /**
     * True while the left area is slid in; showMoreQuick, hideLeft and the empty-area tap are the
     * only writers here.
     */
    public var isShowMore = false;

    private var newQuickOperationLobbyPanel: NewQuickOperationLobbyPanel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_newmore_labby, this, true)
        // The panels are built in a posted block, so they exist only after it runs; before that,
        // every forwarding call below on them does nothing.
        post {
            if (newQuickOperationLobbyPanel == null)
                newQuickOperationLobbyPanel = NewQuickOperationLobbyPanel(context, this)
            findViewById<RelativeLayout>(R.id.newmore_labby_rl).addView(newQuickOperationLobbyPanel)
            if (newCusRightMenuLabby == null) {
                newCusRightMenuLabby = NewCusRightMenuLabby(context, this, this)
            }
            findViewById<RelativeLayout>(R.id.newright_menulabby_rl).addView(newCusRightMenuLabby)
        }
        // A tap on the empty area closes the left area the same way hideLeft does.
        findViewById<View>(R.id.new_quick_emptyview).onClick {
            findViewById<RelativeLayout>(R.id.newmore_leftlabby_rl).hideFromRight()
            isShowMore = false;
            newCusRightMenuLabby?.moreViewStatus(isShowMore)
        }
    }

    public fun onWindowFullScreen(isWindowFullScreen: Boolean) {
        newQuickOperationLobbyPanel?.onWindowFullScreen(isWindowFullScreen);
    }

    var onLobbyPanelListener: OnLobbyPanelListener? = null
    /**
     * Toggles the left area: when isShowMore is true it slides out and becomes false, otherwise it
     * slides in and becomes true; the right menu then gets the new state.
     */
    override fun showMoreQuick(onLobbyPanelListener: OnLobbyPanelListener?) {
        this.onLobbyPanelListener = onLobbyPanelListener
        if (isShowMore) {
            findViewById<RelativeLayout>(R.id.newmore_leftlabby_rl).hideFromRight()
            isShowMore = false;
        } else {
            findViewById<RelativeLayout>(R.id.newmore_leftlabby_rl).showFromRight()
            isShowMore = true;
        }
        newCusRightMenuLabby?.moreViewStatus(isShowMore);
    }

    override fun onAssistKeyClick(keycode: Int) {
        super.onAssistKeyClick(keycode)
        listener?.onAssistKeyClick(keycode)
    }

    /**
     * Closes the left area even if it is already hidden, and still reports false to the right
     * menu.
     */
    override fun hideLeft() {
        super.hideLeft()
        findViewById<RelativeLayout>(R.id.newmore_leftlabby_rl).hideFromRight()
        isShowMore = false;
        newCusRightMenuLabby?.moreViewStatus(isShowMore);
    }

    public fun setConfig(listener: OnMenuLabbyListener) {
        this.listener = listener
    }


    override fun showhidekb(ishide: Boolean) {
        super.showhidekb(ishide)
        listener?.onkeyhideshow(ishide)
    }

    override fun mouseModeChange(mouseOption: MouseOption) {
        super.mouseModeChange(mouseOption)
        listener?.onMoreCusorOptionChanged(mouseOption);
    }

    /**
     * The initializer runs after the init block in declaration order, but the panel is assigned
     * later in the posted block, so this null does not overwrite it.
     */
    private var newCusRightMenuLabby: NewCusRightMenuLabby? = null

    /**
     * The calls that reach this method and the ones below it only pass through to a child panel;
     * they have no effect until the posted block has built that panel.
     */
    public fun setAssistKeyHide(hide: Boolean) {
        newCusRightMenuLabby?.setAssistKeyHide(hide)
    }

    public fun mouseModeStatusChange(curMouseOption: MouseOption) {
        newCusRightMenuLabby?.mouseModeStatusChange(curMouseOption);
    }

    public fun scaleSurfaceView(isScale: Boolean) {
        newQuickOperationLobbyPanel?.scaleSurfaceView(isScale)
    }

    override fun openMicrophone(wantOpen: Boolean) {
        super.openMicrophone(wantOpen)
        listener?.onMicrophoneOpen(wantOpen)
    }

    override fun openAudio(wantOpen: Boolean) {
        super.openAudio(wantOpen)
        LogUtil.d("FFF","wantOpen:"+wantOpen)
        listener?.openAudio(wantOpen)
    }

    public fun onAudioRecordingStateChanged() {
        newQuickOperationLobbyPanel?.onAudioRecordingStateChanged()
    }

    public fun zoomExit() {
        newQuickOperationLobbyPanel?.zoomExit()
    }

    public fun setImeEnCn(isCn: Boolean) {
        newCusRightMenuLabby?.setImeEnCn(isCn)
    }
}
