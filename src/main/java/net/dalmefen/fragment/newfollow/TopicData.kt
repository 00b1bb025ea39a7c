/*
 * Mutable holder of ten nullable string fields, each defaulting to empty, so callers can pass any
 * subset by name.
 */
package net.dalmefen.fragment.newfollow

class TopicData constructor(
    var releaseDynamic:String?="", var id:String?="", var title:String?="", var readNum:String?="",
    var discussNum:String?="", var coverUrl:String?="", var topDesc:String?="", var dynamicLatelyTime:String?="",
    var jumpLink:String?="",var timeDesc:String?="")
