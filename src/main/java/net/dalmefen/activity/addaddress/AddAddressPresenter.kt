/*
 * The save and delete requests the address form asks its presenter to make.
 */
package net.dalmefen.activity.addaddress

import net.dalmefen.base.BasePresenter

interface AddAddressPresenter:BasePresenter<AddAddressView>{
    fun saveAddress(id:String,name: String,phone: String, area: String, detail: String, isDefault: Boolean)
    fun deleteAddress(id: String)
}
