/*
 * Serializable holder for a key, a group string and an Android key, all empty by default.
 */
package net.dalmefen.entity

import java.io.Serializable

class QQGroupEntity(var key: String? = "",
                    var QQGroup: String? = "",
                    var androidKey: String? = "") : Serializable
