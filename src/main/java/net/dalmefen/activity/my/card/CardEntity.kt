/*
 * Holds a code string and an optional list of CardInfo records.
 */
package net.dalmefen.activity.my.card

class CardEntity(
        var datalist:List<CardInfo>?=null,
        var code:String?=""
)
