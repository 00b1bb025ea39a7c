/*
 * Makes the fragment each entity's view listener, then prepares the entity's data with the
 * fragment's context.
 */
package net.dalmefen.fragment.newfollow

internal fun centerLoadMoreEntitySetup(modelList: MutableList<FollowModelEntity>, fragment: NewFollowFragment) {
    modelList.forEach {
        it.apply {
            viewListener = fragment
            prepareDatas(fragment.context)
        }
    }
}
