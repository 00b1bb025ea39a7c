/*
 * A predicate that matches entries by member companyId and collects each match into removeFollows.
 */
package net.dalmefen.fragment.newfollow

/**
 * 收集取消关注或者屏蔽的用户动态
 */
internal fun unAttentionOrShieldFilter(
    companyId: String,
    removeFollows: MutableList<FollowModelEntity>
): (FollowModelEntity?) -> Boolean {
    return {
        if (it?.member?.companyId == companyId) {
            // A null entry never reaches here, since null never equals the non-null companyId.
            removeFollows.add(it!!)
            true
        } else {
            false
        }
    }
}
