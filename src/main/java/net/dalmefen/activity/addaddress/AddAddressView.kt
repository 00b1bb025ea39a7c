/*
 * Callbacks the presenter makes after a save or delete succeeds.
 */
package net.dalmefen.activity.addaddress

import net.dalmefen.base.BaseView

interface AddAddressView:BaseView{
    fun saveSuccess(id:String)
    fun deleteSuccess(id:String)
}
