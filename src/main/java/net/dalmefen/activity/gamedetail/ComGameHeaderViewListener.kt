/*
 * Declares notifications that the game header sends to its host; none of them return a value.
 */
package net.dalmefen.activity.gamedetail

interface ComGameHeaderViewListener {
    //显示用户空状态页面点击发表评论时，调用的接口
    fun onGameScorePublished()

    //打开“热门新闻”页面
    fun goNewsPage()

    //点击app游戏介绍中的各个评分项目时，弹出介绍评分详细说明页面
    fun onExplorBack()

    //点击粉丝后，进入房间页面
    fun onFansClick(id: String, roomName: String)

    fun onNoDataRecord()

    /**
     * All three ids may be null, so implementations must handle that.
     */
    fun clickGameDetailBanner(gameId: String?, mSteamGameId: String?, bid: String?)
}
