/*
 * Mutable nullable game record; text fields default to empty, while isydnNew and isydn default to
 * "0".
 */
package net.dalmefen.fragment.newguide

class ConfigEntity(var gameName: String? = "",
                   var gameId: String? = "",
                   var cover: String? = "",
                   var gameDesc: String? = "",
                   var isydnNew: String? = "0",
                   var isydn: String? = "0")
