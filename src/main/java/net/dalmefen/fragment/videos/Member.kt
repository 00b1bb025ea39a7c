/*
 * Serializable member record; every field nullable, with zero or empty defaults.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

data class Member(
        var companyid: String? = "",
        var headportrait: String? = "",
        var nickname: String? = "",
        var time: Int? = 0
) : Serializable
