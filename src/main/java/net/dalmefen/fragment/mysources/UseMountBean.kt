/*
 * Pairs a list of UseMonthCpt entries with a picture string, both defaulting to empty.
 */
package net.dalmefen.fragment.mysources

class UseMountBean(
    var list: List<UseMonthCpt> = ArrayList(),
    var haveNoCptPic: String = ""
)
