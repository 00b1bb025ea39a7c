/*
 * Holds five nullable rental text fields, each defaulting to an empty string.
 */
package net.dalmefen.http

class RentdataEntity(
    var goodsCode: String? = "",
    var link: String? = "",
    var rentType: String? = "",
    var tipsMessage: String? = "",
    var rentTitle: String? = ""
)
