/*
 * Serializable label, id and title nullable, defaulting to 0 and empty.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

data class Label(
        var id: Int? = 0,
        var title: String? = ""
) : Serializable
