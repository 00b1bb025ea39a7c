/*
 * Holds the weekly recommendation's title, game config and article list.
 */
package net.dalmefen.fragment.newguide

class RecommendEveryWeekBean(
        var title: String? = "",
        var config: ConfigEntity? = null,
        var articles: MutableList<ArticlesEntity>? = ArrayList()
)//每周推荐
