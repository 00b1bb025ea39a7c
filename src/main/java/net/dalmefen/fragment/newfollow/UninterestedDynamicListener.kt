/*
 * Handles menu actions for one feed row.
 */
package net.dalmefen.fragment.newfollow

import kotlinx.coroutines.launch

class UninterestedDynamicListener(
    private val fragment: NewFollowFragment,
    private val position: Int,
    private val entity: FollowModelEntity
) : OnDynamicMenuDialogListener {
    /**
     * Forwards the id to the fragment unchanged.
     */
    override fun unAttentionOrShield(companyId: String) {
        fragment.unAttentionOrShield(companyId)
    }

    override fun uninterestedDynamic(id: String) {
        // The row leaves the list right away, before the stored entity is deleted, so the UI does
        // not wait on the database.
        fragment.followModelAdapter?.remove(position)

        with(UninterestedDynamicCoroutine(entity)) {
            // The fragment acts as the CoroutineScope here, so the delete is tied to its scope.
            fragment.launch {
                launchDeleteOnIo()
            }
        }
    }

}
