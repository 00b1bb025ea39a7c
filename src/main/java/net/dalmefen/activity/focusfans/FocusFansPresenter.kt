/*
 * Declares the request the activity makes for a user's follow and fan totals.
 */
package net.dalmefen.activity.focusfans

import net.dalmefen.base.BasePresenter

interface FocusFansPresenter : BasePresenter<FocusFansView> {
    /**
     * 获取关注、粉丝总数
     */
    fun getUserAttentionCount(type: String, token: String, authorid: String)
}
