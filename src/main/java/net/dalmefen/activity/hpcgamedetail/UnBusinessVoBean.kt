/*
 * Serializable record of an id, a name and an isCurrent string, each defaulting to empty.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class UnBusinessVoBean(
    var id: String = "",
    var name: String = "",
    var isCurrent: String = ""
): Serializable
