package net.dalmefen.entity

/**
 * Property names match the keys in the sample JSON below; keep both in step when renaming.
 */
class PageInfoEntity(
    val createTime: String,
    val pageUrl: String,
    val beforePageUrl: String,
    val type: String,
    val onlyCode: String,
    val eventId: String
)
/*
{
 "createTime": "",
 "pageUrl":"",
 "beforePageUrl":"",
 "type": "",
 "onlyCode":"",
 "eventId":""
}
*/
