/*
 * Presenter for the card-purchase dialog, with only the behavior inherited from
 * `BasePresenterImpl`.
 */
package net.dalmefen.fragment.lineup

import net.dalmefen.base.BasePresenterImpl

class BuyCardPresenterImpl :BasePresenterImpl<BuyCardView>() ,BuyCardPresenter{

}
