/*
 * Holds one short video's data and counters as a Serializable data class. Its equality and hash
 * use only id, so collections and diffing treat two beans with the same id as the same video even
 * when counts, flags or other fields differ.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

data class NewTiktokBean(

    var attention: Int? = 0,
    var browsenum: Int? = 0,
    var commentNum: Int? = 0,
    var forwardNum: Int? = 0,
    var companyid: String? = "",
    var content: String? = "",
    var createtime: String = "",
    var homeVideoUrl: String = "",
    var id: String = "",
    var isauthor: Int? = 0,
    var ishorizontal: String = "",
    var ispraise: Int = 0,
    var labels: List<Label?>? = ArrayList(),
    var likeNum: Int = 0,
    var member: Member? = null,
    var picheight: Int? = 0,
    var picurl: String? = "",
    var picwidth: Int? = 0,
    var playcount: Int? = 0,
    var shareLink: String? = "",
    var target: Int? = 0,
    var targetId: Int? = 0,
    var times: Double? = 0.0,
    var title: String? = "",
    var videoheight: Int? = 0,
    var videosize: String? = "",
    var videowidth: Int? = 0,
    var justNow: String? = "",
    var collectNum: String? = "",
) : Serializable {

    // Two beans are the same video when their ids match
    override fun equals(other: Any?): Boolean {
        // Any object that is not a NewTiktokBean, null included, is never equal.
        if (other !is NewTiktokBean) {
            return false
        }
        val s = other as NewTiktokBean?
        return s?.id == id
    }

    /**
     * Hashes id alone to stay consistent with the id-only equals above.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
