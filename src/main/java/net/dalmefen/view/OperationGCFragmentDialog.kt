/*
 * Shows a bottom sheet that lets the user copy a piece of content to the clipboard or report it to
 * the server. A caller first stores the values with widthData, then calls the overridden show,
 * which adds the fragment in a transaction and ignores further calls while isShowing is true.
 * onViewCreated expands the sheet and fills the views from the stored fields, and onStart binds
 * the click handlers. A report goes through report, whose success callback shows a toast and
 * dismisses the sheet, and onDismiss clears isShowing again.
 */
package net.dalmefen.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.cbman.roundimageview.RoundImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

/**
 * 内容复制与举报弹窗
 */
class OperationGCFragmentDialog : BottomSheetDialogFragment() {
    private var TAG = "FowardFragmentDialog"
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Sent as the report's target parameter, and also read by initDataView to choose between the
     * two layouts.
     */
    private var mTarget: String = ""
    private var mTargetId: String = ""
    private var mheadportrait: String = ""
    private var mContent: String = ""
    private var pos: Int? = 0
    private var mtype: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG,"onDismiss")
        // Cleared here so that show accepts a later call; show sets it before committing the add.
        isShowing = false
        onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_operationgc, null)
    }

    /**
     * Relies on the fields set by widthData and on view!!, so it must only run once the view
     * exists and after widthData, as onViewCreated ensures.
     */
    private fun initDataView() {
        // target 为 "1" 时隐藏复制入口和顶部内容区
        if (mTarget == "1") {
            view!!.findViewById<RelativeLayout>(R.id.rl_gpcopy).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_op_top).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_op_bottom).background = context?.let {
                AppCompatResources.getDrawable(
                    it, R.drawable.bg_cor8_top_242c40
                )
            }
        } else {
            // This branch shows the header with the avatar and content text, and gives the bottom
            // area a plain white background instead of the rounded-top drawable.
            view!!.findViewById<ImageView>(R.id.iv_op_close).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rl_op_top).visibility = View.VISIBLE
            view!!.findViewById<RoundImageView>(R.id.riv_op_heard).also {
                context?.let { it1 -> it.showImage(it1, mheadportrait) }
            }
            view!!.findViewById<TextView>(R.id.riv_op_content).text = mContent
            view!!.findViewById<RelativeLayout>(R.id.rl_op_bottom).background =
                context?.let { AppCompatResources.getDrawable(it, R.color.white_ffff) }
        }
    }

    private var isShowing = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The behavior comes from rl_opsheetbehavior inside this fragment's own layout and is
        // forced to STATE_EXPANDED, so the sheet opens fully and not at its peek height.
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.rl_opsheetbehavior))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        initDataView()
    }

    /**
     * 设置复制、举报和关闭按钮的点击事件
     */
    override fun onStart() {
        super.onStart()
        // Copies mContent as plain text, confirms with a toast, then closes the sheet.
        requireView().findViewById<RelativeLayout>(R.id.rl_gpcopy).onClick {
            val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("copyto", mContent)
            cmb.setPrimaryClip(mClipData)
            context?.also { CusToast.show(it, "已复制到剪贴板") }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_gcreport).onClick {
            // A blank token counts as logged out, so an EVENT_SHOWLOGIN event is sent in place of
            // the report and the sheet stays open.
            if (LoginManager.getToken().isNotBlank()) {
                report()
            } else {
                EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
            }
        }
        requireView().findViewById<ImageView>(R.id.riv_op_close).onClick {
            dismissAllowingStateLoss()
        }
        // iv_op_close is hidden by initDataView unless target is "1".
        requireView().findViewById<ImageView>(R.id.iv_op_close).onClick {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Stores the display and report values and returns this, so a caller can chain
     * widthData(...).show(manager, tag).
     */
    fun widthData(
            targetId: String,
            headportrait: String,
            content: String,
            target: String,
            position: Int,
            type: String,
    ): OperationGCFragmentDialog {
        mTarget = target
        mTargetId = targetId
        mheadportrait = headportrait
        mContent = content
        pos = position
        mtype = type
        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Stops the same instance from being added twice, for example after two quick taps;
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        if (isShowing) {
            return
        }
        isShowing = true
        manager.beginTransaction()
                .add(this, tag)
                .commitAllowingStateLoss()
    }

    /**
     * 提交举报
     */
    fun report() {
        // The four values are passed through addMac and sent as GET parameters; the token is read
        // again at send time, not taken from the login check.
        startGetRequest("game/report.json", addMac(
                "target" to mTarget.toString(),//举报的对象类型
                "targetId" to mTargetId.toString(),//举报的对象id
                "token" to LoginManager.getToken(),
                "type" to mtype.toString(),//举报类型
        ), callback = object : JsonCallback<SimpleResult>() {
            override fun onSuccess(response: Response<SimpleResult>) {
                super.onSuccess(response)
                context?.also { CusToast.show(it, "举报成功") }
                // Dismissal only happens on success; on error the sheet stays open and no toast is
                // shown here.
                dismissAllowingStateLoss()
            }

            override fun onError(response: Response<SimpleResult>) {
                super.onError(response)
            }
        })
    }

}
