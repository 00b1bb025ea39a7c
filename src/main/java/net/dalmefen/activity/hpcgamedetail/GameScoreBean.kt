/*
 * Five string values named one through five; their declaration order does not affect named access.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class GameScoreBean(var four: String? = "",
                    var one: String? = "",
                    var five: String? = "",
                    var three: String? = "",
                    var two: String? = ""):Serializable
