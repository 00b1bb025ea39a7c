/*
 * Serializable bean for one game type label: its colour, code, hardware category and name.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class GameTpyeNameList(var colour: String? = "",//颜色
                       var code: String? = "",
                       var hwIsType: String? = "",//硬件类别0一体机 1头显
                       var typename: String? = "") : Serializable
