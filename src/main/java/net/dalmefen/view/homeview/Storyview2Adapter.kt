/*
 * Binds each answer's title into an item_storyview1 row and registers vote_lay for child clicks;
 * StoryView2 uses it as its clickable voting list.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.newfollow.AnswersEntity

class Storyview2Adapter (datas: List<AnswersEntity>) :
    BaseQuickAdapter<AnswersEntity, BaseViewHolder?>(datas) {
    /**
     * Ignores layoutResId and always inflates item_storyview1, not attached to the parent.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {

        val view: View = mLayoutInflater.inflate(R.layout.item_storyview1, parent, false)

        return view
    }

    override fun convert(helper: BaseViewHolder?, item: AnswersEntity?) {
        helper?.setText(R.id.item_vote_tv, item?.title)
        helper?.addOnClickListener(R.id.vote_lay)
    }
}
