package net.dalmefen.activity.focusfans

import net.dalmefen.base.BaseView

/**
 * The focus/fans screen as its presenter sees it: it shows the two totals on its tabs.
 */
interface FocusFansView : BaseView {
    fun setUserAttentionCount(userAttentionCountBean: UserAttentionCountBean)
}
