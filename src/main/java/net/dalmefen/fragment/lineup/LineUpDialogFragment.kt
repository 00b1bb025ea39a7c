/*
 * Shows a bottom sheet that cannot be cancelled by the user while a queue is waiting. It displays
 * the configuration, queue position, estimated minutes and chosen zone, with buttons to close,
 * cancel the queue, pay for priority or change zone. It registers with EventManager in onCreate
 * and unregisters in onDismiss. While registered, it updates the count and time from
 * EVENT_LINEUPCOUNT bundles and closes itself on EVENT_LINEUPSUCCESSDIALOG. show and onDismiss
 * keep the top-level isLineUpDialogFragmentShowing flag in step with the sheet.
 */
package net.dalmefen.fragment.lineup

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.dalmefen.R
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.goToSetNotification
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showOrderCancelDialog
import net.dalmefen.utils.startWebActivity

class LineUpDialogFragment(val queueEntity: QueueEntity,val selectZone:()->Unit) : BottomSheetDialogFragment(), SubscriberListener {
    private val TAG = "LineUpDialogFragment"
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
        // With cancelling turned off, back-press and outside touches do nothing, so the sheet
        // closes through the dismissAllowingStateLoss calls in this class.
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lineup, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.i(TAG,"onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // The behaviour taken from the layout expands the sheet at once; onStart later replaces
        // sheetBehavior with the behaviour on the dialog's parent view.
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.lineuping_sheetbehavior))
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        requireView().findViewById<TextView>(R.id.curlimittype).text = "当前配置：${queueEntity?.useLimitName}"
        requireView().findViewById<TextView>(R.id.lineup_count).text = queueEntity?.queueNumber.toString()
        requireView().findViewById<TextView>(R.id.lineup_time).text = "约${queueEntity.spendTime}分钟"
        requireView().findViewById<TextView>(R.id.lineup_curzonename).text = "当前选区：${queueEntity.queueZoneName}"
        // isFree == 1 chooses the recommendation text here, and the same check further down shows
        // the pay button only in that case.
        requireView().findViewById<TextView>(R.id.lineuping_content).text = if (queueEntity?.isFree ==1) "当前区域排队火爆，为您推荐以下方式缩短排队时间" else "付费队列排队中，您可以更换选区"
        onClick(requireView().findViewById<ImageView>(R.id.lineuping_close)) {
            XrEvent.addEvent("queue_hide")
            dismissAllowingStateLoss()
        }
        onClick(requireView().findViewById<TextView>(R.id.lineup_cancel)){
            //取消排队
            XrEvent.addEvent("queue_quit")
            // Nothing is cancelled until the confirm dialog's callback runs; then the sheet closes
            // and EVENT_CANCELLINEUP is broadcast through EventManager.
            context?.showOrderCancelDialog{
                this@LineUpDialogFragment.dismissAllowingStateLoss()
                EventManager.sendEvent(Event(EventType.EVENT_CANCELLINEUP))
            }
        }
        onClick(requireView().findViewById<RelativeLayout>(R.id.lineup_pay_btn)){
            //付费优先
            XrEvent.addEvent("queue_pay")
            // The web page opens only when a context exists, but the sheet is dismissed either
            // way.
            context?.let { Apis.getHwUrlNew("payarea").startWebActivity(it) }
             dismissAllowingStateLoss()
        }
        onClick(requireView().findViewById<LinearLayout>(R.id.lineup_transzone_btn)) {
            //切换选区
            XrEvent.addEvent("queue_replace")
            // selectZone runs before the dismissal; when the sheet is built by newInstance, it
            // calls the listener's onLineUpTransZone.
            selectZone()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<RelativeLayout>(R.id.lineup_pay_btn).visibility = if (queueEntity.isFree == 1) View.VISIBLE else View.GONE

        //点击开启通知
        onClick(requireView().findViewById<TextView>(R.id.gotosetnotifypermission)){
            context?.goToSetNotification()
        }

    }

    /** The listener of the connect bases (see newInstance): the zone change, and the dismissal. */
    private var lineupListener: OnLineUpListener? = null

    fun setLineupListener(listener: OnLineUpListener) {
        lineupListener = listener
    }

    /**
     * onDismiss does the teardown in one place: it notifies the listener, unregisters from
     * EventManager and clears the flag that show set.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        lineupListener?.onLineupDismiss()
        EventManager.unRegister(this@LineUpDialogFragment)
        isLineUpDialogFragmentShowing = false
    }

    override fun onStart() {
        super.onStart()
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val rootView = view!!
        // post waits until layout has run, so bottomSheet has a measured height. Setting the peek
        // height to that full height makes the collapsed state show the whole sheet. The
        // transparent parent lets the layout's own background show through.
        rootView.post {
            val parent=rootView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            sheetBehavior = params.behavior as BottomSheetBehavior<*>
            sheetBehavior.peekHeight= bottomSheet?.height!!
            parent.setBackgroundColor(Color.TRANSPARENT)
        }

    }
    fun show(manager: FragmentManager){
        isLineUpDialogFragmentShowing = true
        // The flag is set before the transaction, and commitAllowingStateLoss lets the add go
        // through even after the host has saved its state.
        manager.beginTransaction().add(this,"lineuping").commitAllowingStateLoss()
    }

    override fun onEvent(event: Event) {
        when(event.eventType){
            EventType.EVENT_LINEUPSUCCESSDIALOG -> {
                LogUtil.i(TAG,"EVENT_LINEUPSUCCESSDIALOG dismiss")
                dismissAllowingStateLoss()
            }
            // The bundle holds "number" as a String and "spendTime" as an Int; for example, "3"
            // and 5 show 3 and 约5分钟. A number of "0" closes the sheet.
            EventType.EVENT_LINEUPCOUNT -> {
                (event.data as Bundle).let {
                    requireView().findViewById<TextView>(R.id.lineup_count)?.text =  it.getString("number")
                    requireView().findViewById<TextView>(R.id.lineup_time)?.text =  "约${ it.getInt("spendTime")}分钟"
                    if (it.getString("number") == "0"){
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG,"onResume")
        // This check runs on every resume, so coming back from the settings screen opened by the
        // tip updates the tip. A missing context or any exception counts as disabled and shows the
        // tip.
        val isChannel:Boolean  = try {
            context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }?:false
        }catch (e:java.lang.Exception){
            LogUtil.e(TAG,e.message,e)
            false
        }
        if (!isChannel) {
            requireView().findViewById<LinearLayout>(R.id.notifypermissiontiplayout)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.notifypermissiontiplayout)?.visibility = View.GONE
        }
    }

    companion object {
        /** The connect bases' form: changing the zone goes to the listener given by setLineupListener. */
        fun newInstance(queueEntity: QueueEntity): LineUpDialogFragment {
            // lateinit lets the lambda capture dialog before it is assigned; the lambda reads it
            // only on a click, which comes after the assignment.
            lateinit var dialog: LineUpDialogFragment
            dialog = LineUpDialogFragment(queueEntity) { dialog.lineupListener?.onLineUpTransZone() }
            return dialog
        }
    }
}
