/*
 * Single callback a time-card view fires to get free time.
 */
package net.dalmefen.view.applabby

interface OnBuyTimeCardViewListener {
   public fun goGetFreeTime()
}
