/*
 * Wraps one page of news entries with total page and entry counts.
 */
package net.dalmefen.fragment.goodplay

import java.io.Serializable

class InformationResultEntrity(
        var totalPage:Int? = null,
        var totalCount:Int?= null,
        var data:MutableList<InformationEntrity>? = null
) :Serializable
