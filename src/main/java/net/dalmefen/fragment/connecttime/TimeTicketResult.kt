/*
 * Pairs a time string with a nullable list of TimeTicketListResult entries.
 */
package net.dalmefen.fragment.connecttime

class TimeTicketResult(
    var time:String? = "",
    var list:List<TimeTicketListResult>? = null
)
