/*
 * Serializable data class of three nullable advertising strings, defaulting to null rather than
 * empty.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

data class NoFreetimeEntity(var isAdvertisting: String? = null,
                            var advertistingLink: String? = null,
                            var advertistingPicUrl: String? = null) : Serializable {
}
