package net.dalmefen.activity.gamedetail

/**
 * 查看游戏详情下一游戏的回调
 */
interface GameExplorNextViewListener {
    /**
     * 查看游戏详情
     */
    fun onShowGameDetail()

    /**
     * 下一个游戏
     */
    fun onShowNext()

    /**
     * 剩余游戏已经玩完
     */
    fun onShowNextComplete()

    /**
     * 更改游戏喜欢
     */
    fun onExplor_changelike(isLike:String)

    /**
     * 更改忽略游戏
     */
    fun onExplor_changeIgnore(isIgnore:String)

    /**
     * 获取到游戏试玩喜欢
     */
    fun connectView_changelike(isLike:String)
}
