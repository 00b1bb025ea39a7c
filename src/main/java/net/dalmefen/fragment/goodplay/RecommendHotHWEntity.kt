/*
 * Holds one recommended hot software item; every property defaults to an empty string.
 */
package net.dalmefen.fragment.goodplay

class RecommendHotHWEntity(
                           var id:String = "",
                           var title:String = "",
                           var iconurl:String = "",
                           var linkUrl: String = "",
        var isAll: String = ""
        )
