package net.dalmefen.activity.my.card

/**
 * One page of listUserTicket results. totalPage must hold a decimal integer for toInt.
 */
class CardBean(
        var totalCount:String?="",
        var data:MutableList<ListUserTicketBean>?=null,
        var totalPage:String?="",
        var nowPageSize:String?="",
        var nowPage:String?=""
        )
