/*
 * View contract for the card-purchase dialog; it declares nothing beyond `BaseView`.
 */
package net.dalmefen.fragment.lineup

import net.dalmefen.base.BaseView

interface BuyCardView : BaseView{

}
