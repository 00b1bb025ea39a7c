/*
 * Shows game types as radio buttons in a list and keeps one of them selected, reporting the chosen
 * entity through selectCallBack. Each bound holder is added to holderList. Clicks and check
 * changes walk that list to find the holder whose button was touched, then update selectPosition
 * and uncheck every other button. unSelect clears the button bound at selectPosition.
 */
package net.dalmefen.view.keyboardlabby

import android.view.ViewGroup
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.onClick
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class KeyboardTypeAdpater(
    datas: MutableList<GameTypeEntity>,
    val selectCallBack: (GameTypeEntity) -> Unit
) :
    BaseQuickAdapter<GameTypeEntity, BaseViewHolder>(R.layout.item_keyboardlabby_gametype, datas) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var view = super.onCreateViewHolder(parent, viewType)
        // With recycling turned off, each holder stays bound to one row, so the entries in
        // holderList and their layoutPosition keep matching the buttons they hold.
        view.setIsRecyclable(false);
        return view
    }

    override fun convert(helper: BaseViewHolder?, item: GameTypeEntity?) {
        helper?.let { itemView ->
            holderList.add(itemView)
            itemView.getView<RadioButton>(R.id.item_keyboardlabby_type_rb)?.let { view ->
                view.text = item?.typename
                // selectPosition starts at 0, so the first bind of row 0 checks it and fires
                // selectCallBack with data[0]; each later bind of the selected row fires it again.
                if (itemView.layoutPosition == selectPosition) {
                    view.isChecked = true
                    selectCallBack(data[selectPosition])
                }
                // The clicked view is compared with every recorded holder's button, and a match
                // reports that row's entity.
                view.onClick { clicked ->
                    holderList.forEach {
                        if (it != null)
                            if (clicked == it.getView<RadioButton>(R.id.item_keyboardlabby_type_rb)) {
                                selectPosition = it.layoutPosition
                                selectCallBack(data[selectPosition])
                            }
                    }

                }
                // Only a change to checked has any effect: every other recorded button is
                // unchecked, which gives single selection across rows.
                view.onCheckedChange { buttonView, isChecked ->
                    if (isChecked) {
                        holderList.forEach {
                            if (it != null) {
                                var temp = it.getView<RadioButton>(R.id.item_keyboardlabby_type_rb)
                                if (buttonView == temp) {
                                    selectPosition = it.layoutPosition
                                } else {
                                    temp?.let { it.isChecked = false }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private var selectPosition = 0
    /**
     * Gets a holder appended on every convert call, so a holder that is bound again appears more
     * than once.
     */
    private val holderList = mutableListOf<BaseViewHolder>()

    /**
     * Because unchecking is ignored by the check listener, selectPosition stays the same and no
     * callback fires.
     */
    fun unSelect() {
        // The holders currently bound at the selected adapter position are looked up in holderList.
        holderList.filter { it.layoutPosition == selectPosition }.forEach { holder ->
            holder.getView<RadioButton>(R.id.item_keyboardlabby_type_rb)?.let {
                it.isChecked=false
            }
        }
    }
}
