/*
 * Holds an optional list of keyboard entities and a defaultType that is 1 unless given.
 */
package net.dalmefen.view

import net.dalmefen.entity.ComKeyboardEntity

class OfficialControllerEntity(var controllers: MutableList<ComKeyboardEntity>? = null, var defaultType: Int? = 1) {

}
