/*
 * Records the tapped row in the fragment, then hands the comment text, entity and row position to
 * the presenter.
 */
package net.dalmefen.fragment.newfollow

class AddCommentCallback(private val fragment: NewFollowFragment,private val position:Int, private val entity: FollowModelEntity) :
    (String) -> Unit {
    override fun invoke(content: String) {
        // Set before the presenter call, so the row index is already stored when the comment
        // request starts.
        fragment.jumpOutItem = position
        fragment.presenter.addCommentUser(entity, content, position)
    }

}
