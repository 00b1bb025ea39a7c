/*
 * Holds one page of keyboard results: nullable page counters plus a nullable list of keyboard
 * entities.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

class GroupKeyboardListBean(var totalPage: Int? = 0,
                            var count: Int? = 0,
                            var page: Int? = 0,
                            var groupList: List<ComKeyboardEntity>? = null)
