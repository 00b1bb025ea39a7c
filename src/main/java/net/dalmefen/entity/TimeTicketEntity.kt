/*
 * Holds one time ticket record, keeping every field, prices and durations included, as nullable
 * text.
 */
package net.dalmefen.entity

/**
 * Defaults are empty strings rather than null; as a data class, equality compares all fields.
 */
data class TimeTicketEntity(
        var id: String? = "",
        var timetickettitle: String? = "",
        var timetickettitledescript: String? = "",
        var timeticketdescript: String? = "",
        var backgroundurl: String? = "",
        var oraginalprice: String? = "",
        var price: String? = "",
        var tickettype: String? = "",
        var time: String? = "",
        var effectiveday: String? = "",
        var backgroundurlconnect: String? = "",
        var balance: String? = ""

)
