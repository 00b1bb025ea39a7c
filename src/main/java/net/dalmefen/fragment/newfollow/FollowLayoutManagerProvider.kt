/*
 * Creates a new LinearLayoutManager from the fragment's current context each time it is invoked.
 */
package net.dalmefen.fragment.newfollow

import androidx.recyclerview.widget.LinearLayoutManager

internal class FollowLayoutManagerProvider constructor(private val fragment: NewFollowFragment): () -> LinearLayoutManager {

    override fun invoke() = LinearLayoutManager(fragment.context)
}
