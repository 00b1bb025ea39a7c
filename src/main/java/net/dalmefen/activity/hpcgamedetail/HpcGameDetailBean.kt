/*
 * Holds the whole game-detail payload as mutable properties, each nullable and given a default, so
 * a partly filled object can always be constructed. It implements Serializable, so every nested
 * bean type must also be serializable for Java serialization of an instance to succeed.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Lists start empty, collectionType and dynamicNum start as "0", runableType as "1", and the
 * single nested objects as null.
 */
class HpcGameDetailBean(var collectionType: String? = "0",
                        var dynamicNum: String? = "0",
                        var ydnFunVideos: List<YdnFunVideoBean>? = ArrayList(),
                        var hostInfo: List<HostInfoBean>? = ArrayList(),
                        var gameInfo: GameInfoBean? = null,
                        var recommend: List<RecommendBean>? = ArrayList(),
                        var gameBrief: GameBriefBean? = null,
                        var runableType: String? = "1",
                        var recommendVideo: List<RecommendVideoBean>? = ArrayList(),
                        var shoppingcartUrl: String? = "",
                        var unBusinessVo: List<UnBusinessVoBean>? = ArrayList(),
                        var businessVo: List<BusinessVoBean>? = ArrayList(),
                        var notice: List<NoticeBean>? = ArrayList(),
                        var fans: List<FansBean>? = ArrayList(),
                        var devCompanyId: String? = "",
                        var imgList: List<String>? = ArrayList(),
                        var imgUrls: List<String>? = ArrayList(),
                        var gameDetail: GameDetail? = null) : Serializable
