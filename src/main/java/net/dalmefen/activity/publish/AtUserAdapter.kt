/*
 * Lists users who can be mentioned, each row showing an avatar, a nickname and a check image. The
 * check image reflects whether the user's companyId is in checkedUserMap. toggleChecked flips that
 * membership and redraws the list. The map is the adapter's only selection state, and convert
 * reads it on every bind.
 */
package net.dalmefen.activity.publish

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class AtUserAdapter(datas:MutableList<AtUserEntity>):
        BaseQuickAdapter<AtUserEntity, BaseViewHolder>(R.layout.item_fg_user,datas){
    val checkedUserMap = mutableMapOf<String, AtUserEntity>()

    override fun convert(helper: BaseViewHolder?, item: AtUserEntity?) {
        helper?.getView<RoundImageView>(R.id.item_fguser_headpic)?.showImage(mContext,item?.headPoart)
        helper?.setText(R.id.item_fguser_name,item?.nickname)
        helper?.setImageResource(R.id.item_fguser_checkimg, if(checkedUserMap.containsKey(item?.companyId))R.mipmap.set_select else R.mipmap.set_unselect)
    }

    /**
     * A user with a null companyId can never become checked. notifyDataSetChanged rebinds every
     * row, because the tapped position is not known here.
     */
    fun toggleChecked(user: AtUserEntity) {
        if(checkedUserMap.containsKey(user.companyId)){
            checkedUserMap.remove(user.companyId)
        }else if(user.companyId!=null){
            checkedUserMap.put(user.companyId!!,user)
        }
        notifyDataSetChanged()
    }
}
