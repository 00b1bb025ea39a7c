/*
 * Shows host entries as a horizontal list inside a bottom-sheet styled dialog. Callers pass the
 * data through setGameHost, which only stores a copy. The list reaches the adapter once, in
 * initView during onViewCreated, so it has to be set before the view is created. The close icon
 * dismisses the dialog.
 */
package net.dalmefen.fragment.hostdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlin.jvm.JvmStatic
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HostInfoBean
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.utils.onClick

class HostDialogFragment : BaseDialogFragment<HostDialogContract.HostDialogView,HostDialogContract.HostDialogPresenter>(),HostDialogContract.HostDialogView {
    companion object{
        @JvmStatic
        fun newInstance():HostDialogFragment{
          return  HostDialogFragment()
        }
    }


    override var presenter: HostDialogContract.HostDialogPresenter=HostDialogPresenterImpl()

    /**
     * Starts with an empty list; initView later replaces its data with mhostlist.
     */
    var mHostAdapter: HostAdapter? =HostAdapter(mutableListOf())
    var mhostlist= mutableListOf<HostInfoBean>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hostdialog,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        onViewClick()


    }

    private fun onViewClick() {
     requireView().findViewById<ImageView>(R.id.host_close)
         .onClick {
             dismiss()
         }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheet)
        setCancelable(true)


    }



    override fun isFullScreen(): Boolean =false

    private fun initView() {
        requireView().findViewById<VeilRecyclerFrameView>(R.id.host_rv).apply{

            setLayoutManager(LinearLayoutManager(this.context,LinearLayoutManager.HORIZONTAL,false))
            setAdapter(mHostAdapter)
            // Ten placeholder rows are added and veiled. The real data is then set and the veil is
            // removed right away, within the same call.
            addVeiledItems(10)
            veil()
            mHostAdapter?.setNewData(mhostlist)
            requireView().findViewById<VeilRecyclerFrameView>(R.id.host_rv).unVeil()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setGameHost(mhostInfo: List<HostInfoBean>?){
        // A null list leaves the current one unchanged. Otherwise a copy is stored, and calls made
        // after the view exists never reach the adapter.
        if (mhostInfo!=null){
            mhostlist=mhostInfo.toMutableList()
        }
    }

}
