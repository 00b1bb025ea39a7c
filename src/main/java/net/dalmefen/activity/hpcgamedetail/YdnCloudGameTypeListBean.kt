/*
 * Serializable pair of a game type code and its display type name.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class YdnCloudGameTypeListBean(
var code: String="",//based 基准
var typename: String=""
) : Serializable
