/*
 * Serializable page of video results: the ydnFunVideos list plus the pages and count strings.
 */
package net.dalmefen.fragment.GoodPlayVideo

import java.io.Serializable

class GoodPlayVideoBean  constructor(var pages: String? = "", var ydnFunVideos: List<YdnFunVideosBean>? = ArrayList(), var count: String? = "") : Serializable
