package net.dalmefen.activity.addressmanager

import net.dalmefen.base.BasePresenter

 /**
  * Presenter contract for the address screen; getUserAddress loads the user's saved addresses.
  */
 interface  AddressManagerPresenter :  BasePresenter<AddressManagerView> {


    fun  getUserAddress()
}
