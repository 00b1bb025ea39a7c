package net.dalmefen.activity.gamedetail

import java.io.Serializable

import net.dalmefen.activity.hpcgamedetail.NoticeBean

/**
 * Class : 公告省略
 */
class DevNoticeEntity(var isNoticeMore: String? = "",
                      var notice: MutableList<NoticeBean>? = mutableListOf()) : Serializable
