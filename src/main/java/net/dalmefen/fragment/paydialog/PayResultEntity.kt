package net.dalmefen.fragment.paydialog

/**
 * An Alipay order the server made: url is the order string handed to the Alipay SDK.
 */
class PayResultEntity {
    var url: String = ""
}
