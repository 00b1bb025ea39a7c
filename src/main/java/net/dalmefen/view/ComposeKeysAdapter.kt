/*
 * Binds a draggable list of SDLKeyEntity items to ComposeItemKeyView rows, keeping at most one row
 * selected through selectPosition, where -1 means none. Each bind records its holder in holderList
 * by layout position. A row callback can then call unSelect on the previous selection's view
 * before notifying that row changed. Row callbacks delete items, toggle selection, or start
 * delay-time or event-type editing, and report to adapterListener. lastView follows the row bound
 * as the final item, so its last-key mark is cleared when another row takes that place.
 */
package net.dalmefen.view

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.utils.LogUtil

class ComposeKeysAdapter(listKeys: MutableList<SDLKeyEntity>, var adapterListener: OnComposeKeysAdapterListener? = null):
    BaseItemDraggableAdapter<SDLKeyEntity, BaseViewHolder>(R.layout.item_composekeys,listKeys)
{

    /**
     * Copied into each row's isGameControllerKeys on bind, so a change reaches only rows bound
     * afterward.
     */
    var isControllerKeys: Boolean = false
    var isPsController: Boolean = false
    var lastView: ComposeItemKeyView? = null
    var selectPosition = -1
    /**
     * Indexed by layout position. Rebinding a position replaces its entry. An index past the end
     * throws, and the exception is only logged.
     */
    var holderList : MutableList<BaseViewHolder> = mutableListOf()

    override fun convert(helper: BaseViewHolder?, item: SDLKeyEntity?) {
        if (helper == null) {
            return
        }
        try{
            if(helper.layoutPosition < holderList.size){
                holderList[helper.layoutPosition] = helper
            }else{
                holderList.add(helper.layoutPosition,helper)
            }
        }catch(e:Exception){
            LogUtil.e(TAG,e.message,e)
        }
        helper.getView<ComposeItemKeyView>(R.id.composeitem_keyview)?.let {
            it.isGameControllerKeys = this.isControllerKeys
            var isLastKey:Boolean = false
            // With 5 items, position 4 is last; the previously marked row gets setLastKey(false)
            // before this row replaces it in lastView.
            if (helper.layoutPosition == data.size -1) {
                //最后一个item
                isLastKey = true
                lastView?.setLastKey(false)
                lastView = it
            }
            it.setKeyEntity(item,isLastKey,isPsController)
            it.setChecked(helper.layoutPosition == selectPosition )
            it.setComposeItemListener(object: OnComposeItemListener{
                override fun onComposeItemDelete() {
                    try{
                        // Keeps selectPosition on the same item after removal: selected 3,
                        // deleting position 1 leaves it at 2; deleting the selected row clears it
                        // to -1.
                        if(selectPosition == helper.layoutPosition){
                            selectPosition = -1
                        }else if(helper.layoutPosition < selectPosition){
                            selectPosition -= 1
                        }
                        getData().removeAt(helper.layoutPosition)
                        // Posting defers the full refresh until after the current callback
                        // returns.
                        it.post {
                            notifyDataSetChanged()
                        }
                    }catch(e:Exception){
                        LogUtil.e(TAG,e.message,e)
                    }
                }

                override fun changeSelectItem(isChecked: Boolean) {
                    if(isChecked){
                        // Skips clearing when this row is already selected, when nothing is
                        // selected, or when no holder is recorded at that position.
                        if(selectPosition != helper.layoutPosition &&
                            selectPosition != -1 &&
                            selectPosition < holderList.size){
                            var lastHolder:BaseViewHolder = holderList[selectPosition]
                            lastHolder.getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                            notifyItemChanged(selectPosition)
                        }
                        adapterListener?.showKeyboard()
                        selectPosition = helper.layoutPosition
                    }else{
                        adapterListener?.hideEventTypeContainer()
                        selectPosition = -1
                    }
                }

                override fun onComposeItemChangeDelayTime() {
                    if(selectPosition != helper.layoutPosition && selectPosition != -1 &&
                        selectPosition < holderList.size){
                        var lastHolder:BaseViewHolder = holderList[selectPosition]
                        lastHolder.getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                        notifyItemChanged(selectPosition)
                    }
                    selectPosition = helper.layoutPosition
                    // Rebinding this row makes convert call setChecked(true), because
                    // selectPosition now equals its position.
                    notifyItemChanged(helper.layoutPosition)
                    adapterListener?.showDelayTimeInput()
                }

                override fun onComposeItemChangeEventType() {
                    if(selectPosition != helper.layoutPosition && selectPosition != -1 &&
                        selectPosition < holderList.size){
                        var lastHolder:BaseViewHolder = holderList[selectPosition]
                        lastHolder.getView<ComposeItemKeyView>(R.id.composeitem_keyview).unSelect()
                        notifyItemChanged(selectPosition)
                    }
                    selectPosition = helper.layoutPosition
                    notifyItemChanged(helper.layoutPosition)
                    adapterListener?.showEventTypeContainer()
                }

            })
        }
    }
}
