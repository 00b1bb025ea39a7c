package net.dalmefen.activity.codetype

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class CodeTypeAdapter(datas: MutableList<CodeTypeEntity>, val callBack: (CodeTypeEntity) -> Unit) : BaseQuickAdapter<CodeTypeEntity, BaseViewHolder>(R.layout.item_codetype, datas) {
    /**
     * Keeps every holder bound so far, without duplicates, so one checked button can uncheck the
     * buttons in all other rows.
     */
    val holderList = mutableListOf<BaseViewHolder>()
    /** Id of the row the user checked last; until then the server's isUse flag decides. */
    private var checkedId: String? = null
    override fun convert(helper: BaseViewHolder?, item: CodeTypeEntity?) {
        if (null == helper) return
        if (!holderList.contains(helper)) holderList.add(helper)
        with(helper.getView<RadioButton>(R.id.item_codetype_rb)) {
            text = item?.patternKey
            // The previous bind's listener is dropped first, so setting the state reports nothing.
            setOnCheckedChangeListener(null)
            // Before the user checks a row, a null item, or an isUse value other than 1, leaves
            // the button unchecked; after it, only the row the user checked stays checked.
            isChecked = if (null == checkedId) item?.isUse() == 1 else item?.id == checkedId
            // Only one radio button stays checked; the checked one reports its item
            onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    holderList.forEach { bvh ->
                        if (null == bvh) return@forEach
                        bvh.getView<RadioButton>(R.id.item_codetype_rb)?.let { rb ->
                            if (rb != buttonView) {
                                rb.isChecked = false
                            } else {
                                // The item is looked up by the holder's current layout position,
                                // not by the item captured at bind time.
                                checkedId = data[bvh.layoutPosition].id
                                callBack.invoke(data[bvh.layoutPosition])
                            }
                        }
                    }
                }
            }
        }
        // Hides the divider on the last row only.
        helper.setVisible(R.id.item_codetype_line, helper.layoutPosition < data.size - 1)
    }
}
