/*
 * Serializable game entry whose fields are all nullable strings that default to empty.
 */
package net.dalmefen.fragment.cloudhome

import java.io.Serializable

class MiddleDownGameListBean(
    var id: String? = "",
    var title: String? = "",
    var iconurl: String? = "",
    var isydn: String? = "",
    var homePageIsMoreFlag: String? = "",// 是否更多
    var homePageIsMoreJumpUrlAndroid: String? = ""//跳转URL

) : Serializable
