/*
 * Binds each game entry into a list row with its icon, title, abstract and up to four type labels.
 * It also registers click listeners on the row root and its start button so the adapter's
 * item-child-click listener receives taps on either view.
 */
package net.dalmefen.view.applabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.keyboardlabby.GameInfoEntity

/**
 * 游戏适配器
 */
class AppLabbyGameAdapter(datas : MutableList<GameInfoEntity>) : BaseQuickAdapter<GameInfoEntity, BaseViewHolder>(R.layout.item_applabby_game, datas) {




    /**
     * Both helper and item are nullable and every call is null-safe. A null helper makes the
     * method do nothing. A null item leaves the icon as it was, sets null text into title and
     * content, and hides all labels.
     */
    override fun convert(helper: BaseViewHolder?, item: GameInfoEntity?) {

        if(null!=item){
            val picUrl = item.iconurl
            // The default image is also passed to showImageCorner, along with the value 12f. When
            // helper is null the else branch runs but its call does nothing.
            if(picUrl != null && null!=helper){
                // Runs only when an icon URL exists. Otherwise the default image is shown.
                helper.getView<ImageView>(R.id.applabby_game_pic)?.showImageCorner(mContext, picUrl,12f,R.mipmap.img_small_default_gamedtail)
            }else{
                helper?.setImageResource(R.id.applabby_game_pic, R.mipmap.img_small_default_gamedtail)
            }
        }
        helper?.setText(R.id.applabby_game_title, item?.gameName)
        helper?.setText(R.id.applabby_game_content, item?.gameAbstract)

        // Only the first four type names are shown, and further entries are ignored. Labels past
        // the list size are hidden so a recycled row does not keep another game's tags. When
        // tpyeName is null, all labels are hidden.
        if(item?.tpyeName == null){
            helper?.setVisible(R.id.applabby_game_label1,false)
            helper?.setVisible(R.id.applabby_game_label2,false)
            helper?.setVisible(R.id.applabby_game_label3,false)
            helper?.setVisible(R.id.applabby_game_label4,false)
        }
        // Example: three types A, B, C fill labels 1 to 3 with A, B, C and hide label 4. An empty
        // list falls to the last branch and hides all four.
        item?.tpyeName?.let {
            if(it.size>=4){
                helper?.setVisible(R.id.applabby_game_label1,true)
                helper?.setVisible(R.id.applabby_game_label2,true)
                helper?.setVisible(R.id.applabby_game_label3,true)
                helper?.setVisible(R.id.applabby_game_label4,true)
                // Indexes 0 to 3 rely on this branch's size being at least 4.
                helper?.setText(R.id.applabby_game_label1, it[0].typename)
                helper?.setText(R.id.applabby_game_label2, it[1].typename)
                helper?.setText(R.id.applabby_game_label3, it[2].typename)
                helper?.setText(R.id.applabby_game_label4, it[3].typename)
            }else if(it.size == 3){
                helper?.setVisible(R.id.applabby_game_label1,true)
                helper?.setVisible(R.id.applabby_game_label2,true)
                helper?.setVisible(R.id.applabby_game_label3,true)
                helper?.setVisible(R.id.applabby_game_label4,false)
                helper?.setText(R.id.applabby_game_label1, it[0].typename)
                helper?.setText(R.id.applabby_game_label2, it[1].typename)
                helper?.setText(R.id.applabby_game_label3, it[2].typename)
            }else if(it.size == 2){
                helper?.setVisible(R.id.applabby_game_label1,true)
                helper?.setVisible(R.id.applabby_game_label2,true)
                helper?.setVisible(R.id.applabby_game_label3,false)
                helper?.setVisible(R.id.applabby_game_label4,false)
                helper?.setText(R.id.applabby_game_label1, it[0].typename)
                helper?.setText(R.id.applabby_game_label2, it[1].typename)
            }else if(it.size == 1){
                helper?.setVisible(R.id.applabby_game_label1,true)
                helper?.setVisible(R.id.applabby_game_label2,false)
                helper?.setVisible(R.id.applabby_game_label3,false)
                helper?.setVisible(R.id.applabby_game_label4,false)
                helper?.setText(R.id.applabby_game_label1, it[0].typename)
            }else{
                helper?.setVisible(R.id.applabby_game_label1,false)
                helper?.setVisible(R.id.applabby_game_label2,false)
                helper?.setVisible(R.id.applabby_game_label3,false)
                helper?.setVisible(R.id.applabby_game_label4,false)
            }
        }

        // Both listeners are added on every bind, so recycled rows keep reporting taps on the root
        // and on the start button.
        helper?.addOnClickListener(R.id.applabby_game_root)
        helper?.addOnClickListener(R.id.applabby_game_start)
    }
}
