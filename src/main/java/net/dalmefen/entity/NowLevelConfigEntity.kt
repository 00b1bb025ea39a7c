/*
 * Links a level number string to its optional LevelConfigMap, and is serializable.
 */
package net.dalmefen.entity

import java.io.Serializable

class NowLevelConfigEntity(
    var levelnumber: String? ="",
    var configMap: LevelConfigMap?=null,
):Serializable
