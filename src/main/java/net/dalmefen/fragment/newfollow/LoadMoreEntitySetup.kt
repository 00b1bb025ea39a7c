/*
 * Sets each entity's view listener to the fragment, then prepares its data using the fragment's
 * context.
 */
package net.dalmefen.fragment.newfollow

internal fun loadMoreEntitySetup(modelList: MutableList<FollowModelEntity>, fragment: NewFollowFragment) {
    modelList.forEach {
        it.apply {
            viewListener = fragment
            prepareDatas(fragment.context)
        }
    }

}
