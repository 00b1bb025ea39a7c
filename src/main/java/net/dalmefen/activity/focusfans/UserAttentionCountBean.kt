package net.dalmefen.activity.focusfans

/**
 * The totals of getUserAttentionCount, shown on the focus and fans tabs as the server sends them.
 */
class UserAttentionCountBean(var userAttentionsCount: String? = "", var userFansCount: String? = "")
