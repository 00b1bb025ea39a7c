/*
 * Pairs two mutable lists of keyboard entities: myGamekeys and myUploadGamekeys.
 */
package net.dalmefen.view

import net.dalmefen.entity.ComKeyboardEntity

class MykeyboardResult(val myGamekeys: MutableList<ComKeyboardEntity>, val myUploadGamekeys:MutableList<ComKeyboardEntity>) {

}
