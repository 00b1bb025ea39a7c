/*
 * Lets the host open the tutorial picked from the list.
 */
package net.dalmefen.view.cushelpcenter

interface OnCusNewUserGuideListener {
    fun openUserGuide(entity: NewUserGuideEntity)
}
