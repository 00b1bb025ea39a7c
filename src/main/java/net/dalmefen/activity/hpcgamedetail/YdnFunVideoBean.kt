/*
 * Serializable video or poster entry linked to a game by gameId, with every field defaulting to an
 * empty string.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class YdnFunVideoBean(
var id: String = "",
var home_video_url: String = "",
var type: String = "", //0：视频 1：海报
var gameId: String = "",
var homeTitle: String = "",
var homePicUrl: String = "",
var isGrounding: String = "" //0：已下架，1：已上架
): Serializable
