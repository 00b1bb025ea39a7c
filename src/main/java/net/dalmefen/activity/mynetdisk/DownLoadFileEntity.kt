/*
 * Holds one net-disk file or folder entry as a Serializable bean whose fields are all nullable and
 * have defaults, so it can be built empty. DownloadUtil reads its id, name, suffix, downloadUrl
 * and size, and stores the whole object as its download task's extra1.
 */
package net.dalmefen.activity.mynetdisk

import java.io.Serializable

/**
 * Nested childrenList entries are serialized along with their parent.
 */
class DownLoadFileEntity   (
        var id: Int? = null,
        var code: String? = "",
        var createtime: String? = "",
        var createday: String? = "",
        var updatetime: String? = "",
        var companyid: String? = "",
        var type: Int? = 1,
        var name: String? = "",
        var suffix: String? = "",
        var dele: Int? = 0,
        var size: Long? = 0,
        var routeId: Int? = 0,
        var parentId: Int? = 0,
        var rootId: Int? = 0,
        var childrenList: MutableList<DownLoadFileEntity>? = null,
        var downloadUrl: String? = "",
        var imgMidUrl: String? = "",
        var status: Int? = 0,
        var selected: Boolean? = false,
        var hover: Boolean? = false,
        var modifyName: Boolean? = false,

        // 以下属性为下载用
        var progress: Float? = 0f,
        var curSize: Long? = 0,
        var curSpeed: Long? = 0
) : Serializable
