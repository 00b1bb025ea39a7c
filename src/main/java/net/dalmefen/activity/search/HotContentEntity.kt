package net.dalmefen.activity.search

import net.dalmefen.fragment.newfollow.HotSearchEntity

/**
 * A hot search keyword: the same entry that the follow page's hot-search list shows.
 */
typealias HotContentEntity = HotSearchEntity
