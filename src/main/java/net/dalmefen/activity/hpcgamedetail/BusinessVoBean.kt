/*
 * Serializable business entry with id, name and current flag as strings.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class BusinessVoBean (var id: String? = "",
                      var name: String? = "",
                      var isCurrent: String? = ""):Serializable
