/*
 * Implements the community presenter with only the behaviour inherited from BasePresenterImpl,
 * typed to CommunityView.
 */
package net.dalmefen.fragment.community

import net.dalmefen.base.BasePresenterImpl

class CommunityPresenterImpl : BasePresenterImpl<CommunityView>(), CommunityPresenter
