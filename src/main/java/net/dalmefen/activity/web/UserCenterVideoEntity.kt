/*
 * One page of video list results, with page, count index and total pages held as strings that are
 * empty by default.
 */
package net.dalmefen.activity.web

import net.dalmefen.fragment.videos.NewTiktokBean

class UserCenterVideoEntity(
    var videoList: MutableList<NewTiktokBean> = arrayListOf(),
    var page: String? = "",
    var countIndex: String? = "",
    var totalPage:String ?= "",
)
