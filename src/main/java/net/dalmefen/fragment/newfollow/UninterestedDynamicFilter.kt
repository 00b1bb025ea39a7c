/*
 * A predicate that matches entries by id and stores the match in removeentity; with several
 * matches, the last one tested remains.
 */
package net.dalmefen.fragment.newfollow

import kotlin.jvm.internal.Ref

/**
* 删除不感兴趣的用户动态过滤器
*/
internal fun uninterestedDynamicFilter(id: String, removeentity: Ref.ObjectRef<FollowModelEntity>): (FollowModelEntity?) -> Boolean {
    return {
        if (it?.id == id) {
            removeentity.element = it
            true
        } else {
            false
        }
    }
}
