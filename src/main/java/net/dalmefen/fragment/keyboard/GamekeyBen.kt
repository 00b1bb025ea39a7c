/*
 * Holds a mutable list of keyboard entities, which is empty by default.
 */
package net.dalmefen.fragment.keyboard

import net.dalmefen.entity.ComKeyboardEntity

class GamekeyBen(var gameKeyList:MutableList<ComKeyboardEntity> = mutableListOf())
