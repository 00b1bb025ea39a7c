/*
 * Holds a page of NewTiktokBean short videos along with count and paging fields.
 */
package net.dalmefen.activity.videopersoncenter

import net.dalmefen.fragment.videos.NewTiktokBean

class UserShortVideoResult constructor(

	var pages: Int? = 1,
	var count: Int = 0,
	var shortVideos: List<NewTiktokBean>? = null,
	var pageJust: String? = "",
	var isNow: String? = "",
	var rowno: String? = ""

)
