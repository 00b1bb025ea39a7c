/*
 * Defines the view and presenter pair for search. The presenter fetches hot keywords and keyword
 * suggestions for a given `type`. The view receives the results as mutable lists.
 */
package net.dalmefen.activity.search

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

/**
 * @描述  搜索Activity的Presennter层和View层接口的定义
 */
interface SearchContract {
    /**
     * `showSearchResult` also receives the `key` that produced the list, so the view can tell
     * which query a result belongs to.
     */
    interface SearchView:BaseView {

        /**
         * 获取热搜关键词
         */
        fun showComSearch(result: MutableList<HotContentEntity>)
        /**
         * 搜索关键词
         */
        fun showSearchResult( key:String, result: MutableList<SearchResultBean>)
    }

    interface SearchPresenter:BasePresenter<SearchView> {
        /**
          * 获取热搜关键词
          */
        fun getComSearch(type: String)
        /**
         * 联想词
         */
        fun searchKeyWord(key: String,type: String)
    }


}
