/*
 * Holds one entry's game id, number, password, game name and platform.
 */
package net.dalmefen.view.onnumber

data class NumberEntity(var uuid: String, var gameid: String?, var number: String?, var password: String?, var gameName: String?,var paltporm: PlatformEntity?)
