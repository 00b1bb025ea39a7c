/*
 * Serializable pair of nullable strings, max and min, both null by default.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class VideoTypeEntity(
    var max: String? = null,
    var min: String? = null
) : Serializable
