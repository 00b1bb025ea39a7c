/*
 * Serializable holder for one link's address, type, title and icon.
 */
package net.dalmefen.fragment.story

import java.io.Serializable

class LinksNewEntity(
    var link : String? = "",
    var type : String? = "",
    var title :String? ="",
    var imgIcon :String? ="",
) :Serializable
