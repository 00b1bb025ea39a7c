/*
 * Holds one entry of the news list, either an article or an advertisement, as a Serializable
 * record.
 */
package net.dalmefen.fragment.goodplay

import java.io.Serializable

import net.dalmefen.http.XrAdEntity

/**
 * advertising and news both default to "1". The nested ad config is the only non-null property and
 * has no default, so callers must always supply it.
 */
class InformationEntrity(
        var id: Int? = null,
        var type: Int? = null,
        var typedesc: String? = null,
        var title: String? = null,
        var picurl: String? = null,
        var status: Int? = null,
        var browsenum: Int? = null,
        var videourl: String? = null,
        var times:String? = null,
        var createtime: String? = null,
        var introduction: String? = "",
        var shareLink: String? = "",
        var videosize: String? = "",
        var advertising:String?="1",
        var advertisingLink:String?="",
        var news:String?="1",
        var contenturl:String? = null,
        var ydnFreeTimeDailytaskOuradverConfig: XrAdEntity
)  :Serializable
