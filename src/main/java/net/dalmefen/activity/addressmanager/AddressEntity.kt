package net.dalmefen.activity.addressmanager

import java.io.Serializable

/**
 * One delivery address of the user (getUserAddress). It travels whole in an intent extra and as
 * JSON to the store page; isdefault "1" marks the default address.
 */
class AddressEntity : Serializable {
    var id: String? = null
    var username: String? = null
    var phone: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var detailedaddress: String? = null
    var isdefault: String? = null
}
