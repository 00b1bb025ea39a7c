/*
 * Holds the detail data for one game page as a single Serializable object with no behaviour of its
 * own, filled in from outside. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, and an instance can be built empty and then populated through its
 * mutable properties. Java serialization of an instance succeeds only if every nested bean it
 * references is Serializable as well.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Strings default to empty and lists to fresh empty ArrayLists, so unset fields read as empty
 * rather than null, though every property is nullable and can still be set to null. The eight
 * section beans, such as dlcShow, default to null instead and need a null check. isWantPlay starts
 * at "0", and superButton at "1" with preset label text.
 */
class InstallGameInfo(
        var recommendUpList: List<RecommendUpListBean>? = ArrayList(),
        var gameSign: List<GameSignBean>? = ArrayList(),
        var coverImg: String? = "",
        var coverImgNew: String? = "",
        var coverImgLarge: String? = "",
        var introduce: String? = "",
        var introduceNew: String? = "",
        var hostInfo: List<HostInfoBean>? = ArrayList(),
        var imageNum: String? = "",
        var recommendNum: String? = "",
        var rankUrl: String? = "",
        var hotTopicList: List<HotTopicListBean>? = ArrayList(),
        var collectionType: String? = "",
        var disclaimers: MutableList<String>? = ArrayList(),
        var avgScore: String? = "",
        var isSteam: String? = "",
        var rankNum: Int? = 0,
        var rankName: String? = "",
        var enName: String? = "",
        var isTopicMore: String? = "",
        var isUpMore: String? = "",
        var isNoticeMore: String? = "",
        var steamGoodNum: String? = "",
        var developerName: String? = "",
        var chName: String? = "",
        var unBusinessVo: List<UnBusinessVoBean>? = ArrayList(),
        var businessVo: List<BusinessVoBean>? = ArrayList(),
        var fans: List<FansBean>? = ArrayList(),
        var notice: List<NoticeBean>? = ArrayList(),
        var devCompanyId: String? = "",
        var isWantPlay: String? = "0",
        var superButton: String? = "1",
        var superButtonInfo: String? = "连接云电脑",
        var introduceInfo: List<IntroduceInfoBean>? = ArrayList(),
        var gameKeyBoardShow: GameKeyBoardShowBean? = null,
        var gameResourceShow: GameResourceShowBean? = null,
        var dlcShow: DLCShowBean? = null,
        var gameMODShow: GameMODShowBean? = null,
        var developerShow: DeveloperShowBean? = null,
        var gameStrategyShow: GameStrategyShowBean? = null,
        var gameCollectionShow: GameCollectionShowBean? = null,
        var gameSaveShow: GameSaveShowBean? = null,
        var isydnNew: String? = "",
        var coverVideoUrl: String? = "",
        var coverVideoImg: String? = ""
) : Serializable {
}
