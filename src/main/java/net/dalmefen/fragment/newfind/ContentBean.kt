/*
 * Holds one ranked entry in which every field has a default, so it can be built without arguments.
 * rankchange and rankchangeAndroid default to 0, score defaults to an empty string and the other
 * fields default to null.
 */
package net.dalmefen.fragment.newfind

class ContentBean(
        var gameType: String? = null,
    /**
     * gameType : halou
     * gameid : 20325
     * jumpLinkVo : {"type":1,"gameid":20325,"gameDetailView":{"code":"","pic":"","floorTitle":"","icon":"","tabs":[],"layout":""},"cloudGameDetailView":{"rankUrl":"","gameid":"","gameName":"","shareCqt":"","resName":"","logan":""},"relateid":"","content":"","gameType":"halou","title":"","titleBackUrl":""}
     * ordernum : 1
     * rankchange : 5
     * score : 501
     * title : Phasmophobia-2
     */
        var gameid: Int? = null,
        var jumpLinkVo: JumpLinkVo? = null,
        var miniPic: String? = null,
        var ordernum: Int? = null,
    var rankchange: Int = 0,
    var rankchangeAndroid: Int = 0,
    var score: String? = "",
    var title: String? = null
)
