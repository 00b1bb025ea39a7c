/*
 * Titled ExclusiveBean group; data is non-null and starts empty.
 */
package net.dalmefen.fragment.newguide

class ExclusiveGammesBean(var data:MutableList<ExclusiveBean> = mutableListOf(),
                          var title:String? = "")
