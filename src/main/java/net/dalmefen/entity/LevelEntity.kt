/*
 * Holds the current level, which defaults to "1", and its optional serializable configuration.
 */
package net.dalmefen.entity

import java.io.Serializable

class LevelEntity (
    var nowlevel: String? = "1",
    var nowlevelConfig:NowLevelConfigEntity?=null,
):Serializable
