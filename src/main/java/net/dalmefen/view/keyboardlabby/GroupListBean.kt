/*
 * Holds a page total plus two nullable GroupEntity lists: top entries and the rest.
 */
package net.dalmefen.view.keyboardlabby

class GroupListBean(var totalPage: Int? = 1,
                    var topList: List<GroupEntity>? = null,
                    var groupList: List<GroupEntity>? = null)
