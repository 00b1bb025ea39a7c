/*
 * A video page payload: `totalPage` defaults to 0 and `data` to null.
 */
package net.dalmefen.fragment.my

import net.dalmefen.fragment.videos.NewTiktokBean

class MineVideoEntity(var totalPage: Int? = 0, var data: MutableList<NewTiktokBean>? = null)
