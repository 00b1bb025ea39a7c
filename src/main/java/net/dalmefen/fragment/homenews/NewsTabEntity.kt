/*
 * Tab data with a nullable steamid and title, both defaulting to empty.
 */
package net.dalmefen.fragment.homenews

class NewsTabEntity(var steamid: String? = "", var title: String? = "")
