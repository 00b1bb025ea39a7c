/*
 * Menu-dialog callbacks: unfollow or shield a company, or dismiss one dynamic.
 */
package net.dalmefen.fragment.newfollow

interface OnDynamicMenuDialogListener {
    fun unAttentionOrShield(companyId: String)
    fun uninterestedDynamic(id: String)
}
