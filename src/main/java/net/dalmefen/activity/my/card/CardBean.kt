package net.dalmefen.activity.my.card

/**
 * One page of listUserTicket results. A totalPage that is not a decimal integer counts as 0.
 */
class CardBean(
        var totalCount:String?="",
        var data:MutableList<ListUserTicketBean>?=null,
        var totalPage:String?="",
        var nowPageSize:String?="",
        var nowPage:String?=""
        )
