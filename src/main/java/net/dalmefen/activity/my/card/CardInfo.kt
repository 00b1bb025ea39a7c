/*
 * Serializable record of one card: its number, description, end and use times, money and use type.
 */
package net.dalmefen.activity.my.card

import java.io.Serializable

class CardInfo(
        var id:Int?=null,
        var ticketnumber:String="",
        var endtime:String?="",
        var ticketdescript:String?="",
        var usetype:Int?=null,
        var usetime:String?="",
        var money:String?=""
):Serializable
