/*
 * Banner adapter that inflates the mod-detail banner item for each holder and shows each string of
 * the list as an image in it.
 */
package net.dalmefen.activity.moddetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.youth.banner.adapter.BannerAdapter

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage

class ModDetailBannerAdapter(bannerList: List<String>,var context:Context) :
    BannerAdapter<String, ModDetailViewHolder>(bannerList) {
    var TAG="HomeBannerAdapter"
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ModDetailViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_moddetail_banner,parent,false)
        LogUtil.d(TAG,"onCreateHolder")
        return ModDetailViewHolder(view)
    }

    override fun onBindView(holder: ModDetailViewHolder?, data: String?, position: Int, size: Int) {
        // A null entry is passed on as an empty string, and a holder without the image view is
        // skipped.
        holder?.itemmoddetailbg?.let { it.showImage(it.context, data?:"", R.mipmap.banner_defaut) }
    }
}
