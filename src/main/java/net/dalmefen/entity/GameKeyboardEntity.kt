package net.dalmefen.entity

/**
 * Only name and viewList lack defaults, so every caller must supply them.
 */
class GameKeyboardEntity(
    var id: Int = -1,//皮肤ID
    var name: String,//皮肤名称
    var status: Int = 1,//1不选中0选中
    var type: Int = 1,//1系统0自定义2,手机端板式3,启动器手机端板式4,启动器游戏厅端板式
    var viewList: MutableList<GameKeyEntity>,
    var skinid: String? = "",//皮肤ID 1系统皮肤可使用ID
) {
}
