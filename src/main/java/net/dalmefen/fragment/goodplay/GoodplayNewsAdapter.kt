/*
 * Binds each news-list entry into an item_news row, choosing between an advertisement layout and
 * an article layout by the entry's advertising flag. convert fills either the ad title and picture
 * from the nested ad config, or the article's intro, picture, browse count, time and read-state
 * colour. It then sets visibility so that only one of the two sets of views is shown.
 */
package net.dalmefen.fragment.goodplay

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner

import org.jetbrains.anko.textColor

class GoodplayNewsAdapter(datas: MutableList<InformationEntrity>):
        BaseQuickAdapter<InformationEntrity, BaseViewHolder>(R.layout.item_news,datas){
    override fun convert(helper: BaseViewHolder?, item: InformationEntrity?) {
        helper?.run {
            // Only the exact string "1" counts as an ad. InformationEntrity defaults this field to
            // "1", so an entry that never sets it renders as an ad.
            if(item?.advertising=="1") {
                helper.setText(R.id.find_news_ad_title_tv, item?.ydnFreeTimeDailytaskOuradverConfig?.adverlocationdescript)
                helper.getView<ImageView>(R.id.find_news_iv)?.run {
                    // toString on a null URL passes the text "null" rather than null to the image
                    // loader.
                    showImageCorner(this, mContext, item?.ydnFreeTimeDailytaskOuradverConfig?.adverlocationpictureurl.toString())
                }
            }else{
                helper.setText(R.id.find_news_title_tv,item?.introduction)
                helper.getView<ImageView>(R.id.find_news_iv)?.run {
                    showImageCorner(this, mContext, item?.picurl.toString())
                }
                // A null browse count likewise shows the text "null".
                helper.setText(R.id.find_news_read_count_tv, item?.browsenum.toString())
                helper.setText(R.id.find_news_time_data_tv, item?.createtime)
                // "0" selects the lighter black_666 colour, and any other value, including null,
                // selects black_232323. Both title views are recoloured on each article bind, so a
                // recycled row never keeps another entry's colour.
                if(item?.news=="0"){
                    helper?.getView<TextView>(R.id.find_news_title_tv)?.run {
                        textColor = this@GoodplayNewsAdapter.mContext.resources.getColor(R.color.black_666)
                    }
                    helper?.getView<TextView>(R.id.find_news_ad_title_tv)?.run {
                        textColor = this@GoodplayNewsAdapter.mContext.resources.getColor(R.color.black_666)
                    }
                }else{
                    helper?.getView<TextView>(R.id.find_news_title_tv)?.run {
                        textColor = this@GoodplayNewsAdapter.mContext.resources.getColor(R.color.black_232323)
                    }
                    helper?.getView<TextView>(R.id.find_news_ad_title_tv)?.run {
                        textColor = this@GoodplayNewsAdapter.mContext.resources.getColor(R.color.black_232323)
                    }
                }

            }
            // Visibility is reset on every bind for the same reason: only advertising "1" shows
            // the ad logo and ad title, and anything else shows the count row and news title.
            helper.setVisible(R.id.find_news_count_rl,item?.advertising!="1")
            helper.setVisible(R.id.ad_logo,item?.advertising=="1")
            helper.setVisible(R.id.find_news_title_tv,item?.advertising!="1")
            helper.setVisible(R.id.find_news_ad_title_tv,item?.advertising=="1")
        }
    }
}
