/*
 * Adapts SelfAccountBean items to the item_myasset_selfaccount row layout and shows each account's
 * display name.
 */
package net.dalmefen.view.assetlabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.SelfAccountBean

class SelfAccountAdapter(datas: List<SelfAccountBean>) :
    BaseQuickAdapter<SelfAccountBean, BaseViewHolder>(R.layout.item_myasset_selfaccount, datas) {
  override fun convert(helper: BaseViewHolder?, item: SelfAccountBean?) {
    helper?.setText(R.id.accountnumber, item?.accountnameshow)
    // Taps on these registered child ids reach the adapter's item-child click listener, which
    // SelfAccountListView handles by view id.
    helper?.addOnClickListener(R.id.accountonekey)
    helper?.addOnClickListener(R.id.accountdelete)
    helper?.addOnClickListener(R.id.accountedit)
  }
}
