/*
 * Serializable cursor pattern record with display flags, click and no-click icon strings, and a
 * cursorcode defaulting to normal.
 */
package net.dalmefen.view

import java.io.Serializable

class CursorPatter(
    val id: Int,
    val cursorpatternname: String,
    val isdefault: Int,
    val createtime: String,
    val isdisplay: Int,
    val remotecursordisplay: Int,
    val localcursordisplay: Int,
    val noclickicon: String,
    val clickicon: String,
    var cursorcode: String? = "normal"

) :
    Serializable
