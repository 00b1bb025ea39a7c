/*
 * One page of game entities plus total page and item counts.
 */
package net.dalmefen.fragment.my

class FootResult(
    var totalPage: Int = 0,
    var totalCount: Int = 0,
    var data: List<FootGameEntity>
)
