/*
 * Wraps a single nullable button URL string in a serializable holder.
 */
package net.dalmefen.entity

import java.io.Serializable

class LevelConfigMap(
    var lvButtonUrl:String?=""
):Serializable
