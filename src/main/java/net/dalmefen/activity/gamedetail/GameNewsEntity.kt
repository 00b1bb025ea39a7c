/*
 * Models one game news item as parsed from the news endpoints, and picks its adapter layout from
 * typedesc.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class GameNewsEntity(
    var gid: String? = "",
    var headres: String? = "",
    var headvidimg: String? = "",//图片视频地址
    var headrestype: Int? = 1,
    var id: String? = "",
    var isLike: Int? = 0,
    var likeNum: Int? = 0,
    var reltime: String? = "",
    var reltimestamp: Long? = 0,
    var shortdesc: String? = "",
    var steamid: String? = "",
    var talkNum: Int? = 0,
    var title: String? = "",
    var typedesc: String? = "",
    var steamName: String? = "",
    var steamPicUrl: String? = "",
    val contentZh: String,
    val bgimg: String
) : MultiItemEntity, Serializable {
    // minor updates use layout 0, everything else layout 1
    override fun getItemType(): Int {
        // A null typedesc gives null, which is not true, so it falls to 1; the marker may appear
        // anywhere inside typedesc.
        return if (typedesc?.contains("小型更新") == true) 0 else 1
    }

}
