/*
 * Mutable holder for a paged list of UserAttentionsBean entries, with an Int pages value
 * defaulting to 0 and a count string.
 */
package net.dalmefen.fragment.focusfansfocus

class UserFocusAttentionBean(
        /**
         * 总关注
         */
        var pages: Int? = 0,
        /**
         * 关注数组
         */
        var comMemberLikeLog: MutableList<UserAttentionsBean>? = null,
        /**
         * 关注人数
         */
        var count: String? = ""
)
