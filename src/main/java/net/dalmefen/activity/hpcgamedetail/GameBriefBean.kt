/*
 * Serializable game summary; the type list defaults to an empty list, so it is non-null unless set
 * to null.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class GameBriefBean(var ydnCloudGameTypeList: List<YdnCloudGameTypeListBean>? = ArrayList(),
                    var gameBrief: String? = "",
                    var releaseTime: String? = "",
                    var releaseCompany: String? = "",
                    var developCompany: String? = ""):Serializable
