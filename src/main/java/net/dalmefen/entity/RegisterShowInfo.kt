/*
 * Serializable display settings where showType starts as the string "2" while showDay and showUrl
 * start null.
 */
package net.dalmefen.entity

import java.io.Serializable

class RegisterShowInfo(
        var showType: String? = "2",
        var showDay: String? = null,
        var showUrl: String? = null
) : Serializable
