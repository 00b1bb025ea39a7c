/*
 * Holds member fields as nullable strings, each defaulting to an empty string.
 */
package net.dalmefen.activity.main

class MemberBean(
    var infoRole:String? = "",
    var id:String? = "",
    var companyid:String? = "",
    var nickname:String? = "",
    var headportrait:String? = "",
    var time:String? = ""
)
