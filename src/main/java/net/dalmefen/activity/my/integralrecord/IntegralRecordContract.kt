/*
 * Contract between the points record screen and its presenter, together with the adapter that
 * draws each record row. The view receives whole pages, either replacing or appending them, and is
 * given the server's page total. The presenter takes page values as strings, plus a state that
 * decides how the view receives them.
 */
package net.dalmefen.activity.my.integralrecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface IntegralRecordContract {
    interface IntegralRecordView : BaseView {
        fun showIntegralConsume(consumeInfoList: List<IntegralRecordInfo>)
        fun addIntegralConsume(consumeInfoList: List<IntegralRecordInfo>)
        fun refresh()
        fun setTotalPage(page: Int)
    }

    interface IntegralRecordPresenter : BasePresenter<IntegralRecordView> {
        fun getIntegralRecord(page: String, pageSize: String, token: String, refreshstate: Int)
    }

    /**
     * Binds type, description and creation time to the row's three text views. When the holder is
     * null, nothing is set.
     */
    class IntegralRecordContentAdapter(softs: List<IntegralRecordInfo>) : BaseQuickAdapter<IntegralRecordInfo, BaseViewHolder>(R.layout.integralrecord_item, softs) {
        override fun convert(helper: BaseViewHolder?, item: IntegralRecordInfo?) {
            helper?.setText(R.id.item_integralname_tv, item?.type)
            helper?.setText(R.id.item_integral_time_tv, item?.typeDesc)
            helper?.setText(R.id.item_integral_record_date_tv, item?.createTime)
        }
    }
}
