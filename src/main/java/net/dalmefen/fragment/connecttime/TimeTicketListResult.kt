/*
 * Holds one ticket entry's values as nullable strings, all defaulting to an empty string, so a
 * record built with no arguments holds no nulls until a caller assigns one. TimeTicketResult
 * carries these entries in its list.
 */
package net.dalmefen.fragment.connecttime

/**
 * Every property is a var, so values can be set after construction. Prices, weights and counts
 * stay strings here, and any code that uses them as numbers must parse them.
 */
class TimeTicketListResult(
    var id:String? = "",
    var timetickettitle:String? = "",
    var timeticketdescript:String? = "",
    var effectiveday:String? = "",
    var time:String? = "",
    var oraginalprice:String? = "",
    var price:String? = "",
    var firstbuy:String? = "",
    var backgroundurl:String? = "",
    var weight:String? = "",
    var starttime:String? = "",
    var endtime:String? = "",
    var ticketsum:String? = "",
    var ticketname:String? = "",
    var ticketdescript:String? = "",
    var isdisplay:String? = "",
    var tickettype:String? = "",
    var money:String? = "",
    var startmoney:String? = "",
    var maxhavecount:String? = "",
    var maxusecount:String? = "",
    var url:String?="",
    var remainsum:String?="",
    var expday:String?="",
    var remark:String?="",
    var usetype:String?="",
    var usetypedesc:String?="",
    var usetime:String?="",
    var timetickettitledescript:String?="",
    var effectivetime:String?="",
    var backgroundurlconnect:String?="",
    var balance:String?=""
)
