/*
 * Mutable holder for a gift code and address id, both defaulting to "".
 */
package net.dalmefen.fragment.paydialog

class PayConfigsBean(
    var giftCode: String? = "",
    var addressId: String? = ""
)
