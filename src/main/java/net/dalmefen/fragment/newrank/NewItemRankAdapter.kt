/*
 * Shows a list of ModleVo sections, choosing one of four row layouts from each item's type. The
 * type keys registered at construction are the values ModleVo.getItemType returns. The base
 * adapter inflates the layout for that type, and convert finds the rank view for the same type and
 * hands it the item.
 */
package net.dalmefen.fragment.newrank

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import net.dalmefen.R
import net.dalmefen.view.homeview.RankView2
import net.dalmefen.view.homeview.RankView3
import net.dalmefen.view.homeview.RankView4
import net.dalmefen.view.homeview.RankView5

class NewItemRankAdapter(data: List<ModleVo>) :
    BaseMultiItemQuickAdapter<ModleVo, NewFindViewHolder>(data) {
    init {
        // Keys 0 to 3 must match ModleVo.getItemType; an unknown style code yields 0 and so gets
        // item_rankview2.
        addItemType(0,R.layout.item_rankview2)
        addItemType(1,R.layout.item_rankview3)
        addItemType(2,R.layout.item_rankview4)
        addItemType(3,R.layout.item_rankview5)




    }

    override fun convert(helper: NewFindViewHolder?, item: ModleVo?) {
        when(helper?.itemViewType){
            0->{
                val rankView2 = helper?.getView<RankView2>(R.id.item_rank2)
                // setNewData runs later on the UI thread through post and is skipped for a null
                // item; the other three branches follow the same pattern.
                rankView2?.post { if(item!=null){rankView2.setNewData(item) }}
            }
            1->{
                val rankView3 = helper?.getView<RankView3>(R.id.item_rank3)
                rankView3?.post { if(item!=null){rankView3.setNewData(item) }}
            }
            2->{
                val rankView4 = helper?.getView<RankView4>(R.id.item_rank4)
                rankView4?.post { if(item!=null){rankView4.setNewData(item) }}
            }
            3->{
                val rankView5 = helper?.getView<RankView5>(R.id.item_rank5)
                rankView5?.post { if(item!=null){rankView5.setNewData(item) }}
            }

        }


    }
}
