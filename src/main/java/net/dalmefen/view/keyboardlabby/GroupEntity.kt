package net.dalmefen.view.keyboardlabby

import net.dalmefen.fragment.groupmanager.GroupBean

/**
 * A keyboard group of the group lists: the group manager's GroupBean (id, type, name, pic,
 * gamekeyCount) under the name the lobby views use.
 */
typealias GroupEntity = GroupBean
