/*
 * Builds a footer view whose callback calls the fragment's checkToken; requireContext needs the
 * fragment attached.
 */
package net.dalmefen.fragment.newfollow

internal class FollowFooterViewProvider constructor(private val fragment: NewFollowFragment): () -> FollowFooterView {

    override fun invoke() = FollowFooterView(fragment.requireContext(), fragment.childFragmentManager) { fragment.checkToken() }
}
