/*
 * A list entry whose showType is its view type: 0 is a key row, 1 is the edit row.
 */
package net.dalmefen.view

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShortKeyEntity(var name: String? = "", var keyName: String? = "", var keyCodes: List<Int>? = null,
                     var showType: Int = 0) : MultiItemEntity {
    override fun getItemType(): Int {
        return showType
    }
}
