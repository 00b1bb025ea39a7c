/*
 * Renders the chosen-game tabs as text labels. The tab whose steamid equals selectTab is drawn in
 * white bold on a filled background, and every other tab in normal dark text on a white
 * background.
 */
package net.dalmefen.fragment.homenews

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class HomeNewTabAdapter(datas: MutableList<NewsTabEntity>, val callback: (String) -> Unit) : BaseQuickAdapter<NewsTabEntity, BaseViewHolder>(R.layout.item_home_game_news_tab, datas) {

    /**
     * Changing this only restyles rows when they are bound again.
     */
    var selectTab = "all"

    override fun convert(helper: BaseViewHolder?, item: NewsTabEntity?) {
        val tab = helper?.getView<TextView>(R.id.item_homegamenews_tab) ?: return
        tab.text = item?.title
        // The selected row calls callback with its steamid on every bind, including scroll
        // rebinds, not only when tapped.
        if (item?.steamid == selectTab) {
            item?.steamid?.let { it1 -> callback.invoke(it1) }
            tab.textColorResource = R.color.white
            tab.setTypeface(null, Typeface.BOLD)
            tab.backgroundResource = R.drawable.bg_cor4_solide_41d058
        } else {
            tab.textColorResource = R.color.black_333
            tab.setTypeface(null, Typeface.NORMAL)
            tab.backgroundResource = R.drawable.bg_cor4_solide_white
        }
    }


}
