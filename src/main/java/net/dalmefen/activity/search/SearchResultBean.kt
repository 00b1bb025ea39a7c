package net.dalmefen.activity.search

import java.io.Serializable

/**
 * One search result: its title is shown with the searched text highlighted.
 */
class SearchResultBean : Serializable {
    var title: String? = null
}
