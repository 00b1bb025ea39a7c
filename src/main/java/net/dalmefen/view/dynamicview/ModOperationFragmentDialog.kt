/*
 * Shows a bottom sheet of actions for one mod: the owner sees delete and, when status is "1",
 * edit, while anyone else sees report. Callers set the mod through widthData before showing,
 * because onViewCreated chooses visible rows from it and onStart wires click handlers that use its
 * id. The isShowing flag, set in show and cleared in onDismiss, keeps repeated show calls from
 * adding the fragment twice. Deleting sends a GET request, broadcasts event 133 on success and
 * closes the sheet either way.
 */
package net.dalmefen.view.dynamicview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.activity.moddetail.ModInfoEntrity
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.dialog.ReportDialog

class ModOperationFragmentDialog : BottomSheetDialogFragment(){
    private val TAG = "FowardFragmentDialog"
    private var storyEntity: ModInfoEntrity? = null
    private var pos = 0
    /**
     * True from show until onDismiss; while true, further show calls return without adding a
     * transaction.
     */
    private var isShowing = false
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme)
    }
    /**
     * Returns this so it can be chained straight into show; it must run before onViewCreated for
     * the row visibility to match the mod.
     */
    fun widthData(mModInfoEntrity: ModInfoEntrity,position: Int) : ModOperationFragmentDialog{
        this.storyEntity = mModInfoEntrity
        this.pos = position
        return this
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG,"onDismiss")
        isShowing = false
        onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_modoperation,null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.operation_modsheetbehavior_rl))
        // Opens the sheet fully expanded instead of at its peek height.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With self "1", delete shows, edit shows only if status is also "1", and report hides;
        // any other value, including a null entity, shows only report.
        if (this.storyEntity?.self == "1"){
            requireView().findViewById<RelativeLayout>(R.id.delmod_rl).visibility = View.VISIBLE
            if (storyEntity?.status == "1"){
                requireView().findViewById<RelativeLayout>(R.id.editmod_rl).visibility = View.VISIBLE
            }else{
                requireView().findViewById<RelativeLayout>(R.id.editmod_rl).visibility = View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.reportmod_rl).visibility = View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.delmod_rl).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.editmod_rl).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.reportmod_rl).visibility = View.VISIBLE
        }


    }
    override fun onStart() {
        super.onStart()
        // Handlers are attached in onStart, after onCreateView has produced the view, and are set
        // again whenever the fragment restarts.
        onClick(requireView().findViewById<TextView>(R.id.tvmod_canle_bt)){
            dismiss()
        }
        onClick(requireView().findViewById<RelativeLayout>(R.id.delmod_rl)){
            // A missing id falls back to an empty string, which is still sent as modId.
            deleteDynamic(storyEntity?.id?:"")
        }
        //举报
        onClick(requireView().findViewById<RelativeLayout>(R.id.reportmod_rl)){
            //举报
            context?.let {
                val reportDialog = ReportDialog(it, storyEntity?.id?:"")
                reportDialog.window?.setWindowAnimations(R.style.Dialog_anim)
                reportDialog.show()
            }
        }
        //编辑
        onClick(requireView().findViewById<RelativeLayout>(R.id.editmod_rl)){
            // The mod id is appended to the upmod URL from Apis; with a null entity the template
            // inserts the text null.
            context?.let { startWebActivity("${Apis.getHwUrlNew("upmod")}&modId=${storyEntity?.id}",it) }
        }
    }
    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) {
            return
        }
        isShowing = true
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // though such a transaction is not restored later.
        manager.beginTransaction()
            .add(this,tag)
            .commitAllowingStateLoss()
    }
    //删除mod
    fun deleteDynamic(modId: String) {
        // The token and mod id are passed through addMac before being sent as request parameters.
        startGetRequest(
            "modZone/deleteMod.json",
            addMac("token" to LoginManager.token, "modId" to modId),
            onSuccess = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    //通知mod已删除
                    EventManager.sendEvent(Event(133))
                    // Event 133 is only sent here, so listeners react only to a confirmed delete.
                    dismiss()
                }
                override fun onError(response: Response<SimpleResult>) {
                    super.onError(response)
                    // On error the sheet still closes, but no event is sent.
                    dismiss()
                }
            }
        )
    }
}
