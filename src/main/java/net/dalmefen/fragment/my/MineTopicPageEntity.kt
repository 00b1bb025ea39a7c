/*
 * One page of topics, defaulting to page 1 of 1 with no data.
 */
package net.dalmefen.fragment.my

class MineTopicPageEntity(var page: Int? = 1, var count: Int? = 0, var totalPage: Int? = 1, var data: MutableList<MineTopicEntity>? = null)
