/*
 * Sorts follow entities newest first by passing the timestamps to compareValues in reversed order.
 */
package net.dalmefen.fragment.newfollow

class SaveDataDescendingComparator<T> : Comparator<FollowModelEntity> {

    override fun compare(o1: FollowModelEntity, o2: FollowModelEntity): Int {
        return compareValues(o2.timestamp, o1.timestamp)
    }
}
