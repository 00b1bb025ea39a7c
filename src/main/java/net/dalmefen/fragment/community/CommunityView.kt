/*
 * Declares the community screen's view contract, adding no members to BaseView.
 */
package net.dalmefen.fragment.community

import net.dalmefen.base.BaseView

interface CommunityView : BaseView
