/*
 * One message in a feedback thread; status is also its list item type, with 1 picking the
 * adapter's _self layout.
 */
package net.dalmefen.activity.feedback

import com.chad.library.adapter.base.entity.MultiItemEntity

class FeedBackInteractEntity(
    var headportrait: String? = null,
    var content: String = "",
    var createtime: String = "",
    var status: Int = 1
) : MultiItemEntity {
    override fun getItemType(): Int {
        return status
    }


}
