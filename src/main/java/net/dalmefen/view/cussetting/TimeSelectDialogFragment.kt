/*
 * A modal dialog that lets the user pick a duration with an hour wheel (1–24) and a circular
 * minute wheel (0–59), then returns the result through a callback. The caller supplies both
 * callbacks through the secondary constructor. onViewCreated fills the wheels and wires the
 * buttons, and either button closes the dialog. onStart and onStop bracket the page with analytics
 * start and end events.
 */
package net.dalmefen.view.cussetting

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_timesleect.view.*
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.WheelView
import net.dalmefen.utils.onClick

/**
 *
 * Description:时间选择对话框
 *
 */
class TimeSelectDialogFragment() :
    AppCompatDialogFragment() {

    /**
     * Both callbacks are lateinit. Only surecallback is checked before the buttons are wired.
     */
    lateinit var cancelCallBack: () -> Unit
    lateinit var surecallback: (first: Int, second: Int) -> Unit

    /**
     * The fragment manager re-creates the dialog after a rotation or a restore through the
     * no-argument constructor, without callbacks; such a dialog closes in onViewCreated.
     */
    constructor(
        cancelCallBack: () -> Unit,
        surecallback: (first: Int, second: Int) -> Unit
    ) : this() {
        this.cancelCallBack = cancelCallBack
        this.surecallback = surecallback
    }

    private  val TAG ="TimeSelectDialogFragment"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialogfragment)
        // Back presses and outside touches do not close the dialog, so only the two buttons can
        // dismiss it.
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent. The window size comes from setLayout in onStart
        // instead.
        return inflater.inflate(R.layout.fragment_timesleect, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::surecallback.isInitialized) return dismissAllowingStateLoss()
        onClick(requireView().timeselect_sure) {
            try {
                // The unit suffix is stripped from the centred wheel text, so "3小时" becomes 3. If
                // parsing fails, the error is logged, surecallback is skipped, and the dialog
                // still closes.
                val curhour = requireView().timeselect_wheehour.getCenterItem().replace("小时", "")
                    .toInt()
                val curmin = requireView().timeselect_wheelmins.getCenterItem().replace("分钟", "")
                    .toInt()
                surecallback(curhour, curmin)
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
            dismissAllowingStateLoss()
        }
        onClick(requireView().timeselect_cancel) {
            cancelCallBack()
            dismissAllowingStateLoss()
        }
        requireView().timeselect_wheehour?.let {
            it.setSelectTextColor(Color.parseColor("#5af390"))
            it.setNormalTextColor(Color.parseColor("#999999"))
            it.setTextSize(14)
            it.setNormalTextSize(14)
            // Adds entries for 1 through 24 hours, so no zero-hour choice exists.
            for (index in 1 until 25) {
                it.addData("${index}小时")
            }
        }
        requireView().timeselect_wheelmins?.let {
            it.setSelectTextColor(Color.parseColor("#5af390"))
            it.setNormalTextColor(Color.parseColor("#999999"))
            it.setTextSize(14)
            it.setNormalTextSize(14)
            it.setCenterItem(0)
            it.setCircle(true)
            // Adds 0 through 59 minutes. setCircle makes the minute wheel wrap around.
            for (index in 0 until 60) {
                it.addData("${index}分钟")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        MobclickAgent.onPageEnd(TimeSelectDialogFragment::class.java.name)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.i(TAG, "onStart")
        MobclickAgent.onPageStart(TimeSelectDialogFragment::class.java.name)
        // Runs after the dialog window exists, stretching it to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    }
}
