/*
 * Declares the community presenter contract, adding nothing beyond BasePresenter typed to
 * CommunityView.
 */
package net.dalmefen.fragment.community

import net.dalmefen.base.BasePresenter

interface CommunityPresenter : BasePresenter<CommunityView>
