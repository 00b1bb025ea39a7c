/*
 * Holds the fields of an analysed share link, including its ids, code, URL, game details and
 * member. linkType defaults to "1".
 */
package net.dalmefen.activity.main

class AnalysisLinkEntity(

   var shareLinkId:String? = "",
   var fillcode:Int? = 0,
   var code:String? = "",
   var url:String? = "",
   var linkType:String? = "1",
   var gameId:String? = "",
   var isydnNew:String? = "",
   var isydn:String? = "",
   var img:String? = "",
   var gameName:String? = "",
   var member: MemberBean? = null,
    var remark:String? = ""
)
