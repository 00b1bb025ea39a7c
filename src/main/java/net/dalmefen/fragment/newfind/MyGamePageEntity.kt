package net.dalmefen.fragment.newfind

/**
 * One page of MyGameEntity; page and totalPage decide whether more can be loaded.
 */
class MyGamePageEntity(
    var page: Int = 1,
    var totalPage: Int = 1,
    var gameList: MutableList<MyGameEntity>? = null
)
