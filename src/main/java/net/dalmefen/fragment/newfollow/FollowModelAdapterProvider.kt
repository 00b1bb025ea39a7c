/*
 * Delegates adapter creation to the fragment's createFollowAdapter on every invocation.
 */
package net.dalmefen.fragment.newfollow

internal class FollowModelAdapterProvider constructor(private val fragment: NewFollowFragment): () -> FollowModelAdapter {

    override fun invoke() = fragment.createFollowAdapter()
}
