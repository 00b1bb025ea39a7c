/*
 * Groups ModleBean sections under a name, system and version; the presenter saves createtime for
 * the next request.
 */
package net.dalmefen.fragment.newfind

class Models(
	var code: String? = null,
	var createtime: Long? = null,
	var id: Int? = null,
	var modleBeans: List<ModleBean>? = null,
	var name: String? = null,
	var sys: String? = null,
	var version: String? = null
)
