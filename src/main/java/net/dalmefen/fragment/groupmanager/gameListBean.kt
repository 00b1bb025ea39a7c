package net.dalmefen.fragment.groupmanager

/**
 * One page of games that keyboards can be moved to.
 */
class gameListBean(
    var nowPage: Int? = 0,
    var totalPage: Int? = 0,
    var data: List<GamekeyboardBean>? = null
)
