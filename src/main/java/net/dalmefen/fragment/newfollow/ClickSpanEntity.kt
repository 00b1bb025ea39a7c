package net.dalmefen.fragment.newfollow

/**
 * [realContent] 超链接显示的真实内容
 * [classType] 内容类型
 */
class ClickSpanEntity(val realContent: String, val classType:String, var data:String?=null)
