/*
 * Holds one language's comment counts and good rate as strings, each defaulting to empty.
 */
package net.dalmefen.activity.gamedetail

class GoodCommentGlobalEntity(
    //语言
    var language: String? = "",
    
    //总评论数
    var allNum: String? = "",
    
    //所有好评数
    var goodNum: String? = "",
    
    //所有差评数
    var badNum: String? = "",
    
    //所有好评率
    var goodRate: String? = ""
)
