/*
 * Serializable holder for a recommended video's URL, type, title and picture URL.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class RecommendVideoBean(
var home_video_url: String = "",
var type: String = "",
var homeTitle: String = "",
var homePicUrl: String = ""
): Serializable
