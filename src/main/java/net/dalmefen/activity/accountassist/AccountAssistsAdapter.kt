/*
 * Binds each SelfAccountBean to an item_accountassists row, showing accountnameshow and
 * registering four child views so their taps reach the adapter's child-click listener.
 */
package net.dalmefen.activity.accountassist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.SelfAccountBean

class AccountAssistsAdapter(datas: MutableList<SelfAccountBean>) : BaseQuickAdapter<SelfAccountBean, BaseViewHolder>(R.layout.item_accountassists,datas) {
    override fun convert(helper: BaseViewHolder?, item: SelfAccountBean?) {
        // A null helper skips binding; a null item still registers the clicks and passes a null
        // name to setText.
        helper?.run {
            setText(R.id.item_account_name,item?.accountnameshow)
            // Only registers ids here; what each tap does is decided by the item-child-click
            // listener set on this adapter.
            addOnClickListener(R.id.item_account_delete)
            addOnClickListener(R.id.item_account_set)
            addOnClickListener(R.id.item_account_sure)
            addOnClickListener(R.id.item_account_layout)
        }
    }
}
