/*
 * Header section of a ranking: its content items and a title.
 */
package net.dalmefen.fragment.newrank

class Top(
  var contentBeans: List<ContentBeanX>? = null,
  var title: String? = null
)
