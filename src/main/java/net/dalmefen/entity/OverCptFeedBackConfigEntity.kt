/*
 * Holds feedback settings as strings; the display flag defaults to the string "1", not a boolean.
 */
package net.dalmefen.entity

class OverCptFeedBackConfigEntity(

    // 是否展示反馈入口
    var feedBack: String? = "1",

    // 标题
    var titleMessage: String? = "请提出使用示例应用时遇到的问题",

    )
