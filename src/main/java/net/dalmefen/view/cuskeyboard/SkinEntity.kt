/*
 * Plain holder for one skin entry; every field is nullable with a default.
 */
package net.dalmefen.view.cuskeyboard

class SkinEntity(var id: String? = "1",
                 var name: String? = "",
                 var showpicurl: String? = "",
                 var local: Int? = 0,
                 var downloadurlandroid: String? = "")
