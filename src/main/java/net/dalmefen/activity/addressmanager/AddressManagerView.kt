package net.dalmefen.activity.addressmanager

import net.dalmefen.base.BaseView

/**
 * Callbacks the presenter uses to give the screen its address list and the visibility of the add
 * bar.
 */
interface AddressManagerView :  BaseView {

    fun  showAddressList(addresslist  :  List<AddressEntity>?)

    fun addressShowStatus(show  :  Boolean)

}
