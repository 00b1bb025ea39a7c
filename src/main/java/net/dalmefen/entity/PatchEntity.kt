/*
 * Holds three nullable strings, code, patch and value, each defaulting to empty.
 */
package net.dalmefen.entity

data class PatchEntity(var code: String? = "",
                       var patch: String? = "",
                       var value: String? = "")
