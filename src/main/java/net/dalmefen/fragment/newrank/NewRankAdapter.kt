/*
 * Shows a list of Model groups, each row holding the group name and a nested vertical RecyclerView
 * of its sections. Every bind builds a fresh NewItemRankAdapter from modleVos and attaches it with
 * a new LinearLayoutManager, so inner adapters are not reused across rows.
 */
package net.dalmefen.fragment.newrank

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.view.homeview.ComeGameBean

class NewRankAdapter(data: List<Model>) :
    BaseQuickAdapter<Model, BaseViewHolder>(data) {


    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {

        // layoutResId is ignored, so every row inflates item_rankviewall; attachToRoot false
        // leaves attaching the view to the RecyclerView.
        val inflate = mLayoutInflater.inflate(R.layout.item_rankviewall, parent, false)
        return inflate
    }

    override fun convert(helper: BaseViewHolder?, item: Model?) {
        helper?.setText(R.id.itemrank_name, item?.name)
        // When modleVos is null, itemRankAdapter stays null and the inner RecyclerView gets a null
        // adapter.
        val itemRankAdapter = item?.modleVos?.let { NewItemRankAdapter(it) }
        itemRankAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item1 = adapter.getData().get(position) as ComeGameBean
            val id = view.getId()
        }
        helper?.getView<RecyclerView>(R.id.itemrank_recycler)?.apply {
            val linearLayoutManager = LinearLayoutManager(context)
            setLayoutManager(linearLayoutManager)
            setAdapter(itemRankAdapter)
        }


    }
}
