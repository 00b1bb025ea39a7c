/*
 * Holds one page of group results: page counters plus two GroupBean lists, all nullable.
 */
package net.dalmefen.fragment.groupmanager

class KeyGroupBean(var totalPage: Int? = 0,
                   var count: Int? = 0,
                   var page: Int? = 0,
                   var topList: MutableList<GroupBean>? = mutableListOf(),
                   var groupList: MutableList<GroupBean>? = mutableListOf()
)
