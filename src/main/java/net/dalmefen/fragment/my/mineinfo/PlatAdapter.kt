/*
 * Binds a list of PlatInfoEntity rows into item_mine_info_plat views and highlights exactly one
 * row by position. Each convert call compares the row's layout position with selectPosition. That
 * comparison picks both the icon URL and the background. Calling setSelectPositionValue changes
 * the index and rebinds every row, so the new highlight appears on screen only through that call.
 */
package net.dalmefen.fragment.my.mineinfo

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageNoHolder

class PlatAdapter(datas: MutableList<PlatInfoEntity>) : BaseQuickAdapter<PlatInfoEntity, BaseViewHolder>(R.layout.item_mine_info_plat, datas) {
    /**
     * Index of the highlighted row, matched against layoutPosition. Because it starts at 0, the
     * first row is highlighted before any selection is made. Assigning it directly does not
     * refresh the views.
     */
    var selectPosition: Int = 0
    /**
     * The selected row shows the platform's mySmailIcon; every other row shows mySmailUnfocusIcon.
     */
    override fun convert(helper: BaseViewHolder, item: PlatInfoEntity) {
        (helper.getView(R.id.item_mine_plat_img) as ImageView)
            .showImageNoHolder(mContext, if (helper.layoutPosition == selectPosition) item.platForm?.mySmailIcon else item.platForm?.mySmailUnfocusIcon)
        // The selected row gets the transparent background and all others get trans_40. This makes
        // the chosen row stand out against a dimmed list.
        helper.setBackgroundRes(
            R.id.item_mine_plat_root, if (helper.layoutPosition == selectPosition) {
                R.color.transparency
            } else {
                R.color.trans_40
            }
        )
    }


    /**
     * Maps a type string and a selection flag to a mipmap pair. Types "0" through "7" each have
     * their own light/normal pair, and any other string falls back to the ls pair. For example,
     * ("1", true) gives ic_plat_steam_light.
     */
    private fun getImageRes(type: String, select: Boolean): Int {
        return when (type) {
            "0" -> if (select) {
                R.mipmap.ic_plat_hon_light
            } else {
                R.mipmap.ic_plat_hon_normal
            }
            "1" -> if (select) {
                R.mipmap.ic_plat_steam_light
            } else {
                R.mipmap.ic_plat_steam_normal
            }
            "2" -> if (select) {
                R.mipmap.ic_plat_epic_light
            } else {
                R.mipmap.ic_plat_epic_normal
            }
            "3" -> if (select) {
                R.mipmap.ic_plat_zw_light
            } else {
                R.mipmap.ic_plat_zw_normal
            }
            "4" -> if (select) {
                R.mipmap.ic_plat_yb_light
            } else {
                R.mipmap.ic_plat_yb_normal
            }
            "5" -> if (select) {
                R.mipmap.ic_plat_ea_light
            } else {
                R.mipmap.ic_plat_ea_normal
            }
            "6" -> if (select) {
                R.mipmap.ic_plat_rstar_light
            } else {
                R.mipmap.ic_plat_rstar_normal
            }
            "7" -> if (select) {
                R.mipmap.ic_plat_xy_light
            } else {
                R.mipmap.ic_plat_xy_normal
            }
            else -> {
                if (select) {
                    R.mipmap.ic_plat_ls_light
                } else {
                    R.mipmap.ic_plat_ls_normal
                }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, so both the old and new selections redraw. For
     * example, moving from 0 to 2 turns row 0 unfocused and row 2 focused.
     */
    fun setSelectPositionValue(value: Int) {
        this.selectPosition = value
        this.notifyDataSetChanged()
    }
}
