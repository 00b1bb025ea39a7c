package net.dalmefen.activity.videocompilation

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.NewTiktokBean

/**
 * refreshNews replaces the list, addNews appends, loadMoreFailed steps back the page that a
 * failed load-more asked for, and setTotalPage sets the page limit and count text.
 */
interface CompilationView : BaseView {
    fun refreshNews(listUserTimeTicketDetail: List<NewTiktokBean>)
    fun addNews(listUserTimeTicketDetail: List<NewTiktokBean>)
    fun loadMoreFailed()
    fun initData(topdata: OtherData)
    fun setTotalPage(page: Int, count: String)
}
