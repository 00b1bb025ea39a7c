/*
 * Single-method callback that passes the isNow and rown strings to setJustSee.
 */
package net.dalmefen.fragment.videoproduct

interface JustSeeListener {
    fun setJustSee(isNow:String,rown:String)
}
