/*
 * Holds one recommended game; every field is a nullable string defaulting to empty.
 */
package net.dalmefen.fragment.mod

class GameModBean(var modCount: String? = "",
                  var id: String? = "",
                  var title: String? = "",
                  var iconurl: String? = "")
