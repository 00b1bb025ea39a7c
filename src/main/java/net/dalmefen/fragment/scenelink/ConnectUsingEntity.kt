/*
 * Serializable data class wrapping one nullable string, userCptId, defaulting to empty.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

data class ConnectUsingEntity(var userCptId: String? = "") : Serializable
