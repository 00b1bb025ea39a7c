package net.dalmefen.activity.videocompilation

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.NewTiktokBean

/**
 * refreshNews replaces the list, addNews appends, and setTotalPage sets the page limit and count
 * text.
 */
interface CompilationView : BaseView {
    fun refreshNews(listUserTimeTicketDetail: List<NewTiktokBean>)
    fun addNews(listUserTimeTicketDetail: List<NewTiktokBean>)
    fun initData(topdata: OtherData)
    fun setTotalPage(page: Int, count: String)
}
