/*
 * Java serialization succeeds only if the set rankCode is serializable.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class GameDetail(var rankCode: RankCodeBean? = null):Serializable
