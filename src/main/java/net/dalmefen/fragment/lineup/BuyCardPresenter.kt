/*
 * Presenter contract for the card-purchase dialog; it adds nothing beyond `BasePresenter`.
 */
package net.dalmefen.fragment.lineup

import net.dalmefen.base.BasePresenter

interface BuyCardPresenter : BasePresenter<BuyCardView>{

}
