package net.dalmefen.fragment.my

import net.dalmefen.fragment.story.StoryEntity

/**
 * @description: 动态信息，分页封装对象
 */
class DynamicPageEntity(
    var page: Int? = 1,
    var count: Int? = 0,
    var totalPage: Int? = 1,
    var data: MutableList<StoryEntity>? = null
)
