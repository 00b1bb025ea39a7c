/*
 * Shows the mod tutorial list in a veiled RecyclerView. On view creation it sets up the adapter,
 * empty view and placeholder rows, then asks the presenter to load. The presenter answers through
 * showMod, which lifts the veil and swaps in the list. Tapping a row passes that entry's jump URL
 * to startWebActivity.
 */
package net.dalmefen.fragment.modmade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.utils.startWebActivity

/**
 * A simple [Fragment] subclass.
 */
class ModMadeFragment :
    BaseFragment<ModMadeContract.ModMadeView, ModMadeContract.ModMadePresenter>(),
    ModMadeContract.ModMadeView {
    override var presenter: ModMadeContract.ModMadePresenter = ModMadePresenterImpl()

    private val mModAdapter = ModMadeAdapter(ArrayList())

    private val createdtemtptyView: MineComEmptyView by lazy {
        MineComEmptyView(requireContext())
    }

    companion object {
        @JvmStatic
        fun newInstance() = ModMadeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_modmade, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is attached and veiled before the request starts, so showMod always finds it in
        // place.
        initRecycler()
        initData()
    }

    private fun initData() {
        presenter.modRecommend()
    }

    private fun initRecycler() {
        mModAdapter.apply {
            setEmptyView(createdtemtptyView)
            setOnItemClickListener { adapter, _, position ->
                val modEntity = adapter.getItem(position) as ModMadeEntity
                val item = modEntity.jumpLinkVo
                // A null jumpLinkVo or jumpurl also differs from "", so the branch runs, but the
                // safe-call chain below then starts nothing.
                if (item?.jumpurl != "") {
                    // context is null once the fragment is detached, and then no page is opened.
                    context?.apply {
                        modEntity.jumpLinkVo?.jumpurl?.startWebActivity(this)
                    }
                }
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.mod_maderv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mModAdapter)
            // Nine placeholder rows stand in for content until unVeil.
            addVeiledItems(9)
            veil()
        }
    }

    override fun showMod(modPageEntity: List<ModMadeEntity>?) {
        // Unveils on every call, including the null sent on failure, so placeholders never remain
        // after a response.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.mod_maderv).unVeil()
        // A null list leaves the adapter's contents as they are, so a failed first load keeps the
        // list empty.
        modPageEntity?.apply {
            mModAdapter?.setNewData(this)
        }
    }
}
